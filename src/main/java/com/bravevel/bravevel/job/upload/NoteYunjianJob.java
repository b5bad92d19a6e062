/*
 * Saves a note and its files to the server, then writes it to the local database. When the event
 * carries files, onRun asks the server for a key and token per file, uploads each with Qiniu and
 * counts OK completions in listCount. The note request goes out once that count equals the file
 * count, or at once when there are no files. A non-empty note id selects an edit (PUT, then a GET
 * that rereads the note), and an empty one a create (POST). Either path rewrites local rows,
 * copies files into the image cache under their keys and posts an update event; token, upload,
 * edit and create failures post a network-error event.
 */
package com.bravevel.bravevel.job.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.NoteUploadFileInfo;
import com.app.yunhuoer.base.event.NoteYunjianEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.form.FileInfo;
import com.app.yunhuoer.base.form.FileUploadForm;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.app.yunhuoer.base.util.FileUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.umeng.socialize.utils.Log;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.activity.NoteYunjianCreateActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.logic.NoteAttachmentLogic;
import com.bravevel.bravevel.base.orm.logic.NoteLogic;
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class NoteYunjianJob extends BaseJob {
    /**
     * Set by onCancel and read by UploadCancelSignal during uploads; volatile so the write is
     * visible to whichever thread reads it.
     */
    private volatile boolean isCancelled = false;

    /**
     * Input for the whole job: topic, text, note id, jid and file infos. The token response writes
     * server file keys back into these file infos, and later request bodies and database rows read
     * them.
     */
    NoteYunjianEvent noteYunjian = null;

    /**
     * Number of uploads reported OK so far, compared with the file count in onComplete; nothing in
     * the class resets it.
     */
    int listCount = 0;

    public NoteYunjianJob(NoteYunjianEvent noteJian) {
        super(null);
        this.noteYunjian = noteJian;
    }

    public NoteYunjianJob(Params pJobParams) {
        super(pJobParams);
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        NoteUploadFileInfo[] fileInfos = noteYunjian.getFile_info();
        // With files, the note request waits for every upload; without files it is sent right
        // away. The note id must be non-null, since isEmpty is called on it.
        if (fileInfos.length > 0) {
            getUploadToken();
        } else {

            // A non-empty note id selects the PUT edit path; an empty one selects the POST create
            // path.
            if (!noteYunjian.getNoteId().isEmpty()) {
                EditNoteRequest();
            } else {
                NewNoteRequest();
            }


        }

    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // The flag only reaches uploads, through UploadCancelSignal; Volley requests already
        // queued are not touched here.
        isCancelled = true;
    }

    /**
     * Sends one FileInfo per event file, carrying only its type and record. The server answers
     * with a key and token per record, which OnGetFileUploadTokenSuccess handles.
     */
    private void getUploadToken() {
        NoteUploadFileInfo[] noteFileInfoAry = noteYunjian.getFile_info();
        FileInfo fileInfAry[] = new FileInfo[noteFileInfoAry.length];

        for (int i = 0; i < noteFileInfoAry.length; i++) {
            NoteUploadFileInfo noteFileInfoItem = noteFileInfoAry[i];
            FileInfo fileInfoItem = new FileInfo();
            fileInfoItem.setFile_type(noteFileInfoItem.getFile_type());
            fileInfoItem.setRecord(noteFileInfoItem.getRecord());
            fileInfAry[i] = fileInfoItem;
        }

        final FileUploadForm form = new FileUploadForm();
        form.setLogic_type("1");
        form.setFile_info(fileInfAry);

        JsonObjectRequest request = new YHJsonObjectRequest(
                Request.Method.POST, ServerConstants.Path.GET_MULT_FILE_UPLOAD_TOKEN(YHApplication.get()),
                new OnGetFileUploadTokenSuccess(),
                new OnGetFileUploadTokenError()
        ) {


            @Override
            public byte[] getBody() {
                // The form is captured as final so Volley can serialize it whenever it builds the
                // request body.
                return form.toString().getBytes();
            }
        };
        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * Uploads one local file under the server-issued key and token. Completion goes to
     * UploadCompleteHandler, and cancellation is checked through UploadCancelSignal.
     */
    public void upload(String filePath, String key, String token) {

        String dirPath = AgentUtils.getImageCachePath();
        Recorder recorder = null;
        // The FileRecorder keeps upload progress records in the image cache directory; if it
        // cannot be created, the exception is printed and recorder stays null.
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        KeyGenerator keyGen = new KeyGenerator() {
            // Names each progress record by the key plus the reversed absolute path, so one key
            // sent from two paths gets separate records; e.g. key k1 with /a/b.png gives
            // k1_._gnp.b/a/.
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }

        };

        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();
        // A new configuration and UploadManager are built for each file uploaded.
        UploadManager uploadManager = new UploadManager(config);

        // The options carry only the progress handler and the cancellation signal; the other
        // arguments are left null or false.
        uploadManager.put(filePath, key, token,
                new UploadCompleteHandler(),
                new UploadOptions(null, null, false,
                        new UploadProgressHandler(), new UploadCancelSignal()));

    }

    /**
     * Lets the upload manager stop an upload once onCancel has set the shared flag.
     */
    private class UploadCancelSignal implements UpCancellationSignal {
        public boolean isCancelled() {
            return isCancelled;
        }
    }

    private class UploadProgressHandler implements UpProgressHandler {

        public void progress(String key, double percent) {
            onProgress(key, percent);
        }

    }

    private class UploadCompleteHandler implements UpCompletionHandler {

        public void complete(String key, ResponseInfo info, JSONObject res) {

            // A failed upload posts a network-error event. listCount then never reaches the file
            // count, and no note request is sent.
            if (info.isOK()) {
                onComplete(key, info, res);
            } else {
                YHApplication.get().getEventBus().post(new NoteYunjianCreateActivity.NoteYunjianNetWorkErroEvent());
            }

        }

    }

    private void onSendFailed() {
        YHApplication.get().getEventBus().post(new AvatarJob.JobPostEvent(PostEvent.EventType.notconnected));
    }

    private void onProgress(String key, double percent) {
    }

    /**
     * Each successful upload adds one, and only the completion that brings the count to the file
     * count sends the note request. E.g. with 3 files the request goes out after the third OK
     * completion, in whatever order they finish.
     */
    private void onComplete(String key, ResponseInfo info, JSONObject res) {

        listCount++;

        if (listCount == noteYunjian.getFile_info().length) {
            if (!noteYunjian.getNoteId().isEmpty()) {
                EditNoteRequest();
            } else {
                NewNoteRequest();
            }
        }
    }

    /**
     * Shared by the edit and create requests, so either failure posts the same network-error
     * event.
     */
    private Response.ErrorListener errorListenerTemp = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            YHApplication.get().getEventBus().post(new NoteYunjianCreateActivity.NoteYunjianNetWorkErroEvent());
        }
    };

    /**
     * Sends the edit as a PUT to the item path plus the note id. On success it calls
     * RegetNoteRequest instead of writing the database, so local rows get the server's reread
     * timestamps.
     */
    private void EditNoteRequest() {
        String url = ServerConstants.Path.POST_NOT_CREATE_ITEM(YHApplication.get()) + "/" + noteYunjian.getNoteId();

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.PUT, url,
                new Response.Listener<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onResponse(com.alibaba.fastjson.JSONObject response) {
                        Log.i(response.toString());

                        RegetNoteRequest();
                    }

                },errorListenerTemp
        ) {


            @Override
            public byte[] getBody() {
                // The body is built when Volley asks for it, from the event's file infos, which by
                // then hold the keys set in OnGetFileUploadTokenSuccess.
                CreateNoteInfo info = new CreateNoteInfo();
                info.setTitle(noteYunjian.getTopic());
                info.setContents(noteYunjian.getText());


                NoteUploadFileInfo infoAry[] = noteYunjian.getFile_info();

                CreateNoteAttachmentsInfo attachInfoAry[] = new CreateNoteAttachmentsInfo[infoAry.length];

                for (int i = 0; i < infoAry.length; i++) {
                    NoteUploadFileInfo temp = infoAry[i];
                    CreateNoteAttachmentsInfo attachInfo = new CreateNoteAttachmentsInfo();
                    attachInfo.setDuration(temp.getDuration());
                    attachInfo.setFile_key(temp.getFile_Key());
                    attachInfo.setFile_name(temp.getFile_name());
                    attachInfo.setFile_size(temp.getFile_size());

                    // The type sent depends only on duration: blank gives png, any other value
                    // gives spx. The event's own file type is not used in the body.
                    if (AgentUtils.isBlank(temp.getDuration())) {
                        attachInfo.setFile_type("png");
                    } else {
                        attachInfo.setFile_type("spx");
                    }


                    attachInfo.setHeight(temp.getHeight());
                    attachInfo.setWidth(temp.getWidth());
                    // Index is 1-based in array order; e.g. three files get "1", "2" and "3".
                    attachInfo.setIndex(String.valueOf(i + 1));

                    attachInfoAry[i] = attachInfo;
                }

                info.setAttachments(attachInfoAry);

                return info.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }


    /**
     * Rereads the edited note by id. It replaces the local rows using the server's id and times
     * together with the event's text, topic and files.
     */
    private void RegetNoteRequest() {
        String url = ServerConstants.Path.POST_NOT_CREATE_ITEM(YHApplication.get()) + "/" + noteYunjian.getNoteId();

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onResponse(com.alibaba.fastjson.JSONObject response) {
                        Log.i(response.toString());

                        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(response.get("data").toString());

                        // getLongValue yields 0 when the key is absent, so a missing time becomes
                        // 0 instead of throwing; seconds are scaled to milliseconds.
                        long createTime = obj.getLongValue("create_time") * 1000;
                        long updateTime = 0l;

                        if (obj.containsKey("update_time")) {
                            updateTime = obj.getLongValue("update_time") * 1000;
                        }
                        String noteId = obj.getString("note_id");
                        Note noteDto = new Note();
                        noteDto.setNote_id(noteId);
                        noteDto.setText(noteYunjian.getText());
                        noteDto.setTopic(noteYunjian.getTopic());

                        // A positive update time fills both time fields; e.g. create_time 100 and
                        // update_time 200 store "200000" in both. Otherwise the create time fills
                        // both.
                        if (updateTime > 0) {
                            noteDto.setUpdate_time(String.valueOf(updateTime));
                            noteDto.setCreate_time(String.valueOf(updateTime));
                        } else {
                            noteDto.setUpdate_time(String.valueOf(createTime));
                            noteDto.setCreate_time(String.valueOf(createTime));
                        }
                        // The user id is taken from the event's jid through JID.getName.
                        noteDto.setUserid(JID.getName(noteYunjian.getJid()));

                        NoteLogic logic = new NoteLogic(helper);
                        // Delete then create replaces the row found by the event's note id, and
                        // the new row takes note_id from the response.
                        logic.deleteById(noteYunjian.getNoteId());
                        logic.create(noteDto);

                        NoteUploadFileInfo[] fileInfos = noteYunjian.getFile_info();

                        NoteAttachmentLogic logicAtta = new NoteAttachmentLogic(helper);
                        // Old attachment rows go first, so files removed in the edit leave no rows
                        // behind.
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

                            attachment.setNote_id(noteId);


                            logicAtta.create(attachment);

                            try {
                                // Copies the local file into the image cache under its server key.
                                // A copy failure is printed and the loop goes on to the next file.
                                FileUtil.copyFile(info.getFile_name(), AgentUtils.getImageCachePath() + "/" + info.getFile_Key());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Released after all rows and copies are done, before the update event is
                        // posted.
                        OpenHelperManager.releaseHelper();
                        YHApplication.get().getEventBus().post(new NoteYunjianCreateActivity.UpdateNoteYunjianCreateEvent());

                    }

                }
        );

        YHApplication.get().getRequestQueue().add(request);
    }


    /**
     * Creates the note with a POST; the response carries the new note_id and create_time, so no
     * reread follows.
     */
    private void NewNoteRequest() {
        String url = ServerConstants.Path.POST_NOT_CREATE_ITEM(YHApplication.get());

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, url,
                new Response.Listener<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onResponse(com.alibaba.fastjson.JSONObject response) {
                        Log.i(response.toString());

                        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
                        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(response.get("data").toString());

                        long createTime = obj.getLong("create_time") * 1000;

                        String noteId = obj.getString("note_id");
                        Note noteDto = new Note();
                        noteDto.setNote_id(noteId);
                        noteDto.setText(noteYunjian.getText());
                        noteDto.setTopic(noteYunjian.getTopic());
                        noteDto.setUpdate_time(String.valueOf(createTime));
                        noteDto.setCreate_time(String.valueOf(createTime));
                        noteDto.setUserid(JID.getName(noteYunjian.getJid()));

                        NoteLogic logic = new NoteLogic(helper);
                        // Unlike the edit path, nothing is deleted before the insert.
                        logic.create(noteDto);

                        NoteUploadFileInfo[] fileInfos = noteYunjian.getFile_info();

                        NoteAttachmentLogic logicAtta = new NoteAttachmentLogic(helper);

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

                            attachment.setNote_id(noteId);


                            logicAtta.create(attachment);

                            try {
                                FileUtil.copyFile(info.getFile_name(), AgentUtils.getImageCachePath() + "/" + info.getFile_Key());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        OpenHelperManager.releaseHelper();
                        YHApplication.get().getEventBus().post(new NoteYunjianCreateActivity.UpdateNoteYunjianCreateEvent());

                    }

                }, errorListenerTemp
        ) {


            @Override
            public byte[] getBody() {
                // Same body as the edit request: title, contents and 1-based attachments typed png
                // or spx by duration.
                CreateNoteInfo info = new CreateNoteInfo();
                info.setTitle(noteYunjian.getTopic());
                info.setContents(noteYunjian.getText());

                NoteUploadFileInfo infoAry[] = noteYunjian.getFile_info();

                CreateNoteAttachmentsInfo attachInfoAry[] = new CreateNoteAttachmentsInfo[infoAry.length];

                for (int i = 0; i < infoAry.length; i++) {
                    NoteUploadFileInfo temp = infoAry[i];
                    CreateNoteAttachmentsInfo attachInfo = new CreateNoteAttachmentsInfo();
                    attachInfo.setDuration(temp.getDuration());
                    attachInfo.setFile_key(temp.getFile_Key());
                    attachInfo.setFile_name(temp.getFile_name());
                    attachInfo.setFile_size(temp.getFile_size());

                    if (AgentUtils.isBlank(temp.getDuration())) {
                        attachInfo.setFile_type("png");
                    } else {
                        attachInfo.setFile_type("spx");
                    }


                    attachInfo.setHeight(temp.getHeight());
                    attachInfo.setWidth(temp.getWidth());
                    attachInfo.setIndex(String.valueOf(i + 1));

                    attachInfoAry[i] = attachInfo;
                }

                info.setAttachments(attachInfoAry);

                return info.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * Handles the token list: each entry is matched to an event file by record, its server key is
     * stored on that file info, and its upload starts.
     */
    private class OnGetFileUploadTokenSuccess implements Response.Listener<com.alibaba.fastjson.JSONObject> {

        @Override
        public void onResponse(com.alibaba.fastjson.JSONObject response) {

            JSONArray uploadModelArray = JSONArray.parseArray(response.get("data").toString());

            for (int i = 0; i < uploadModelArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObj = uploadModelArray.getJSONObject(i);
                FileUploadModel model = JSON.parseObject(jsonObj.toJSONString(), FileUploadModel.class);

                NoteUploadFileInfo infoTemp = null;
                for (NoteUploadFileInfo info : noteYunjian.getFile_info()) {
                    // The first file with an equal record wins, and each file's record must be
                    // non-null. An entry that matches no file starts no upload, so listCount then
                    // stays below the file count.
                    if (info.getRecord().equals(model.getRecord())) {
                        infoTemp = info;
                        // The key is written onto the event before the upload starts, so later
                        // request bodies and attachment rows use it.
                        info.setFile_Key(model.getKey());
                        break;
                    }
                }


                if (infoTemp != null) {
                    upload(infoTemp.getFile_name(), model.getKey(), model.getToken());
                }

            }


        }
    }

    /**
     * A failed token request posts the network-error event, and no upload or note request follows.
     */
    private class OnGetFileUploadTokenError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            YHApplication.get().getEventBus().post(new NoteYunjianCreateActivity.NoteYunjianNetWorkErroEvent());

        }

    }


    /**
     * One attachment entry of the create or edit body, filled in the getBody of both requests.
     */
    public class CreateNoteAttachmentsInfo extends BaseForm {
        String file_name;

        String file_size;

        //    这个暂时定死  png spx...
        String file_type;

        String file_key;

        String height;

        String width;

        String duration;
        String index;

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getFile_size() {
            return file_size;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public String getFile_key() {
            return file_key;
        }

        public void setFile_key(String file_key) {
            this.file_key = file_key;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }
    }

    /**
     * Top-level body of the create and edit requests; each request sends the bytes of its toString
     * text.
     */
    public class CreateNoteInfo extends BaseForm {
        String contents;

        String title;
        CreateNoteAttachmentsInfo[] attachments;

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public CreateNoteAttachmentsInfo[] getAttachments() {
            return attachments;
        }

        public void setAttachments(CreateNoteAttachmentsInfo[] attachments) {
            this.attachments = attachments;
        }
    }
}
