/*
 * Confirms joining a group whose name, member count, owner JID and id arrive as intent extras.
 * onCreate first binds the views and the join button, then initData fills the labels and parses
 * the owner. The join button sends a PUT with a JoinGroupForm whose officer is the owner's numeric
 * id. On success the handler finds or creates the local chat session, calls releaseSyncRun for the
 * group JID, opens SingleChatActivity for the group, sets result 10 and finishes; on failure it
 * shows a toast.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.form.JoinGroupForm;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import net.velbelix.android.views.RoundedBorderBitmapDisplayer;

import org.json.JSONObject;

public class GroupJoinConfirmActivity extends BaseDbActivity
{

    private String gname;

    private String gMembers;

    /**
     * Numeric id parsed from the local part of the "owner" JID extra; sent as the form's officer.
     */
    private Long owner;
    private String groupId;
    private ImageView groupImg;

    private TextView textView_group_name;
    private TextView textView_group_member_count;
    private Button activity_confirm_join_btn;
    private TextView activity_group_member_delete_btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join_confirm);

        initView();
        initData();

    }

    private void initView()
    {
        groupImg = (ImageView)this.findViewById(R.id.img_join_group_member);
        textView_group_name = (TextView)this.findViewById(R.id.textView_group_name);
        textView_group_member_count = (TextView)this.findViewById(R.id.textView_group_member_count);
        activity_confirm_join_btn = (Button)findViewById(R.id.activity_confirm_join_btn);
        activity_confirm_join_btn.setOnClickListener(joinOnClickListener);
        
        activity_group_member_delete_btn_back = (TextView)findViewById(R.id.activity_group_member_delete_btn_back);
        setBackButton(activity_group_member_delete_btn_back);

        // Displayer built from 10dp converted to pixels, 1 and grey rgb(204,204,204); RGB_565
        // stores 2 bytes per pixel instead of 4, halving bitmap memory.
        DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().displayer(new RoundedBorderBitmapDisplayer(AgentUtils.dip2px(this, 10), 1, Color.rgb(204, 204, 204)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Loads a fixed drawable resource URI as the group image through the options above.
        ImageLoader.getInstance().displayImage("drawable://2130837997", groupImg, avatarOptions);

    }

    private void initData()
    {
        Intent intent = getIntent();
        gname = intent.getStringExtra("gName");
        gMembers = intent.getStringExtra("gMembers");
        String strOwner = intent.getStringExtra("owner");
        // The local part of the owner JID must be decimal digits, otherwise parseLong throws
        // NumberFormatException and onCreate fails.
        owner = Long.parseLong(JID.getName(strOwner));
        groupId = intent.getStringExtra("groupId");

        textView_group_name.setText(gname);
        // Shows the count as, for example, "(共12人)" (12 people in all) when gMembers is "12".
        textView_group_member_count.setText("(共" + gMembers + "人)");

    }

    View.OnClickListener joinOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            JoinGroupForm joinGroupMemberForm = new JoinGroupForm();
            joinGroupMemberForm.setOfficer(owner);
            joinGroupMemberForm.setGroupId(groupId);
            // PUT to the join path; the handler receives an empty message string.
            HttpUtils.put(ServerConstants.Path.JOIN_GROUP(me), joinGroupMemberForm, new JoinResponseHandler(me, ""));
        }

    };

    private class JoinResponseHandler extends JsonAsyncRespoListener
    {
        public JoinResponseHandler(Context context, String msg)
        {
            super(context, msg);
        }

        @Override
        public void onSuccess(JSONObject response)
        {
            // The base handler runs first, then navigation.
            super.onSuccess(response);
            Intent intentSiglChat = new Intent();
            intentSiglChat.setClass(GroupJoinConfirmActivity.this, SingleChatActivity.class);

            intentSiglChat.putExtra("isFinish", true);
            intentSiglChat.putExtra("fromJid", groupId);
            intentSiglChat.putExtra("chatType", 1);
            ChatSessionLogic chatSessionDBUtil = new ChatSessionLogic(getHelper());
            // The session is looked up by the bare group id, while releaseSyncRun below receives
            // the suffixed JID.
            ChatSession chatSession = chatSessionDBUtil.selectByChatId(groupId);
            YHApplication.get().releaseSyncRun(groupId+"@im.example");
            // An existing session passes its unread count to the chat screen; otherwise a new
            // group-chat session is saved with 0 as the second argument and no unreadCount extra
            // is sent.
            if (chatSession != null)
            {
                intentSiglChat.putExtra("unreadCount", chatSession.getCount());
            }
            else
            {
                chatSession = new ChatSession();
                chatSession.setChatid(groupId);
                chatSession.setType(AgentConstants.ChatSessionType.GROUP_CHAT);
                chatSessionDBUtil.creatOrUpdate(chatSession, 0);
            }
            
            startActivity(intentSiglChat);
            
            // The caller receives result code 10, not RESULT_OK, once the join has succeeded.
            setResult(10);
            
            finish();
            
        }
        @Override
        public void onFailure(Throwable error, JSONObject errorResponse)
        {
            super.onFailure(error, errorResponse);
            // "加入失败" means the join failed; the screen stays open so the user can try again.
            showToast("加入失败");
        }

    }

}
