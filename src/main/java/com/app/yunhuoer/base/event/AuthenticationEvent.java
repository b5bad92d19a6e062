package com.app.yunhuoer.base.event;

/**
 * The pictures of an identity check for the upload job, with the user they belong to.
 */
public class AuthenticationEvent extends BaseEvent {

    private AuthenticationUploadFileInfo[] file_info;
    private String jid;
    private String logic_type;

    public AuthenticationUploadFileInfo[] getFile_info() {
        return file_info;
    }

    public void setFile_info(AuthenticationUploadFileInfo[] file_info) {
        this.file_info = file_info;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLogic_type(String logic_type) {
        this.logic_type = logic_type;
    }
}
