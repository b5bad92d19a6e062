// Stand-in for the Umeng Social 4.x service kind (com.umeng.socialize.bean.RequestType).
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
