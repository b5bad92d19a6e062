package com.bravevel.bravevel.activity.live;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;

/**
 * Shows one attachment of a post (FILEINFO, a PostAttachmentModel) with its type icon, name and
 * size, and opens it in another app. A file picked on this device is read where it was picked
 * (its url is a file:// uri); a post's file is read from where AttachedFileListActivity downloaded
 * it: the file cache, named by the MD5 of its file key.
 */
public class AttachedFileDetailActivity extends LiveBaseActivity {

    public static final String FILEINFO = "FILEINFO";

    private ImageView activity_attached_file_detail_img_type;
    private TextView activity_attached_file_detail_txt_name;
    private TextView activity_attached_file_detail_txt_size;
    private Button activity_attached_file_detail_btn_open;

    private PostAttachmentModel model;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attached_file_detail);
        setAppToolbar();

        initViews();
        initData();
    }

    private void initViews() {
        activity_attached_file_detail_img_type = (ImageView) findViewById(R.id.activity_attached_file_detail_img_type);
        activity_attached_file_detail_txt_name = (TextView) findViewById(R.id.activity_attached_file_detail_txt_name);
        activity_attached_file_detail_txt_size = (TextView) findViewById(R.id.activity_attached_file_detail_txt_size);
        activity_attached_file_detail_btn_open = (Button) findViewById(R.id.activity_attached_file_detail_btn_open);
        activity_attached_file_detail_btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile();
            }
        });
    }

    private void initData() {
        model = (PostAttachmentModel) getIntent().getSerializableExtra(FILEINFO);
        if (model == null) {
            finish();
            return;
        }
        mToolbarTitle.setText(model.getFile_name());
        activity_attached_file_detail_txt_name.setText(model.getFile_name());
        activity_attached_file_detail_txt_size.setText(AgentUtils.formatFileSize(model.getFile_size()));
        activity_attached_file_detail_img_type.setImageResource(
                AttachedFileListActivity.returnTypeIcon(model.getFile_type() == null ? "" : model.getFile_type()));

        if (model.isFileLocal()) {
            file = new File(Uri.parse(model.getUrl()).getPath());
        } else {
            file = new File(AgentUtils.getFileCachePath() + "/" + AgentUtils.MD5(model.getFile_key()));
        }
    }

    /**
     * The cached copy has no extension, so the type is taken from the attachment's file type.
     */
    private void openFile() {
        if (file == null || !file.exists()) {
            showToast(getString(R.string.cloud_ring_add_attached_file_load_fail));
            return;
        }
        String type = null;
        if (model.getFile_type() != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(model.getFile_type().toLowerCase());
        }
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("没有找到合适的应用。");
        }
    }
}
