/*
 * Shows a grid of built-in chat backgrounds and returns the chosen one's drawable id to the caller
 * as the "resourceId" extra. The grid holds six entries: a first entry with id -1, then the five
 * drawables from resIds. Tapping a cell returns its id at once. The OK button instead scans the
 * adapter for an entry marked selected and shows a toast if none is.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.model.BackgroundModel;
import com.bravevel.bravevel.view.ChatBackgroundGridAdapter;

import java.util.ArrayList;

/**
 * 选择背景页面
 * 
 */
public class ChatBackgroundGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView activity_chat_background_grid;  //背景图片GridView
	private ArrayList<BackgroundModel> collection;
    private ChatBackgroundGridAdapter adapter;
    private Button activity_chat_background_grid_btn_ok; //确定
    private TextView activity_chat_background_grid_btn_back; //返回按钮
    /**
     * The order of this array sets the order of the grid cells after the -1 entry.
     */
    private int []resIds={R.drawable.chat_back1,R.drawable.chat_back2,
    		              R.drawable.chat_back3,R.drawable.chat_back4,R.drawable.chat_back5};
    
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.activity_chat_background_grid);
		activity_chat_background_grid = (GridView) findViewById(R.id.activity_chat_background_grid);
		activity_chat_background_grid.setOnItemClickListener(this);
        collection = new ArrayList<BackgroundModel>();
        // The -1 entry is a real choice: picking it returns -1 to the caller.
        collection.add(new BackgroundModel(-1));
        collection.add(new BackgroundModel(resIds[0]));
        collection.add(new BackgroundModel(resIds[1]));
        collection.add(new BackgroundModel(resIds[2]));
        collection.add(new BackgroundModel(resIds[3]));
        collection.add(new BackgroundModel(resIds[4]));
        adapter = new ChatBackgroundGridAdapter(me,collection);
        activity_chat_background_grid.setAdapter(adapter);
        
        activity_chat_background_grid_btn_ok = (Button) findViewById(R.id.activity_chat_background_grid_btn_ok);
        activity_chat_background_grid_btn_ok.setOnClickListener(mOnClickListener);
        
        findViewById(R.id.activity_chat_background_grid_btn_back).setOnClickListener(mOnClickListener);
        
        //绑定返回按钮
        activity_chat_background_grid_btn_back = (TextView) findViewById(R.id.activity_chat_background_grid_btn_back);
        setBackButton(activity_chat_background_grid_btn_back);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int tViewId=v.getId();
			if(tViewId==R.id.activity_chat_background_grid_btn_back){
				finish();
			}else if(tViewId==R.id.activity_chat_background_grid_btn_ok){
				// 0 means nothing was found. The scan stops at the first selected entry, so a
				// selected -1 entry returns -1, not 0.
				int selectedResID = 0;
				for(int i=0;i<adapter.getCollection().size();i++){
					BackgroundModel bg=adapter.getCollection().get(i);
					if(bg.isSelected()){
						selectedResID=adapter.getCollection().get(i).getResourceId();
						break;
					}
				}
				if(selectedResID==0){
					showToast("请选择一张图片");
				}else{
					Intent intent = new Intent();
					intent.putExtra("resourceId", selectedResID);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions 0 to 5 index straight into the collection, so position 0 returns -1 and
		// position 1 returns resIds[0].
		int selectedResID = adapter.getCollection().get(position).getResourceId();
		Intent intent = new Intent();
		intent.putExtra("resourceId", selectedResID);
		setResult(RESULT_OK, intent);
		finish();	
	}
	
	/**
	 * Returns this activity as its own context.
	 */
	protected Context getContext() {
		return this;
	}

}
