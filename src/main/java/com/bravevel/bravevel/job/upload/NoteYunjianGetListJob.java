/*
 * Fetches a note's server id and creation time with a GET, then rewrites that note and its
 * attachments in the local database. onRun only enqueues the request, and all database work
 * happens later in the Volley response listener. The listener takes note_id and create_time from
 * the response's "data" object. Text, topic and attachment details come from the NoteYunjianEvent
 * given to the constructor. It replaces the rows stored under the event's note id, then posts an
 * update event on the application event bus.
 */
package com.bravevel.bravevel.job.upload;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.NoteUploadFileInfo;
import com.app.yunhuoer.base.event.NoteYunjianEvent;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.umeng.socialize.utils.Log;
import com.bravevel.bravevel.activity.NoteYunjianCreateActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.logic.NoteAttachmentLogic;
import com.bravevel.bravevel.base.orm.logic.NoteLogic;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

public class NoteYunjianGetListJob extends BaseJob {

    /**
     * Source of the note text, topic, old note id and file list; only the event constructor sets
     * it.
     */
    NoteYunjianEvent noteYunjian = null;

    public NoteYunjianGetListJob(NoteYunjianEvent noteJian) {
        super(null);
        this.noteYunjian = noteJian;
    }

    public NoteYunjianGetListJob(Params pJobParams) {
        super(pJobParams);
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        getListUpdateData();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    /**
     * Builds and enqueues the request; its result is handled asynchronously in onResponse, after
     * onRun has returned.
     */
    private void getListUpdateData() {
        String url = ServerConstants.Path.POST_NOT_CREATE_ITEM(YHApplication.get());

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(response.toString());

                        // The helper obtained here is released in the finally block, so a parse or
                        // database failure still releases it.
                        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                        try {
                        JSONObject obj = JSONObject.parseObject(response.get("data").toString());

                        // Server time is in seconds and is stored in milliseconds; e.g. 1500000000
                        // becomes 1500000000000, and the same value fills both update and create
                        // time.
                        long createTime = obj.getLong("create_time") * 1000;

                        String noteId = obj.getString("note_id");
                        Note noteDto = new Note();
                        noteDto.setNote_id(noteId);
                        noteDto.setText(noteYunjian.getText());
                        noteDto.setTopic(noteYunjian.getTopic());
                        noteDto.setUpdate_time(String.valueOf(createTime));
                        noteDto.setCreate_time(String.valueOf(createTime));
                        NoteLogic logic = new NoteLogic(helper);
                        // The old row is found by the event's note id, while the new one is saved
                        // under the server's note_id, so the two ids may differ.
                        logic.deleteById(noteYunjian.getNoteId());
                        logic.create(noteDto);

                        NoteUploadFileInfo[] fileInfos = noteYunjian.getFile_info();

                        NoteAttachmentLogic logicAtta = new NoteAttachmentLogic(helper);
                        // Attachments are deleted and re-created instead of updated, so afterwards
                        // the note has one row per file info in the event.
                        logicAtta.deleteByNoteId(noteYunjian.getNoteId());

                        for (NoteUploadFileInfo info : fileInfos) {
                            NoteAttachment attachment = new NoteAttachment();

                            attachment.setBucket("1");
                            attachment.setDuration(info.getDuration());
                            attachment.setFile_name(info.getFile_name());
                            attachment.setFile_size(info.getFile_size());
                            attachment.setFile_type(info.getFile_type());
                            attachment.setHeight(info.getHeight());
                            attachment.setWidth(info.getWidth());
                            attachment.setFile_key(info.getFile_Key());

                            // Rows take their file metadata from the event and only their note_id
                            // from the response.
                            attachment.setNote_id(noteId);


                            logicAtta.create(attachment);
                        }

                        // Posted only after all rows are written, so subscribers that read the
                        // database see the new data.
                        YHApplication.get().getEventBus().post(new NoteYunjianCreateActivity.UpdateNoteYunjianCreateEvent());
                        } finally {
                            OpenHelperManager.releaseHelper();
                        }
                    }

                }
        ) {


            @Override
            public byte[] getBody() {
                ListNoteDataPara info = new ListNoteDataPara();
                // Only count is set; page, since and max stay null, and the body is the bytes of
                // the form's toString text.
                info.setCount("1000");
                return info.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }


    /**
     * Query form for this request; this job fills only count.
     */
    public class ListNoteDataPara extends BaseForm {
        String page;

        String count;

        String since;
        String max;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getSince() {
            return since;
        }

        public void setSince(String since) {
            this.since = since;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }
    }
}
