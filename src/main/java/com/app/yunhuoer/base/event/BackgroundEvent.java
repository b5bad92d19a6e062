package com.app.yunhuoer.base.event;

/**
 * Asks the routine service to upload a new profile background for jid from the local file at path.
 * name is the file's name.
 */
public class BackgroundEvent extends BaseEvent {

    private String jid;
    private String name;
    private String path;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
