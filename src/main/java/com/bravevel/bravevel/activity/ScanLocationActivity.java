/*
 * Scans a QR code from the camera or from a picked gallery image and routes the decoded text by
 * its type. handleScanResult passes the text to queryPersonInfo, which uses parse to take the
 * segment after the last slash and split it into a type and an id. A person code posts a lookup
 * whose listener opens ContactDetailActivity, or a web view when nothing matches. A group code
 * opens the group chat for a member, or else fetches group info and opens
 * GroupJoinConfirmActivity. The event bus registration made in onCreate is undone in onDestroy.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseScanQRActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.zxing.view.ViewfinderView;
import com.bravevel.bravevel.job.group.GGetResultJob;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.ContactSearchArrayDataModel;
import com.bravevel.bravevel.model.ContactSearchModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.BitmapUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.List;
import java.util.Locale;

/**
 * Notes:创建联系人的方式,扫一扫二维码
 */
public class ScanLocationActivity extends BaseScanQRActivity
{


    private TextView activity_scan_location_btn_back;
    private TextView activity_scan_location_btn_album;
    public static final int REQUEST_CODE_PICK_IMAGE = 19;
    private String _JID;
    /**
     * Holds the last decoded gallery text; onActivityResult skips a picked image whose decoded
     * text equals this value.
     */
    String oldQRcode = "";
    /**
     * Keeps the listener of the latest person lookup; each person scan replaces it.
     */
    PersonInfoRespoListener listener;
    /**
     * Set in queryPersonInfo before the group-info request is sent, so getGroupInfoListener can
     * pass it to the join screen.
     */
    private String groupId;
    /**
     * Request code for ContactDetailActivity; when it returns a result other than RESULT_OK,
     * onActivityResult finishes this screen too.
     */
    public final static int UNIQUE_CODE = 11100;

    /**
     * Handles the group-info GET sent from queryPersonInfo for users who are not yet members of
     * the group.
     */
    Response.Listener<JSONObject> getGroupInfoListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // The "data" field is turned back into a string and parsed again, so the name, size
            // and owner fields can be read from it.
            JSONObject obj = JSONObject.parseObject(response.get("data").toString());
            String gName = obj.getString("name");
            String gMembers = obj.getString("size");
            String owner = obj.getString("owner");
            Intent itentGroup = new Intent(me, GroupJoinConfirmActivity.class);
            itentGroup.putExtra("gName", gName);
            itentGroup.putExtra("gMembers", gMembers);
            itentGroup.putExtra("owner", owner);
            itentGroup.putExtra("groupId", groupId);
            startActivity(itentGroup);
            // Finishes the scanner so that leaving the join screen does not come back to scanning.
            finish();
        }

    };

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_location);

        initViews();
        setListeners();

        // Registering is guarded, so a second onCreate on the same instance does not register
        // twice.
        if (!YHApplication.get().getEventBus().isRegistered(this))
        {
            YHApplication.get().getEventBus().register(this);
        }
    }

    private void initViews()
    {
        activity_scan_location_btn_back = (TextView) findViewById(R.id.activity_scan_location_btn_back);
        activity_scan_location_btn_album = (TextView) findViewById(R.id.activity_scan_location_btn_album);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.activity_scan_location_previewView);
        ViewfinderView viewfinderView = (ViewfinderView) findViewById(R.id.activity_scan_location_finderView);
        // Passes the preview surface and the viewfinder overlay to the base scanner, which needs
        // both before scanning can start.
        init(viewfinderView, surfaceView);
    }

    private void setListeners()
    {
        setBackButton(activity_scan_location_btn_back);
        activity_scan_location_btn_album.setOnClickListener(new OnAddContactClickListener());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering is guarded in the same way as registering, so a missing registration
        // causes no error.
        if (YHApplication.get().getEventBus().isRegistered(this))
        {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch is on resultCode: RESULT_OK handles the gallery pick, and any other result
        // only matters for the contact-detail request.
        switch (resultCode)
        {
            case RESULT_OK:
                if (RESULT_OK == resultCode)
                {
                    if (requestCode == REQUEST_CODE_PICK_IMAGE)
                    {
                        Uri uri = data.getData();
                        Log.e("uri", String.valueOf(uri));
                        if (uri != null)
                        {
                            // Resolves the content URI to a file path, so the extension check and
                            // bitmap decoding can work on a file.
                            String photoPath = AgentUtils.getRealImagePath(this, uri);
                            if (!AgentUtils.isImageResource(photoPath))
                            {
                                showToast("仅支持PNG及JPG图片格式，请重新选择");
                                break;
                            }
                            // A reduced bitmap is decoded before QR recognition to limit the
                            // memory used by large photos.
                            Bitmap bitmap = BitmapUtils.getSmallBitmap(photoPath);
                            String qrcode = obtainMessageFromCodeImg(bitmap);
                            // Resets a null oldQRcode to "" so the equals call below has a
                            // non-null receiver.
                            if (oldQRcode == null)
                            {
                                oldQRcode = "";
                            }
                            if (!(oldQRcode.equals(qrcode)))
                            {
                                if (qrcode == null)
                                {
                                    showToast(R.string.unknown_qr_code);
                                    // Stores null after a failed decode; the next pick resets it
                                    // to "", so another unreadable image shows the toast again.
                                    oldQRcode = qrcode;
                                } else
                                {
                                    handleScanResult(qrcode);
                                }
                            }
                        }
                    }
                }
                break;

            default:
                if (requestCode == UNIQUE_CODE)
                {
                    finish();
                }
                break;
        }

    }

    public void onEventMainThread(GGetResultJob.JobReceiveEvent event)
    {

    }

    @Override
    public void handleScanResult(String result)
    {
        // The base class is called first; the text then goes through queryPersonInfo for routing.
        super.handleScanResult(result);
        queryPersonInfo(result);
    }

    @Override
    public void handleScanException(String message)
    {
        super.handleScanException(message);
        // A camera failure shows a dialog, and dismissing it finishes the screen, because scanning
        // cannot go on without preview data.
        showInformationDialog("无法获取摄像头数据，请检查是否已经打开摄像头权限。", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                ScanLocationActivity.this.finish();
            }
        });

    }

    private void queryPersonInfo(String qrcode)
    {
        QRResult result = parse(qrcode);
        // A code without a parsable type_id suffix leaves id and _JID null and falls through to
        // the default branch.
        _JID = result.id;
        switch (result.getType())
        {

            case person:

                PersonInfoForm form = new PersonInfoForm();

                // The lookup form takes an array of user ids; a scan always sends exactly one.
                String[] user = new String[1];
                user[0] = result.id;
                form.setUser(user);

                // This helper must be released once per lookup; PersonInfoRespoListener releases
                // it in both onSuccess and onFailure.
                DatabaseHelper helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
                listener = new PersonInfoRespoListener(YHApplication.get(), false, helper, qrcode);

                HttpUtils.post(ServerConstants.Path.GET_PERSON_INFO(me), form, listener);
                break;
            case group:
                GroupMemberLogic droupMemberlogic = new GroupMemberLogic(this.getHelper());
                // Checks the local member table for this group id and the signed-in user's id, to
                // tell whether the user already belongs to the group.
                List<GroupMember> list = droupMemberlogic.getMemberById(result.id, AgentSharedPreferences.getUserInfo(me).getUser_id());
                if (list != null && list.size() > 0)
                {
                    Intent intentSiglChat = new Intent();
                    intentSiglChat.setClass(this, SingleChatActivity.class);
                    intentSiglChat.putExtra("isFinish", true);
                    intentSiglChat.putExtra("fromJid", result.id);
                    // chatType 1 opens SingleChatActivity in group mode, and isFinish is passed
                    // along with the group id as fromJid.
                    intentSiglChat.putExtra("chatType", 1);
                    ChatSessionLogic sessionLogic = new ChatSessionLogic(this.getHelper());
                    ChatSession session = sessionLogic.selectByChatId(result.id);
                    if (session != null)
                    {
                        // The unread count is added only when a local session exists for this
                        // group.
                        intentSiglChat.putExtra("unreadCount", session.getCount());
                    }
                    startActivity(intentSiglChat);
                    finish();
                } else
                {
                    groupId = result.id;
                    String url = ServerConstants.Path.GET_GROUP_INFO(YHApplication.get());
                    // The group id is appended directly to the base path, so the request for group
                    // 42 is the base path followed by "42".
                    url = url + result.id;
                    JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, getGroupInfoListener, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showToast("群信息取得失败");
                        }

                    });
                    YHApplication.get().getRequestQueue().add(request);
                }
                break;
            case project:
                showToast("功能尚未开发完毕");
                break;
            case team:
                showToast("功能尚未开发完毕");
                break;
            default:
                // Unknown types and unparsable codes open the whole scanned text in the in-app web
                // view as a URL.
                Intent intent2 = new Intent(this, WebViewYHActivity.class);
                intent2.putExtra("url", qrcode);
                startActivity(intent2);
                break;
        }

    }

    /**
     * Reads only the text after the last '/', split on '_'. For example "a/Group_42" gives
     * ["Group","42"], so the type is group and the id is "42". "a/user_42" gets type unknown and
     * id "42". "a/group_4_2" has three parts, so it stays unknown with a null id.
     */
    public QRResult parse(String in)
    {
        QRResult result = new QRResult();
        int idx = in.lastIndexOf("/");
        if (idx != -1)
        {
            String[] infos = in.substring(idx + 1).split("_");
            if (infos.length == 2)
            {
                try
                {
                    result.setType(QRType.fromString(infos[0]));
                    result.setId(infos[1]);
                } catch (IllegalArgumentException e)
                {
                    result.setType(QRType.unknown);
                    result.setId(infos[1]);
                }
            }
        }
        return result;
    }

    /**
     * Parsed QR payload; with no-arg construction the type defaults to unknown and the id to null.
     */
    public class QRResult
    {

        private QRType type = QRType.unknown;
        private String id = null;

        public QRResult()
        {

        }

        public QRResult(QRType type, String id)
        {
            this.type = type;
            this.id = id;
        }

        public QRResult(String id)
        {
            this.id = id;
        }

        public QRType getType()
        {
            return type;
        }

        public void setType(QRType type)
        {
            this.type = type;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

    }

    public enum QRType
    {

        person, group, project, team, unknown;

        public static QRType fromString(String string)
        {
            // Lower-cases with Locale.US so matching does not depend on the device locale. valueOf
            // throws IllegalArgumentException for names it does not know, and parse catches that.
            return valueOf(string.toLowerCase(Locale.US));
        }

    }

    private class PersonInfoForm extends BaseForm
    {
        String[] user = null;

        public String[] getUser()
        {
            return user;
        }

        public void setUser(String[] user)
        {
            this.user = user;
        }

    }

    /**
     * Handles the person lookup response and, on success or failure, releases the database helper
     * taken in queryPersonInfo.
     */
    private class PersonInfoRespoListener extends JsonAsyncRespoListener
    {

        DatabaseHelper helper;
        String qrCode;

        public PersonInfoRespoListener(Context context, boolean isShowProgress, DatabaseHelper helper, String qrCode)
        {
            super(context, isShowProgress);
            this.helper = helper;
            this.qrCode = qrCode;
        }

        @Override
        public void onSuccess(org.json.JSONObject response)
        {
            super.onSuccess(response);
            ContactModel model;
            try
            {
                // The release sits in finally, so the helper is freed even if parsing or the
                // database query throws.
                model = searchContactInfo(response, helper);
            } finally
            {
                OpenHelperManager.releaseHelper();
            }
            // A null model means the server found no user, so the scanned text is opened as a web
            // page instead.
            if (model == null)
            {
                Intent intent2 = new Intent(ScanLocationActivity.this, WebViewYHActivity.class);
                intent2.putExtra("url", qrCode);
                startActivity(intent2);
            } else
            {
                toContactInfo(model);
            }

        }

        @Override
        public void onFailure(Throwable e, org.json.JSONObject response)
        {
            super.onFailure(e, response);
            OpenHelperManager.releaseHelper();
            ScanLocationActivity.this.showToastLongTime("连接异常，信息失败失败，请稍后重试。");
        }

    }

    // 搜索联系人信息
    private ContactModel searchContactInfo(org.json.JSONObject result, DatabaseHelper helper)
    {
        // Only the first search result is used, and a result without a user id gives null, which
        // the caller treats as "not a person".
        ContactModel model = null;
        ContactSearchArrayDataModel info = JSON.parseObject(result.toString(), ContactSearchArrayDataModel.class);
        ContactSearchModel[] datas = info.getData();
        if (null == datas || datas.length == 0)
        {
        } else
        {
            ContactSearchModel data = datas[0];
            if (data.getUser_id() != null)
            {
                model = new ContactModel();
                model.setContactId(data.getUser_id());
                model.setContactName(data.getUser_name());
                model.setRegion(data.getAddress());
                model.setSignature(data.getSignature());
                model.setProfilephoto(data.getProfile_photo());
                model.setYuke(data.getYuke());
                model.setContactId(data.getUser_id());

                // 联系人表
                ContactLogic logic = new ContactLogic(helper);
                Contacts dto = new Contacts();
                dto.setContactid(data.getUser_id());
                List<Contacts> list = logic.selectByJid(dto);
                if (list != null && list.size() > 0)
                {
                    // Flag "1" marks a user already in the local contacts table; otherwise the
                    // flag is left unset.
                    model.setContactFlag("1");
                }
            }
        }
        return model;
    }

    private void toContactInfo(ContactModel model)
    {
        Intent intent = new Intent();
        intent.setClass(this, ContactDetailActivity.class);
        intent.putExtra("contactId", model.getContactId());
        // Started for a result with UNIQUE_CODE so that a non-OK return can close this scanner in
        // onActivityResult.
        startActivityForResult(intent, UNIQUE_CODE);
    }

    public class OnAddContactClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.activity_scan_location_btn_album:
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    // The picker is asked for the "image/jpeg" MIME type, while onActivityResult
                    // still checks the chosen file for PNG or JPG.
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                    startActivityForResult(pickIntent, REQUEST_CODE_PICK_IMAGE);
                    break;
                default:
                    break;
            }

        }
    }


}
