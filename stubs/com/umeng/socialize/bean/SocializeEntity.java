// Stand-in for the Umeng Social 4.x share record (com.umeng.socialize.bean.SocializeEntity) handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
