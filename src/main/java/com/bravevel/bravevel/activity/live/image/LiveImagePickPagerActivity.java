/*
 * Reuses the shared image pager and, after the base setup, gives its title field and OK button the
 * same confirm label.
 */
package com.bravevel.bravevel.activity.live.image;

import android.os.Bundle;

import com.bravevel.bravevel.imagepicker.ImagePickPagerActivity;

public class LiveImagePickPagerActivity extends ImagePickPagerActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		title = "确定";
		activity_image_picker_pager_btn_ok.setText("确定");
	}
	
}
