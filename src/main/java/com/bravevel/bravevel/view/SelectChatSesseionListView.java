/*
 * Lists the user's chat sessions so a pending message or favourite can be forwarded to one of
 * them. getData loads every session on a background task into allCollection, and filterData
 * narrows them by keyword on another task; both end in onUpdate, which refills collection, the
 * list the adapter shows. Tapping a row asks for confirmation, then resends whichever payloads are
 * set to that session and closes the activity; the header row instead opens group creation with
 * the same payloads.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.yunhuoer.base.util.PinyinUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.CreatContactGroupActivity;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ChatSessionModel;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ResendUtil;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class SelectChatSesseionListView extends AbstractListView {

	private SelectChatSessionListAdapter adapter;
	private List<ChatSessionModel> collection;
	/**
	 * Set by the caller before the user picks a target; either or both may be non-null, and each
	 * non-null one is sent.
	 */
	private ChatMsgModel resendMessage = null;
	private FavoriteModel resendFavorite = null;
	private View headerView=null;
	private TextView txtToCreateGroup=null;
	/**
	 * Unfiltered sessions from the last getData run; it stays null until GetDataTask finishes, and
	 * filtering reads it as its source.
	 */
	private List<ChatSessionModel> allCollection;
	private ChatSessionLogic logic;

	public SelectChatSesseionListView(Activity delegate, PullToRefreshSwipeListView listView, DatabaseHelper databaseHelper) {

		super(delegate, listView);
		this.logic = new ChatSessionLogic(databaseHelper);
		init();
	}

	private void init() {

		headerView= LayoutInflater.from(getActivity()).inflate(R.layout.view_select_chat_session_header, null);
		txtToCreateGroup=(TextView)headerView.findViewById(R.id.view_select_chat_session_header_new_chat);
		txtToCreateGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent();
				// The group screen gets type 1, both resend payloads and an empty member list, and
				// reports back through the UNIQUE_CODE request code.
				intent.putExtra("type", 1);
				intent.putExtra("resendMessage", SelectChatSesseionListView.this
						.getResendMessage());
				intent.putExtra("resendFavorite", SelectChatSesseionListView.this
						.getResendFavorite());
				ArrayList<String> memberIds = new ArrayList<String>();
				intent.putStringArrayListExtra("memberIds", memberIds);

				intent.setClass(getActivity(),
						CreatContactGroupActivity.class);
				getActivity().startActivityForResult(intent, CreatContactGroupActivity.UNIQUE_CODE);
			}
		});
		// The header takes a list position ahead of the session rows, which onItemClickListener
		// accounts for.
		getRealListView().addHeaderView(headerView);


		collection = new ArrayList<ChatSessionModel>();
		adapter = new SelectChatSessionListAdapter(this, collection);
		setAdapter(adapter);
		listView.setSelector(new BitmapDrawable());
		ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	@Override
	public void onScrollToEnd(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		super.onScrollToEnd(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	

	@Override
	public void onItemClickListener(AdapterView<?> parent, View view,
                                    int position, long id) {

        // Two leading positions hold no session, so position 2 maps to collection index 0; taps on
        // positions 0 and 1 are ignored.
        int currentPosition=position-2;
        if(currentPosition>=0){
            final ChatSessionModel model = collection.get(position - 2);
            getActivity().showConfirmDialog("确定要发送给：" + model.getNickName() + "?", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Without a network connection nothing is sent: the user sees a failure
                        // toast and the activity closes.
                        if (!CommonUtils.isNetWorkConnected(getActivity())) {
                            showToast("发送失败");
                            getActivity().finish();
                            return;
                        }

                        if (resendMessage != null) {
                            ResendUtil.resendMessage(resendMessage, model.getChatid(), model.getType());
                        }

                        if (resendFavorite != null) {
                            ResendUtil.resendFavorite(resendFavorite, model.getChatid(), model.getType());
                        }

                        getActivity().finish();
                        showToast("已发送");
                    }

                }
            });
        }

	}
	
	@Override
	public BaseActivity getActivity() {
		
		// The cast needs the hosting activity to be a BaseActivity, which supplies
		// showConfirmDialog; any other activity type throws ClassCastException.
		return (BaseActivity) super.getActivity();
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {

		return false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	public void getData() {

		new GetDataTask().execute();
	}
	
	/**
	 * A null keyword restores the full list at once without a task; an empty keyword goes through
	 * FilterDataTask and matches every session, since every string contains the empty string.
	 */
	public void filterData(String keyword) {

		if(null != keyword) {

			new FilterDataTask().execute(keyword);
		} else {

			onUpdate(allCollection);
		}
	}

	private void onUpdate(List<ChatSessionModel> result) {

		// Null or empty results clear the shown list rather than keep stale rows.
		if (result != null && result.size() > 0) {

			collection.clear();
			collection.addAll(result);
		} else {

			collection.clear();
		}

		adapter.notifyDataSetChanged();
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<ChatSessionModel>> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected List<ChatSessionModel> doInBackground(Void... voids) {
			
			return logic.getChatSessionListWithoutYunmi(null, false);
		}

		@Override
		protected void onPostExecute(List<ChatSessionModel> result) {

			super.onPostExecute(result);
			// A fresh list is assigned on each load, so a null or empty result leaves
			// allCollection empty rather than null.
			allCollection = new ArrayList<ChatSessionModel>();

			if (result != null && result.size() > 0) {

				allCollection.addAll(result);
			}

			onUpdate(allCollection);
		}

	}

	private class FilterDataTask extends AsyncTask<String, Void, List<ChatSessionModel>> {
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected List<ChatSessionModel> doInBackground(String... keyword) {

			// allCollection must already be loaded by getData; the keyword is normalised as in
			// RegionalListView's search, keeping Chinese characters and lowercasing the rest.
			String tempKeyword = keyword[0];
			List<ChatSessionModel> filterList = new ArrayList<ChatSessionModel>();
			//搜索文字进行转码
            String formatSearchContact = "";
            for (int i = 0; i < tempKeyword.length(); i++) {
                char firstChar = tempKeyword.charAt(i);
                String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                if (print != null) {
                    formatSearchContact += String.valueOf(firstChar);
                } else {
                    formatSearchContact += String.valueOf(firstChar).toLowerCase();
                }
            }

			for (int i = 0; i < allCollection.size(); i++) {
				// 格式化数据进行转码
                String pinyin = null;
				String nickName = null;
				// Sessions with a nickname match on the nickname as is or on its lowercased
				// pinyin; blank nicknames fall back to the lowercased chat id. Example: keyword
				// "User" becomes "user" and matches chat id "User42" through "user42".
				if (!AgentUtils.isBlank(allCollection.get(i).getNickName())) {

					nickName = allCollection.get(i).getNickName();
					pinyin = PinyinUtil.getPinYin(nickName).toLowerCase();
				} else {

					nickName = allCollection.get(i).getChatid().toLowerCase();
				}

				if (nickName.contains(formatSearchContact) || (pinyin != null && pinyin.contains(formatSearchContact))) {

					filterList.add(allCollection.get(i));
				}
			}

			return filterList;
		}

		@Override
		protected void onPostExecute(List<ChatSessionModel> result) {

			super.onPostExecute(result);
			onUpdate(result);
		}

	}

	public ChatMsgModel getResendMessage() {
		return resendMessage;
	}

	public void setResendMessage(ChatMsgModel resendMessage) {
		this.resendMessage = resendMessage;
	}
	
	public FavoriteModel getResendFavorite() {
		return resendFavorite;
	}

	public void setResendFavorite(FavoriteModel resendFavorite) {
		this.resendFavorite = resendFavorite;
	}


}
