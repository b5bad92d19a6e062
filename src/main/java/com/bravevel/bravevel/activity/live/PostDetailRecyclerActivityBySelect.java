/*
 * Post detail screen that leaves by simply finishing on both back and navigation. A successful
 * withdraw returns CardSelectActivity_RESULT to the caller before closing.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.widget.Toast;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostApi;

/**
 * 帖子详细信息，返回时直接 finish
 * */
public class PostDetailRecyclerActivityBySelect extends PostDetailRecyclerActivity{
	@Override
	protected void navigation() {
		finish();
	}

	@Override
	protected void resolveWithdraw() {
		// On failure the screen stays open and only a network-failure toast is shown.
		PostApi.updatePost(this, postData.getPost_id() , new PostApi.PostApiRespostListener() {
			@Override
			public void OnSuccess() {
				Intent data = new Intent();
				// setResult runs before finish so the caller receives the result. The data intent
				// carries no extras.
				setResult(CardSelectActivity.CardSelectActivity_RESULT, data);
				Toast.makeText(PostDetailRecyclerActivityBySelect.this, "撤回成功", Toast.LENGTH_SHORT).show();
				PostDetailRecyclerActivityBySelect.this.finish();
			}

			@Override
			public void OnFailure() {
				showToast(R.string.load_net_fail);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
