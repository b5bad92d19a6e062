/*
 * Pairs a Note with its NoteAttachment list so the two can be passed together as one object.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A note with its attachments (an empty list until they are set).
 */
public class NoteYunjianModel implements Serializable {

    private Note note;
    /**
     * Starts as an empty ArrayList so callers can add to it without a null check, but
     * setNoteAttachments(null) puts null back.
     */
    private List<NoteAttachment> noteAttachments = new ArrayList<NoteAttachment>();

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public List<NoteAttachment> getNoteAttachments() {
        return noteAttachments;
    }

    public void setNoteAttachments(List<NoteAttachment> noteAttachments) {
        this.noteAttachments = noteAttachments;
    }
}
