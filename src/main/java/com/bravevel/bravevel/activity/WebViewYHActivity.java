/*
 * Shows a web page inside the app and lets the user open it in the system browser, forward it to a
 * chat, or email its address. The URL, an optional fixed title, a share icon and an icon-source
 * flag come from intent extras; a loading dialog stays up until the page finishes or fails, and
 * the two WebView clients share the isError flag to decide between page and error layout.
 * Forwarding to chat needs an icon: a given icon is used directly; otherwise a background task
 * probes the site's favicon. If that fails, a snapshot of the WebView is saved, an upload token is
 * requested, the image is cropped and uploaded, and the stored key is sent. Banner-opened pages
 * also report time on screen between onResume and onPause.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.form.FileUploadForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.TalkingDataUtils;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.msg.body.YHMsgTextExt;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.FileUploadModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.velbelix.android.views.CustomProgressDialog;

import org.json.JSONObject;

/**
 * 类: {@link com.bravevel.bravevel.activity.WebViewYHActivity}<br>
 * 功能描述: 应用内浏览器<br>
 */
public class WebViewYHActivity extends BaseActivity {
    /**
     * Intent extra key for the address to load; initData reads it, and it is also the address
     * shared by every popup menu action.
     */
    public static final String URL = "url";

    private WebView activity_webview_web;
    private View activity_webview_button_more;
    private TextView activity_web_view_yh_title;
    private View activity_web_view_yh_back;
    private View activity_webview_error_layout;
    private View activity_webview_note_type;
    private PopupMenu popup;
    private String url;
    private Uri imageUri;
    private CustomProgressDialog customProgressDialog;
    /**
     * Set by onReceivedError and cleared by shouldOverrideUrlLoading when a new navigation starts;
     * while it is true, onPageFinished leaves the error layout showing.
     */
    private boolean isError;
    /**
     * Stays false unless the intent carries a "from_banner" extra, and only then are the analytics
     * calls in onResume and onPause made.
     */
    private boolean fromBanner =  false;
    /**
     * Holds the timestamp taken in onResume; onPause subtracts it to get the milliseconds spent on
     * the page.
     */
    private long duration;
    private String titleStr = "";
    private String icon; //分享的图片
    /**
     * "1" means icon already holds an uploaded key, so forwarding sends it without probing or
     * uploading.
     */
    private String isQiniu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_yh);

        // Views must be found before setListeners attaches to them and before initData configures
        // and loads the WebView.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromBanner) {
            duration =  System.currentTimeMillis();
            TalkingDataUtils.startAnalytics(this, "轮播图-网页");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fromBanner) {
            // Elapsed time in milliseconds, e.g. resumed at 1000 and paused at 4500 gives 3500.
            int time = (int) (System.currentTimeMillis() - duration);
            duration = System.currentTimeMillis();
            AnalyticsBaseUtil.captureEventValue(this, AnalyticsEvent.BANNER_DETAIL_TIME, "网页", time);
            TalkingDataUtils.endAnalytics(this, "轮播图-网页");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        dismissLoadingDialog();
        // Passing true also removes the disk cache files, not just the in-memory cache.
        activity_webview_web.clearCache(true);
    }

    private void initViews() {
        activity_webview_button_more = findViewById(R.id.activity_webview_button_more);
        activity_webview_note_type = findViewById(R.id.activity_webview_note_type);
        activity_webview_error_layout = findViewById(R.id.activity_webview_error_layout);
        activity_webview_web = (WebView) findViewById(R.id.activity_webview_web);
        activity_web_view_yh_title = (TextView) findViewById(R.id.activity_web_view_yh_title);
        activity_web_view_yh_back = findViewById(R.id.activity_web_view_yh_back);
        // Hidden until onPageFinished runs without an error, so the menu cannot be used on a blank
        // or failed page.
        activity_webview_button_more.setVisibility(View.GONE);
        // titleStr still holds its empty initial value here because initData has not run, so the
        // label is cleared.
        setTitle("");

        // Item ids 1, 2 and 3 are the values matched by the switch in the menu click listener.
        popup = new PopupMenu(this, activity_webview_note_type);
        popup.getMenu().add(0, 1, 0, R.string.action_yh_web);
        popup.getMenu().add(0, 2, 0, R.string.action_yh_send);
        popup.getMenu().add(0, 3, 0, R.string.action_yh_mail);
    }

    private void setListeners() {
        activity_webview_button_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show();
            }
        });
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1: //默认浏览器打开
                        JumpUtils.gotoDefaultBrowser(WebViewYHActivity.this, url);

                        break;
                    case 2: //转发到云活聊天
                        // 进入选择界面
                        if("1".equals(isQiniu)){
                            sendInnerShareRequest(icon, "1");
                        } else {
                            if (!AgentUtils.isBlank(icon))
                                sendInnerShareRequest(icon, "0");
                            else {
                                // The favicon probe makes a network request, so it runs in an
                                // AsyncTask; the dialog stays up until sendInnerShareRequest or an
                                // error handler closes it.
                                showLoadingDialog();
                                new sendUrlTask().execute();
                            }
                        }

                        break;
                    case 3: //分享到 邮箱
                        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                        myIntent.setType("plain/text");
                        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                activity_webview_web.getTitle());
                        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
                        startActivity(Intent.createChooser(myIntent, "mail"));
                        break;
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });
        activity_web_view_yh_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        showLoadingDialog();
        Intent intent = getIntent();
        url = intent.getStringExtra(URL);
        titleStr = intent.getStringExtra("titleStr");
        icon = intent.getStringExtra("icon");
        isQiniu = intent.getStringExtra("isQiniu");
        // Without the extra, fromBanner keeps its default of false.
        if (intent.hasExtra("from_banner")) {
            fromBanner =  intent.getBooleanExtra("from_banner", false) ;
        }
        activity_webview_web.getSettings().setJavaScriptEnabled(true);
        activity_webview_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        activity_webview_web.getSettings().setUseWideViewPort(true);
        activity_webview_web.getSettings().setLoadWithOverviewMode(true);
        activity_webview_web.getSettings().setSupportZoom(true);
        activity_webview_web.getSettings().setBuiltInZoomControls(true);

        // Needed so sendUrlTask can call getDrawingCache to take a snapshot when no favicon is
        // found.
        activity_webview_web.setDrawingCacheEnabled(true);

        activity_webview_web.setWebChromeClient(new YHWebChromeClient());
        activity_webview_web.setWebViewClient(new YHWebViewClient());
        activity_webview_web.loadUrl(url);

        //使用系统默认浏览器下载
        activity_webview_web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only http and https downloads are handed to the system with ACTION_VIEW; any
                // other scheme is ignored.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }
            }
        });
    }

    private class YHWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Closing at 100 as well as in onPageFinished is harmless because dismissLoadingDialog
            // does nothing when no dialog is showing.
            if (newProgress == 100)
                dismissLoadingDialog();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

    private class YHWebViewClient extends WebViewClient {

        public YHWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // On an error page the error layout set by onReceivedError must stay visible, so
            // nothing here is shown.
            if (!isError) {
                dismissLoadingDialog();
                activity_webview_button_more.setVisibility(View.VISIBLE);
                activity_webview_error_layout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                // The page title is shown only when no fixed titleStr was passed in.
                setTitle(view.getTitle());
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Clears the previous failure so the next page can be shown; returning the super
            // result lets the WebView load the link itself.
            isError = false;
            activity_webview_error_layout.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isError = true;
            view.stopLoading();
            dismissLoadingDialog();
            activity_webview_button_more.setVisibility(View.GONE);
            activity_webview_error_layout.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            // Even this failure text is replaced by titleStr when a fixed title was given.
            setTitle("加载失败");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            handler.cancel();
        }
    }

    private void setTitle(String title) {
        // A nonblank titleStr always wins, e.g. with titleStr "News" every page and the error case
        // show "News".
        if (AgentUtils.isBlank(titleStr))
            activity_web_view_yh_title.setText(title);
        else
            activity_web_view_yh_title.setText(titleStr);
    }

    private void showLoadingDialog() {
        // Only creates a dialog when none is showing, so repeated calls do not stack dialogs, and
        // never on a finishing activity.
        if (customProgressDialog == null || !customProgressDialog.isShowing()) {
            if(isFinishing()){
                return;
            }
            customProgressDialog = new CustomProgressDialog(this);
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setMessage(getString(R.string.loading_page));
            customProgressDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            // Dropping the reference makes the next showLoadingDialog build a new dialog.
            customProgressDialog = null;
        }
    }

    /**
     * Runs the favicon check off the main thread and, on the main thread afterwards, either shares
     * the favicon or starts the snapshot upload chain.
     */
    private class sendUrlTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean b = false;
            String urlTempText = "";
            HttpURLConnection conn = null;
            try {
                URL urlTemp = new URL(url);
                urlTempText = urlTemp.getProtocol() + "://" + urlTemp.getHost() + "/favicon.ico";
                URL urlIcon = new URL(urlTempText);
                conn = (HttpURLConnection) urlIcon.openConnection();
                // Only a 200 response counts as a usable icon; any other code leaves icon
                // unchanged and returns false.
                if (conn.getResponseCode() == 200) {
                    // Written on the background thread and read by onPostExecute on the main
                    // thread after the task ends.
                    icon = urlTempText; //取域名图标
                    b = true;
                } else {
                    b = false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure, including a malformed url, falls back to the snapshot path.
                b = false;
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) { //使用正确的图片
                sendInnerShareRequest(icon, "0");
            } else {
                Bitmap bt = null;

                bt = activity_webview_web.getDrawingCache();

                //创建临时图片
                String localFilePath = AgentUtils.getImageCachePath() + "temp_innerShare_" + System.currentTimeMillis() + ".jpg";
                File imageFile = null;
                FileOutputStream out = null;
                try {
                    imageFile = new File(localFilePath);
                    if (!imageFile.exists()) {
                        imageFile.getParentFile().mkdirs();
                        imageFile.createNewFile();
                    }
                    out = new FileOutputStream(imageFile);
                    // Quality 10 keeps the snapshot small; it is only a source for the cropped
                    // preview made later.
                    bt.compress(Bitmap.CompressFormat.JPEG, 10, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null)
                            out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The token success handler decodes the file again from this URI, so it must be
                // set before getUploadToken runs.
                imageUri = Uri.fromFile(imageFile);
                // Starts the chain token request, then crop and upload, then sendInnerShareRequest
                // with the uploaded key.
                getUploadToken();
            }
        }
    }

    /**
     * 上传文件操作 - 获取Token
     */
    private void getUploadToken() {
        final FileUploadForm form = new FileUploadForm();
        form.setLogic_type("0");

        JsonObjectRequest myReq = new YHJsonObjectRequest(Request.Method.POST
                , ServerConstants.Path.GET_FILE_UPLOAD_TOKEN(YHApplication.get())
                , new OnGetFileUploadTokenSuccess()
                , new OnGetFileUploadTokenError()) {
            @Override
            public byte[] getBody() {
                // The request body is the form's toString text encoded with the platform default
                // charset.
                return form.toString().getBytes();
            }
        };
        YHApplication.get().getRequestQueue().add(myReq);
    }

    private class OnGetFileUploadTokenSuccess implements
            Response.Listener<com.alibaba.fastjson.JSONObject> {
        @Override
        public void onResponse(com.alibaba.fastjson.JSONObject response) {
            // Expects a "data" object whose fields map to FileUploadModel, supplying the key and
            // token used by upload.
            com.alibaba.fastjson.JSONObject data = response.getJSONObject("data");
            FileUploadModel model = JSON.parseObject(data.toJSONString(), FileUploadModel.class);
            //上传预览图
            Bitmap temp = BitmapFactory.decodeFile(imageUri.getPath());
            // This takes a square from the top-left whose side equals the shorter of the image
            // width and height. For example, 1080×1920 gives 1080×1080.
            int side = Math.min(temp.getWidth(), temp.getHeight());
            Bitmap target = Bitmap.createBitmap(temp, 0, 0, side, side);
            //创建临时图片
            String localFilePath = AgentUtils.getImageCachePath() + "temp_innerShare_" + System.currentTimeMillis() + ".jpg";
            File imageFile = null;
            FileOutputStream out = null;
            try {
                imageFile = new File(localFilePath);
                if (!imageFile.exists()) {
                    imageFile.getParentFile().mkdirs();
                    imageFile.createNewFile();
                }
                out = new FileOutputStream(imageFile);
                // The cropped preview is saved at quality 40 to a new timestamped file, separate
                // from the snapshot.
                target.compress(Bitmap.CompressFormat.JPEG, 40, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Uploads the cropped file, not the original snapshot, under the key and token from
            // the server.
            upload(localFilePath, model.getKey(), model.getToken());
        }
    }

    private class OnGetFileUploadTokenError implements
            Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Closes the dialog left open by the menu action so the user is not stuck behind it.
            dismissLoadingDialog();
            showToast("发送失败");
        }
    }

    /**
     * 文件上传到七牛
     *
     * @param filePath 文件名
     * @param key      需要保存到服务器的key
     * @param token    验证token
     */
    private void upload(String filePath, String key, String token) {
        // FileRecorder stores upload progress in the image cache directory; if its constructor
        // throws, recorder stays null.
        String dirPath = AgentUtils.getImageCachePath();
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Names each progress record by the key plus the reversed file path, e.g. key "k" and path
        // "/c/x.jpg" give "k_._gpj.x/c/".
        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        Configuration config = new Configuration.Builder()
                .recorder(recorder, keyGen).build();
        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(filePath, key, token,
                new UploadCompleteHandler(), new UploadOptions(null, null, false,
                        null, null));
    }

    // 上传异步返回处理
    private class UploadCompleteHandler implements UpCompletionHandler {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            // On success the stored key, not a full address, is sent with flag "1" so the receiver
            // knows it is an uploaded image.
            if (info.isOK()) {
                sendInnerShareRequest(key, "1");
            } else {
                dismissLoadingDialog();
                showToast("预览图上传失败");
            }
        }
    }

    /**
     * Every forward path ends here: builds a text message whose body is the url and whose ext
     * holds title, icon and icon-source flag, then opens chat selection with it.
     */
    private void sendInnerShareRequest(String key, String isQiniu) {
        // Closes any dialog opened by the favicon or upload paths before leaving this screen.
        dismissLoadingDialog();

        YHMsgTextExt ext = new YHMsgTextExt();
        // Uses the label text, so a fixed titleStr or the loaded page title becomes the shared
        // title.
        ext.setTitle(activity_web_view_yh_title.getText().toString());
        ext.setIsQiniu(isQiniu); //是否是七牛上的图片
        ext.setIcon(key); //图片的key
        ext.setUrl(url);
        YHMsgText body = new YHMsgText(url);
        body.setExt(ext);
        ChatMsgModel chatMsgModel = new ChatMsgModel();
        // The message is passed as the body's string form, typed as plain text for
        // SelectChatSessionActivity.
        chatMsgModel.setMessage(body.toString());
        chatMsgModel.setMsgType(AgentConstants.MessageType.TEXT);
        Intent intent = new Intent();
        intent.setClass(me, SelectChatSessionActivity.class);
        intent.putExtra("message", chatMsgModel);
        startActivity(intent);
    }
}
