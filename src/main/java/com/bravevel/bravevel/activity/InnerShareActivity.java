/*
 * Takes text or an image shared from another app, lets the user pick one of their chat sessions,
 * and sends the shared link to that session as a chat message with an icon. onCreate splits the
 * shared text into url and title and loads the session list into the adapter. When no image came
 * with the share, it also loads the page in a WebView. Pressing send runs sendUrlTask, which looks
 * for a favicon on the site. Without one, an image (the shared one or a capture of the page)
 * passes through getUploadToken, OnGetFileUploadTokenSuccess and upload before
 * sendInnerShareRequest posts the message. The send button stays unclickable from the tap until a
 * failure path re-enables it or success closes the screen.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONType;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.form.FileUploadForm;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.form.InnerShareFormExt;
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.model.InnershareChatSessionModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

import org.json.JSONObject;

public class InnerShareActivity extends BaseDbActivity {
    private WebView webView_picture;
    /**
     * Link cut from the shared text, from the first "http" to the end. It stays null when the text
     * has none, and it serves both as the page the WebView loads and as the message body.
     */
    private String url;
    /**
     * Text shown as the share's title, taken from the part of the shared text before the link.
     */
    private String title;
    private TextView innershare_session_back;
    private TextView innershare_session_btn_send;
    private ListView innershare_listview;
    /**
     * Sessions read from ChatSessionLogic in onCreate. The adapter and the item click listener
     * read this same field, and after a tap exactly one entry has its selected flag set.
     */
    private List<InnershareChatSessionModel> list = new ArrayList<InnershareChatSessionModel>();
    private ChatSessionListAdapter chatSessionListAdapter;
    /**
     * Session the message goes to. It is null until a row is tapped, and the send listener refuses
     * to send while it is null.
     */
    private InnershareChatSessionModel selectModel;
    private Context mContext;
    /**
     * onActivityResult closes the screen only for this request code combined with RESULT_CANCELED.
     */
    final static int requestCodeForLogin = 10;
    /**
     * Set by sendUrlTask only when the favicon answers HTTP 200, and read by sendInnerShareRequest
     * when no uploaded key is given.
     */
    private String iconUrl;
    /**
     * Image shared through EXTRA_STREAM, or after a page capture the file URI of the saved JPEG.
     * Whether it is null decides both if the WebView loads the page and which branch sendUrlTask
     * takes.
     */
    private Uri imageUri;
    private DisplayImageOptions options;
    /**
     * Created only when no image was shared, and dismissed when the page finishes loading.
     */
    CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_share);
        mContext = getApplicationContext();
        isInnerShare = true;

        UserModel model = AgentSharedPreferences.getUserInfo(me);
        // A missing stored user, or one whose login id and password are both null, counts as
        // logged out; the screen closes and none of the setup below runs.
        if (model == null || (model.getLoginId() == null && model.getPassword() == null)) {
            showToast("请先登录云活");
            exit();
            finish();
        } else {

            String shareTextTitle = "";
            Intent intent = getIntent();
            String temp = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (temp != null) {
                int start = temp.indexOf("http");
                if (start != -1) {
                    url = temp.substring(start, temp.length());
                    shareTextTitle = temp.substring(0, start);
                }

            }

            // 标题取【】之间的文字，没有则取链接前的全部文字
            int start = shareTextTitle.indexOf("【");
            int end = shareTextTitle.indexOf("】");

            // For the example above the title becomes "Trip notes". With only one bracket, or 】
            // before 【, the whole text before the link is kept.
            if (start == -1 || end == -1 || end < start) {
                title = shareTextTitle;
            } else {
                title = shareTextTitle.substring(start + 1, end);
            }

            imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(mContext, 5)))// 图片圆角
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .build();

            webView_picture = (WebView) findViewById(R.id.webView_picture);

            innershare_session_back = (TextView) findViewById(R.id.innershare_session_back);
            innershare_session_btn_send = (TextView) findViewById(R.id.innershare_session_btn_send);

            innershare_session_back.setOnClickListener(onBackClickListener);
            innershare_session_btn_send.setOnClickListener(onSendClickListener);

            innershare_listview = (ListView) findViewById(R.id.innershare_listview);
            chatSessionListAdapter = new ChatSessionListAdapter();
            innershare_listview.setAdapter(chatSessionListAdapter);
            innershare_listview.setOnItemClickListener(onInnerShareOnClickListener);

            ChatSessionLogic chatSessionLogic = new ChatSessionLogic(getHelper());
            // Replaces the empty list the field started with. The adapter reads the field on every
            // call, so it shows this list without being recreated.
            list = chatSessionLogic.getInnerShareChatSessionList(null, false);

            // The page is loaded only when no image was shared. Its drawing cache is what
            // sendUrlTask captures when there is neither a favicon nor an image.
            if (imageUri == null) {
                dialog = new CustomProgressDialog(me);
                dialog.setMessage("加载中");
                dialog.show();

                WebSettings webSettings = webView_picture.getSettings();
                webSettings.setJavaScriptEnabled(true);

                // Needed so that getDrawingCache can later return a bitmap of the rendered page.
                webView_picture.setDrawingCacheEnabled(true);

                webView_picture.loadUrl(url);
                webView_picture.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The progress dialog exists only in this branch, so only this callback
                        // dismisses it.
                        dialog.dismiss();

                    }
                });
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen the same way the back button does.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exit();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            exit();
            finish();
        }
    };

    private View.OnClickListener onSendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (selectModel == null) {
                showToast("请选择一个聊天");
            } else {
                // Blocks a second tap from starting a parallel send. Each failure handler below
                // turns clicking back on.
                innershare_session_btn_send.setClickable(false);
                new sendUrlTask().execute();
            }
        }
    };

    AdapterView.OnItemClickListener onInnerShareOnClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clearing every flag before setting the tapped one keeps a single check mark. The
            // position indexes list directly, matching getItemId.
            for (InnershareChatSessionModel model : list) {
                model.setIsSelecte(false);
            }
            list.get(position).setIsSelecte(true);
            selectModel = list.get(position);

            chatSessionListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Leaving the login screen without logging in (RESULT_CANCELED) closes
        // this share screen too.
        if (requestCode == requestCodeForLogin && resultCode == RESULT_CANCELED) {
            exit();
            finish();
        }
    }

    /**
     * Caches a row's three child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {

        ImageView innershare_list_item_selected;
        ImageView innershare_list_item_session_img_avatar;
        TextView innershare_list_item_session_name;
    }

    private class ChatSessionListAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {

            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.innershare_listview_item, null);

                holder = new ViewHolder();

                holder.innershare_list_item_session_img_avatar = (ImageView) view
                        .findViewById(R.id.innershare_list_item_session_img_avatar);
                holder.innershare_list_item_session_name = (TextView) view
                        .findViewById(R.id.innershare_list_item_session_name);
                holder.innershare_list_item_selected = (ImageView) view.findViewById(R.id.innershare_list_item_selected);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            InnershareChatSessionModel model = list.get(position);

            holder.innershare_list_item_session_name.setText(model.getNickName());

            displayImage(model.getAvatar(), holder.innershare_list_item_session_img_avatar);

            if (model.isSelecte()) {
                holder.innershare_list_item_selected.setVisibility(View.VISIBLE);
            } else {
                holder.innershare_list_item_selected.setVisibility(View.INVISIBLE);
            }

            return view;
        }

    }

    /**
     * Loads an avatar URL through the shared ImageLoader with the options built in onCreate. The
     * listener does nothing, so a failed load just shows the default avatar those options set.
     */
    private void displayImage(String imgJid, final ImageView imageView) {
        ImageLoader.getInstance().displayImage(imgJid, imageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private class sendUrlTask extends AsyncTask<Void, Void, Boolean> {
        // 检查分享链接所在站点是否有 favicon，可用则作为分享图标
        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean success = false;
            HttpURLConnection conn = null;
            try {
                URL urlTemp = new URL(url);

                String urlTempText = urlTemp.getProtocol() + "://" + urlTemp.getHost() + "/favicon.ico";

                URL urlIcon = new URL(urlTempText);
                conn = (HttpURLConnection) urlIcon.openConnection();

                // Only HTTP 200 counts. Any other code, or an exception such as a null or
                // malformed url, leaves success false.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    iconUrl = urlTempText;
                    success = true;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                // An empty key makes sendInnerShareRequest send iconUrl with the flag "0".
                sendInnerShareRequest("");
            } else if (imageUri != null) {
                getUploadToken();
            }else{
                // 没有图标时截取网页画面上传
                Bitmap bt = webView_picture.getDrawingCache();
                // The cache can be null if the page was never drawn; the send is then abandoned
                // and the button re-enabled.
                if (bt == null) {
                    showToast("发送失败");
                    innershare_session_btn_send.setClickable(true);
                    return;
                }

                // The current time in milliseconds gives each capture its own file name in the
                // image cache directory.
                String localFilePath = AgentUtils.getImageCachePath()+"temp_innerShare_"+System.currentTimeMillis()+".jpg";

                FileOutputStream out = null;
                File imageFile = null;
                try {
                    imageFile = new File(localFilePath);

                    if (!imageFile.exists()) {
                        imageFile.getParentFile().mkdirs();
                        imageFile.createNewFile();
                    }

                    out = new FileOutputStream(imageFile);
                    // Saved as JPEG at quality 40 to keep the upload small.
                    bt.compress(Bitmap.CompressFormat.JPEG, 40, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("发送失败");
                    innershare_session_btn_send.setClickable(true);
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Pointing imageUri at the saved file lets the token handler read the capture the
                // same way it reads a shared image.
                imageUri =  Uri.fromFile(imageFile);
                getUploadToken();
            }
        }
    }

    /**
     * Asks the server for an upload token with a Volley POST. The body is the bytes of the form's
     * toString, and the reply goes to OnGetFileUploadTokenSuccess or OnGetFileUploadTokenError.
     */
    private void getUploadToken() {
        final FileUploadForm form = new FileUploadForm();

        form.setLogic_type("0");

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path
                .GET_FILE_UPLOAD_TOKEN(YHApplication.get()), new OnGetFileUploadTokenSuccess(), new OnGetFileUploadTokenError()) {
            @Override
            public byte[] getBody() {
                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * s is the key the finished upload was stored under. Passing it on makes the message's icon
     * refer to the uploaded file.
     */
    private class UploadCompleteHandler implements UpCompletionHandler {
        @Override
        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
            if (responseInfo.isOK()) {
                sendInnerShareRequest(s);
            } else {
                innershare_session_btn_send.setClickable(true);
                showToast("发送失败");
            }
        }

    }

    /**
     * Builds and posts the chat message. ext carries the url, title and icon, the body wraps ext
     * with type "text" and the url, and the form addresses the message from the current user to
     * the selected session.
     */
    private void sendInnerShareRequest(String s) {
        InnerShareFormExt ext = new InnerShareFormExt();
        ext.setUrl(url);

        // A blank key means no upload happened, so the favicon URL is used with flag "0".
        // Otherwise the uploaded key is used with flag "1".
        if (AgentUtils.isBlank(s)) {
            ext.setIsQiniu("0");
            ext.setIcon(iconUrl);
        } else {
            ext.setIsQiniu("1");
            ext.setIcon(s);
        }

        ext.setTitle(title);


        InnerShareFormBody body = new InnerShareFormBody();
        body.setType("text");
        body.setBody(url);
        body.setExt(ext);

        SendImInnerShareForm form = new SendImInnerShareForm();

        UserModel modelMe = AgentSharedPreferences.getUserInfo(me);

        form.setFrom(modelMe.getUser_id() + "@im.example/mobile");
        form.setTo(selectModel.getChatid() + "@im.example");
        // Sessions of type 1 are sent as "gchat"; all other types are sent as "chat".
        if (selectModel.getType() == 1) {
            form.setType("gchat");
        } else {
            form.setType("chat");
        }
        form.setBody(body.toString());

        // Restores the request token from shared preferences when the application holds none,
        // before HttpUtils.post sends the form.
        if (AgentUtils.isBlank(YHApplication.get().getToken())) {
            String token = AgentSharedPreferences.getYHRequsetToken(mContext);
            YHApplication.get().setToken(token);
        }
        HttpUtils.post(ServerConstants.Path.SENDIM(mContext), form, new SendImResponseHandler(mContext, "发送中.."));
    }

    /**
     * The message is handed to the base listener as its progress text. Success closes the screen,
     * while failure re-enables send and keeps the screen open.
     */
    private class SendImResponseHandler extends JsonAsyncRespoListener {

        public SendImResponseHandler(Context context, String message) {
            super(context, message);
        }

        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);

            showToast("发送成功");

            exit();
            finish();
        }

        @Override
        public void onFailure(Throwable e, JSONObject response) {
            super.onFailure(e, response);
            innershare_session_btn_send.setClickable(true);
            showToast("发送失败");
        }
    }

    private class OnGetFileUploadTokenSuccess implements Response.Listener<com.alibaba.fastjson.JSONObject> {

        @Override
        public void onResponse(com.alibaba.fastjson.JSONObject response) {

            // The response's data object supplies the key and token that upload needs.
            FileUploadModel model = JSON.parseObject(response.getJSONObject("data").toJSONString(), FileUploadModel
                    .class);


            // imageUri is opened through the content resolver, so both the file URI set after a
            // page capture and a shared content URI work.
            Bitmap temp = null;
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(imageUri);
                temp = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // If the image cannot be decoded, the upload is skipped and the button re-enabled.
            if (temp == null) {
                showToast("发送失败");
                innershare_session_btn_send.setClickable(true);
                return;
            }

            //以较短边为边长生成正方形图片
            int side = Math.min(temp.getWidth(), temp.getHeight());
            Bitmap target = Bitmap.createBitmap(temp, 0, 0, side, side);

            // The cropped square goes into a new cache file, separate from any capture file.
            String localFilePath = AgentUtils.getImageCachePath()+"temp_innerShare_"+System.currentTimeMillis()+".jpg";

            FileOutputStream out = null;
            File imageFile = new File(localFilePath);
            try {
                if (!imageFile.exists()) {
                    imageFile.getParentFile().mkdirs();
                    imageFile.createNewFile();
                }

                out = new FileOutputStream(imageFile);
                target.compress(Bitmap.CompressFormat.JPEG, 40, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 上传
            upload(localFilePath, model.getKey(), model.getToken());
        }
    }

    /**
     * A FileRecorder in the image cache directory stores upload progress, keyed by keyGen. If it
     * cannot be created, recorder stays null and is still passed to the configuration.
     */
    private void upload(String localFilePath, String fileForm, String uptoken) {
        String dirPath = AgentUtils.getImageCachePath();

        Recorder recorder = null;

        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // The record key joins the upload key with the reversed absolute path, so key "k"
                // and file "/c/a.jpg" give "k_._gpj.a/c/".
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }

        };

        Configuration config = new Configuration.Builder().recorder(recorder, keyGen).build();
        UploadManager uploadManager = new UploadManager(config);
        // Uploads the file under the server-given key and token, and UploadCompleteHandler
        // receives the result.
        uploadManager.put(localFilePath, fileForm, uptoken, new UploadCompleteHandler(),
                new UploadOptions(null, null, false, null, null));
    }

    /**
     * When the token request fails, nothing is uploaded and the button is re-enabled.
     */
    private class OnGetFileUploadTokenError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            showToast("发送失败");
            innershare_session_btn_send.setClickable(true);
        }
    }

    /**
     * Form posted by sendInnerShareRequest: type is "chat" or "gchat", from and to are the
     * addresses, and body is the serialized InnerShareFormBody.
     */
    public class SendImInnerShareForm extends BaseForm {
        private String type;
        private String from;
        private String to;
        private String body;

        public SendImInnerShareForm() {
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    /**
     * The annotation fixes fastjson's field order as type, body, ext. An instance is nested as a
     * string in SendImInnerShareForm's body.
     */
    @JSONType(orders = {"type", "body", "ext"})
    public class InnerShareFormBody extends BaseForm {
        private String type;
        private String body;
        private InnerShareFormExt ext;

        public InnerShareFormBody() {
            super();
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public InnerShareFormExt getExt() {
            return ext;
        }

        public void setExt(InnerShareFormExt ext) {
            this.ext = ext;
        }
    }

}
