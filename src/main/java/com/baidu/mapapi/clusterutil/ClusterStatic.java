/*
 * Holds two distinct int constants, 1 and 2, shared as static fields.
 */
package com.baidu.mapapi.clusterutil;

public class ClusterStatic {

	public static final int CLUSTER_HUO = 1;
	
	public static final int CLUSTER_PROMOTION = 2;
}
