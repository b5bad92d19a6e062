/*
 * Keeps note attachment rows, looked up by the note_id column, through an ORMLite DAO from the
 * DatabaseHelper. Attachments are read and removed per note, and single rows are updated or
 * deleted through the DTO itself. Only insert catches exceptions.
 */
package com.bravevel.bravevel.base.orm.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;

import java.util.List;

public class NoteAttachmentLogic {
    RuntimeExceptionDao<NoteAttachment, String> dao;

    public NoteAttachmentLogic(DatabaseHelper helper) {
        dao = helper.getNoteAttachmentDao();
    }

    /**
     * Any exception is printed and 0 returned.
     */
    public int create(NoteAttachment dto) {
        int count = 0;
        try {
            count = dao.create(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<NoteAttachment> selectByNoteId(String noteId) {
        return dao.queryForEq("note_id", noteId);
    }

    /**
     * Queries the note's attachments first, then deletes each one. Returns the number removed,
     * which is 0 when the note has none.
     */
    public int deleteByNoteId(String noteId) {
        int count = 0;
        List<NoteAttachment> list = selectByNoteId(noteId);
        for (NoteAttachment dto : list) {
            count += dao.delete(dto);
        }
        return count;
    }

    public int deleteByDto(NoteAttachment dto) {
        return dao.delete(dto);
    }

    public int updateByDto(NoteAttachment dto) {
        return dao.update(dto);
    }
}
