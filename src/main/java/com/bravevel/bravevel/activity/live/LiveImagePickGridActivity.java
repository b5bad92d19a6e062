/*
 * Image picker grid for the live screens that relabels the OK button and changes what a tapped
 * tile does. A tile whose file type is 1 launches the camera, writing its output to temp.jpg under
 * the image cache path with request code 1. Any other tile opens LiveImagePickPagerActivity on the
 * picked files with request code 2.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.util.ArrayList;

public class LiveImagePickGridActivity extends ImagePickGridActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_image_picker_btn_ok.setText("确定");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileModel obj = adapter.getItem(position);
        if (obj.getFileType() == 1) {
            //拍照
            String takePhotofile = AgentUtils.getImageCachePath() + "/temp.jpg";
            File temp = new File(takePhotofile);
            Uri uri = Uri.fromFile(temp);
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            //下面这句指定调用相机拍照后的照片存储的路径
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(getImageByCamera, 1);
        } else {
            Intent intent = new Intent();
            intent.setClass(me, LiveImagePickPagerActivity.class);
            // The grid's first entry is left out of the pager's list, so the index is lowered by
            // one to match: grid position 3 opens pager index 2.
            intent.putExtra("currentIndex", position - 1);
            ArrayList<FileModel> noCameraList = new ArrayList<FileModel>();
            noCameraList.addAll(collection);

            intent.putExtra("ok_title", "确定");
            intent.putExtra("selectCount", selectCount);
            intent.putExtra("max_count", mMaxCount);

            noCameraList.remove(0);
            intent.putExtra("files", noCameraList);
            intent.putExtra("origin_btn", false);
            startActivityForResult(intent, 2);
        }
    }
}
