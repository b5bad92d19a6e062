/*
 * Body sent by sendRosterRequest that adds no fields to YHBodyBase.
 */
package com.selmera.xmpp.contact.body;

import com.selmera.xmpp.base.YHBodyBase;

public class YHRoster extends YHBodyBase {
	
	
}
