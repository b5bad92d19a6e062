// Stand-in for the Umeng Social 4.x Weibo sign-in handler (com.umeng.socialize.sso.SinaSsoHandler).
package com.umeng.socialize.sso;

public class SinaSsoHandler {

    public SinaSsoHandler() {
    }
}
