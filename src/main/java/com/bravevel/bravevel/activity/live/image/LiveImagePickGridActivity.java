/*
 * Adapts the shared image-picker grid for the live image flow by relabelling its OK button and
 * changing what a tapped cell does. A cell with file type 1 starts the system camera, which writes
 * to a fixed file in the image cache (request code 1). Any other cell opens
 * LiveImagePickPagerActivity with the grid's items minus the leading camera entry (request code
 * 2).
 */
package com.bravevel.bravevel.activity.live.image;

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

public class LiveImagePickGridActivity extends ImagePickGridActivity
{
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		activity_image_picker_btn_ok.setText("确定");
	}
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
		FileModel obj = adapter.getItem(position);
		if (obj.getFileType()==1) 
		{
			// Every capture reuses the name temp.jpg, so each new photo replaces the previous one
			// in the cache directory.
			String imageFilePath = AgentUtils.getImageCachePath() + "/temp.jpg";
			File imageFile = new File(imageFilePath);
			Uri imageFileUri = Uri.fromFile(imageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			startActivityForResult(intent, 1);
		}
		else
		{
			Intent intent = new Intent();
            intent.setClass(me, LiveImagePickPagerActivity.class);
            // The pager list has no camera entry, so the index moves down by one: grid cell 3
            // opens pager item 2.
            intent.putExtra("currentIndex", position - 1);
            // A separate list is built, so removing the camera entry below leaves the grid's own
            // collection untouched.
            ArrayList<FileModel> list = new ArrayList<FileModel>();
            list.addAll(collection);
            intent.putExtra("ok_title", "确定");
            intent.putExtra("selectCount", selectCount);
            intent.putExtra("max_count", mMaxCount);
            // the first entry is the camera item
            list.remove(0);
            intent.putExtra("files", list);
            intent.putExtra("origin_btn", false);
            startActivityForResult(intent, 2);
		}
	}
}
