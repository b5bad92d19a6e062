/*
 * Shows a post's attachment list and, in edit mode, lets the user add local files or remove
 * entries, handing the edited list back to the caller. The caller passes the current attachments,
 * any already-removed remote attachments and a mode flag through intent extras. Files come back
 * from ActivitySelectFile as FileModel objects and are appended as local attachments. Deletions
 * arrive as DeleteAttachedFileEvent on the app event bus. Removed remote entries are collected in
 * deleteList. Tapping an entry opens the detail screen straight away when the file is local or
 * already cached under an MD5-named file; otherwise it downloads the file first, with download
 * progress and failure delivered as bus events. Both lists are returned with RESULT_OK on back or
 * navigation.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.widget.DownLoadCustomProgressDialog;
import com.bravevel.bravevel.adapter.AttachedFileListAdapter;
import com.bravevel.bravevel.base.view.NoScrollListView;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.job.live.AttachedFileDownLoadJob;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class AttachedFileListActivity extends LiveBaseActivity
{
    /**
     * Extra key for remote attachments the user removed; it is read on entry and written back by
     * returnData, so removals accumulate across visits.
     */
    public static final String ATTACHDELETEDATA = "ATTACHDELETEDATA";

    public static final String ATTACHDATA = "ATTACHDATA";
    public static final String TYPE = "TYPE";
    public static final int SHOWTYPE2 = 2;//只显示
    public static final int SHOWTYPE1 = 1;//可以编辑
    /**
     * SHOWTYPE1 shows the add button and passes edit mode to the adapter; SHOWTYPE2 hides the
     * button.
     */
    private int type = SHOWTYPE1;


    public static final int UNIQUE_CODE = 11055;
    private NoScrollListView activity_attached_file_list;

    private View activity_attached_file_btn_add;//添加按钮
    private static final int REQUEST_CODE_LOCAL = 19;

    /**
     * Limit checked as curCount > maxCount, so the add screen stays reachable at exactly 12 and is
     * blocked from 13 on.
     */
    private static final int maxCount = 12;//最大数量

    private String defaultPath;//文件存放路径

    long CurSize = 0;//当前发布活动中的所有附件大小

    private int curCount;//当前已有附件数量

    /**
     * Shared between the click listener and the download event handler: the handler opens or
     * cleans up whichever entry was tapped last.
     */
    private PostAttachmentModel selectModel;//记录点击的对象
    //附件列表
    private ArrayList<PostAttachmentModel> dataList;
    //删除的网络附件
    private ArrayList<PostAttachmentModel> deleteList;

    private DownLoadCustomProgressDialog attachedFileDetailLoadingDialog;

    //文件列表
    private AttachedFileListAdapter AttachedFileListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attached_file_list);
        setAppToolbar();

        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume but unregistered only in onDestroy, so download events still
        // arrive while another screen covers this one. The isRegistered guard avoids a second
        // registration on each resume.
        if (!YHApplication.get().getEventBus().isRegistered(this))
            YHApplication.get().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (YHApplication.get().getEventBus().isRegistered(this))
            YHApplication.get().getEventBus().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back always returns the lists, even above the count limit, unlike navigation().
        returnData();
        super.onBackPressed();
    }

    private void initViews() {
        activity_attached_file_list = (NoScrollListView) findViewById(R.id.activity_attached_file_list);
        activity_attached_file_btn_add = findViewById(R.id.activity_attached_file_btn_add);
    }

    private void setListeners() {


        activity_attached_file_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();

            }
        });

        activity_attached_file_list.setOnItemClickListener(new FileItemOnClickListener());
    }

    @Override
    protected void navigation() {
        // Finishing is refused while over the limit, so the user must delete entries first; at or
        // under the limit the lists are returned and the screen closes.
        if(curCount > maxCount){
            showToast(String.format(getString(R.string.cloud_ring_add_attached_file_max),maxCount));
        }else{
            returnData();
            finish();
        }

    }

    private void initData() {
        defaultPath = AgentUtils.getFileCachePath();

        Intent intent = getIntent();
        // Both lists come from the caller and are edited in place; missing extras become empty
        // lists so later add and remove calls need no null checks.
        dataList = (ArrayList<PostAttachmentModel>) intent.getSerializableExtra(ATTACHDATA);
        deleteList = (ArrayList<PostAttachmentModel>) intent.getSerializableExtra(ATTACHDELETEDATA);
        type = intent.getIntExtra(TYPE, SHOWTYPE1);

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        if(deleteList == null){
            deleteList = new ArrayList<>();
        }

        AttachedFileListAdapter = new AttachedFileListAdapter(type, this, dataList);
        activity_attached_file_list.setAdapter(AttachedFileListAdapter);
        //适配后 显示按钮
        if (type == SHOWTYPE1) {
            activity_attached_file_btn_add.setVisibility(View.VISIBLE);
        } else {
            activity_attached_file_btn_add.setVisibility(View.GONE);
        }

        // curCount starts at the caller's attachment count and is reassigned from dataList.size()
        // after every add or delete.
        curCount = dataList.size();
    }


    private void returnData() {
        Intent intent = new Intent();

        intent.putExtra(ATTACHDATA, dataList);

        intent.putExtra(ATTACHDELETEDATA, deleteList);

        // RESULT_OK is set every time, even if nothing changed.
        setResult(Activity.RESULT_OK, intent);
    }


    /**
     * 从本地选择文件
     */
    private void selectPicFromLocal()
    {
        // Blocks opening the picker only once the count has gone past 12.
        if(curCount > maxCount){
            showToast(String.format(getString(R.string.cloud_ring_add_attached_file_max),maxCount));
            return;
        }
        CurSize = 0;
        for (int i = 0; i < dataList.size(); i++)
        {
            PostAttachmentModel model = dataList.get(i);
            CurSize = CurSize + model.getFile_size();
        }

        Intent tIntent = new Intent(this,ActivitySelectFile.class);
        // 10485760 is 10 × 1024 × 1024 bytes.
        tIntent.putExtra("length", 10485760L);
        // Remaining slots, e.g. 5 existing attachments passes 7; at 12 it passes 0.
        tIntent.putExtra("size", 12 - curCount);
        startActivityForResult(tIntent, REQUEST_CODE_LOCAL);
    }

    //循环加入所选文件
    private void sendImages(ArrayList<FileModel> selectImagePaths)
    {
        for (int i = 0; i < selectImagePaths.size(); i++)
        {
            PostAttachmentModel model = new PostAttachmentModel();
            model.setFile_type(selectImagePaths.get(i).getSuffixName());
            model.setFile_name(selectImagePaths.get(i).getOriginName());
            model.setUrl(selectImagePaths.get(i).getFileUri());
            // Marking the entry local makes tapping it open the detail screen directly, and makes
            // deleting it skip deleteList.
            model.setFileLocal(true);
            model.setFile_size(selectImagePaths.get(i).getFileSize());
            dataList.add(model);
        }
        // The count may now exceed maxCount; onActivityResult warns after this call but keeps the
        // added files.
        curCount = dataList.size();
        AttachedFileListAdapter.notifyDataSetChanged();

    }



    private boolean checkIsFileLocal(PostAttachmentModel model, String Path) {
        // Local entries count as available; remote ones count only if the cache file named by the
        // MD5 of their file key exists under Path.
        if (model.isFileLocal()) {
            return true;
        }

        File file = new File(Path + "/" + MD5(model.getFile_key()));
        return file.exists();

    }


    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, or null if MD5 is
     * unavailable.
     */
    private static String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // Setting bit 0x100 forces three hex digits and substring(1, 3) keeps the last
                // two, so byte 0x0A becomes "10a" and then "0a", keeping the leading zero.
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
                        .substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    private void jumpDetail(PostAttachmentModel model) {

        Intent intent = new Intent();
        intent.setClass(this, AttachedFileDetailActivity.class);


        intent.putExtra("FILEINFO", model);

        startActivity(intent);
    }

    private void downLoadingFile(PostAttachmentModel model, String Path) {
        // The dialog gets the same directory and MD5 name that checkIsFileLocal looks for, so a
        // finished download is found as cached on the next tap.
        attachedFileDetailLoadingDialog = new DownLoadCustomProgressDialog(this, Path, MD5(model.getFile_key()), model.getUrl());

        attachedFileDetailLoadingDialog.setCanceledOnTouchOutside(false);
        attachedFileDetailLoadingDialog.setCancelable(false);
        attachedFileDetailLoadingDialog.setMessage("正在下载");
        attachedFileDetailLoadingDialog.show();
        attachedFileDetailLoadingDialog.start();
    }

    //附件下载进度及失败回调
    public void onEventMainThread(AttachedFileDownLoadJob.AttachedFileDownloadEvent e) {
        if (e.getType() == AttachedFileDownLoadJob.AttachedFileDownloadEvent.EventType.progress) {
            // The ratio reaches exactly 1 only when bytes written equal the total size; only then
            // does the dialog close and the tapped entry open.
            double precent = (double) e.getBytesWritten() / e.getTotalSize();
            if (precent == 1) {
                attachedFileDetailLoadingDialog.dismiss();
                jumpDetail(selectModel);

            }
        } else if (e.getType() == AttachedFileDownLoadJob.AttachedFileDownloadEvent.EventType.failed) {
            attachedFileDetailLoadingDialog.dismiss();
            showToast(getString(R.string.cloud_ring_add_attached_file_load_fail));

            // On failure the partial file named after the key is removed, so checkIsFileLocal
            // won't treat it as cached next time.
            File file = new File(defaultPath + "/" + MD5(selectModel.getFile_key()));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Posted on the event bus to ask this screen to remove the entry at position; fileType uses
     * Local or Net.
     */
    public static class DeleteAttachedFileEvent extends BaseEvent {
        public final static int Local = 1;//本地
        public final static int Net = 2;//网络

        private int fileType;//本地 网络


        private int position;//选择下标

        private String fileName;//文件名

        public DeleteAttachedFileEvent(int fileType, int position, String fileName) {
            this.fileType = fileType;
            this.position = position;
            this.fileName = fileName;
        }
    }

    public void onEventMainThread(final DeleteAttachedFileEvent e) {
        StringBuffer info = new StringBuffer();
        // Both branches show the same confirmation text.
        if (e.fileType == 1) {
            info.append(getString(R.string.cloud_ring_add_attached_file_delete_or_no));

        } else {
            info.append(getString(R.string.cloud_ring_add_attached_file_delete_or_no));

        }
        String dialogInfo = info.toString();
        showConfirmDialog(dialogInfo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    if (e.fileType == 1) {
                        // Only fileType 1 removes anything: the entry at the event's position is
                        // taken from dataList, and remote entries are remembered for the caller.
                        PostAttachmentModel model = dataList.get(e.position);
                        if(!model.isFileLocal()){
                            //不是本地文件才记录
                            deleteList.add(model);
                        }
                        dataList.remove(e.position);
                        AttachedFileListAdapter.notifyDataSetChanged();
                    } else if (e.fileType == 2) {

                    }

                    // Recounted after any confirmed deletion so the limit checks use the current
                    // size.
                    curCount = dataList.size();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignored unless it is the local picker request and it succeeded; a null intent is also
        // ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOCAL)
        {
            if (data == null)
            {
                return;
            }

            // Selected files come back as a serializable FileModel list under this key.
            ArrayList<FileModel> selectImagePaths = (ArrayList<FileModel>) data.getSerializableExtra("image_picker_uris");
            if (null != selectImagePaths){
                sendImages(selectImagePaths);
            }
            // The new files stay in the list; this only warns, and navigation() will not finish
            // until the count drops to 12 or fewer.
            if(curCount > maxCount){
                showToast(String.format(getString(R.string.cloud_ring_add_attached_file_max),maxCount));
                return;
            }
        }
    }

    /**
     * Scans all network infos for one whose type name equals "WIFI" and is connected; returns
     * false when the service or the array is null.
     */
    public static boolean isWifiActive(Context icontext) {
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps a file extension to an icon. Image extensions match in all-lowercase or all-uppercase
     * only, other spellings such as "Pdf" fall through to unknown, and a null type throws.
     */
    public static int returnTypeIcon(String type) {
        if (type.equals("txt") || type.equals("text")) {
            return R.drawable.txt;
        } else if (type.equals("jpg") || type.equals("jpeg") || type.equals("png")
                || type.equals("gif") || type.equals("bmp")

                || type.equals("JPG") || type.equals("JPEG") || type.equals("PNG")
                || type.equals("GIF") || type.equals("BMP")) {
            return R.drawable.jpg;
        } else if (type.equals("pdf")) {
            return R.drawable.pdf;
        } else if (type.equals("doc") || type.equals("docx")) {
            return R.drawable.word;
        } else if (type.equals("ppt") || type.equals("pptx")) {
            return R.drawable.ppt;
        } else if (type.equals("xls") || type.equals("xlsx")) {
            return R.drawable.excel;
        } else {
            return R.drawable.unknown;
        }
    }

    private class FileItemOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
            // Stored in the shared field so the download event handler can open or clean up this
            // same entry.
            selectModel = AttachedFileListAdapter.getItem(i);
            //如果是本地文件
            if (checkIsFileLocal(selectModel, defaultPath) || selectModel.isFileLocal()) {
                // Local or cached files open without any network check.
                jumpDetail(selectModel);
            } else {
                //如果是网络文件
                //判断网络
                if (!AgentUtils.isNetworkAvailable(view.getContext())) {
                    showToast(getString(R.string.networkUnavailable));
                } else {
                    // A tip of 0 means download at once; a non-zero string id means ask first.
                    int tip = 0;
                    // Asks first only off Wi-Fi and for files of at least 3 × 1024 × 1024 =
                    // 3145728 bytes; a 2 MB file downloads without a prompt.
                    if (!isWifiActive(view.getContext()) && selectModel.getFile_size() >= 3 * 1024 * 1024) {
                        tip = R.string.cloud_ring_add_attached_file_loading_tip_no_wifi;
                    }
                    if (tip == 0) {
                        downLoadingFile(selectModel, defaultPath);
                    } else {
                        // The download starts only if the user confirms with the positive button.
                        showConfirmDialog(getString(tip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    downLoadingFile(selectModel, defaultPath);
                                }
                            }
                        });
                    }
                }
            }
        }
    }


}
