package com.app.yunhuoer.base.event;

/**
 * A note to save on the server, with its attachments. noteId is empty for a new note and holds the
 * note's id when an existing one is edited.
 */
public class NoteYunjianEvent extends BaseEvent {

    private String jid;
    private String logic_type;
    private String topic;
    private String text;
    private NoteUploadFileInfo[] file_info;
    private String noteId;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLogic_type(String logic_type) {
        this.logic_type = logic_type;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NoteUploadFileInfo[] getFile_info() {
        return file_info;
    }

    public void setFile_info(NoteUploadFileInfo[] file_info) {
        this.file_info = file_info;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }
}
