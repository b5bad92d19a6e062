/*
 * Shows one remote image inside a WebView so it can be zoomed and centred on a black background.
 * onCreate reads the address from the arguments, onCreateView binds the views and configures the
 * WebView, and onViewCreated resolves a local copy: first the image loader's disk cache, then a
 * file named by the MD5 of the address, downloading into that file when it is absent. loadView
 * measures the bitmap, builds an HTML page with a computed top margin and width, and loads it. The
 * page reports success or failure through JavaScript alerts, which MyWebChromeClient turns into
 * mHandler messages that update the progress bar and text. A confirmed single tap closes the host
 * activity.
 */
package com.bravevel.bravevel.fragment.live;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PreViewWebImageActivity;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.base.activity.BaseFragment;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;

import org.apache.http.Header;

public class PreViewWebFragment extends BaseFragment {
    private View fragment_preview_web_layout;
    private TextView fragment_preview_web_text;
    private WebView fragment_preview_web_webview;
    private ProgressBar fragment_preview_web_webview_progress;
    /**
     * Remote address from the WEBURL argument; it is the download source, the disk-cache key and
     * the payload of the success event.
     */
    private String url;
    public static final String WEBURL = "Url";
    private String localUri;
    /**
     * Pixel size of the image read from the file header in loadView; both stay 0 until then.
     */
    private int height;
    private int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle holding WEBURL, otherwise
        // getArguments() returns null here.
        url = getArguments().getString(WEBURL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_web, null);
        fragment_preview_web_webview = (WebView) view.findViewById(R.id.fragment_preview_web_webview);
        fragment_preview_web_layout = view.findViewById(R.id.fragment_preview_web_layout);
        fragment_preview_web_webview_progress = (ProgressBar) view.findViewById(R.id.fragment_preview_web_webview_progress);
        fragment_preview_web_text = (TextView) view.findViewById(R.id.fragment_preview_web_text);
        // Message 1 makes the progress bar visible; it is queued and handled on the main looper
        // after this method returns.
        mHandler.sendEmptyMessage(1);
        initView();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Runs after the views are bound because a cached file makes loadingData call loadView
        // straight away.
        loadingData();
        setListener();
    }

    private void loadingData() {

        // This local shadows the field: it only holds the MD5 used to name the fallback file,
        // while this.url stays the real address.
        String url = AgentUtils.MD5(this.url);
        File imageFile = ImageLoader.getInstance().getDiskCache().get(this.url);
        if (null == imageFile) {
            // Fallback location under the app's file cache path; if it does not exist it becomes
            // the download target.
            imageFile = new File(AgentUtils.getFileCachePath() + "/" + url);
        }
        // A file already on disk is shown at once with no network request.
        if (imageFile.exists()) {
            localUri = "file://" + imageFile.getPath();
            loadView(fragment_preview_web_webview, localUri, imageFile.getPath());


        } else {
            // The response body is written into imageFile, so a later open of the same address
            // finds it at the MD5 path.
            HttpUtils.getHttpClient().get(getActivity(), this.url, new FileAsyncHttpResponseHandler(imageFile) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // A failed download can leave a partial file, and deleting it keeps the next
                    // open from treating it as cached.
                    if (file.exists()) {
                        file.delete();
                    }
                    mHandler.sendEmptyMessage(-1);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    localUri = "file://" + file.getPath();
                    loadView(fragment_preview_web_webview, localUri, file.getPath());
                    // Posts the original address, not the local path, so subscribers can tell
                    // which image finished.
                    YHApplication.get().getEventBus().post(new PreViewWebImageActivity.ImageLoadSuccessEvent(PreViewWebFragment.this.url));
                }
            });
        }
    }

    private void initView() {
        // JavaScript is required because the generated page reports its load result through
        // alert().
        fragment_preview_web_webview.getSettings().setJavaScriptEnabled(true);
        fragment_preview_web_webview.getSettings().setSupportZoom(true);
        fragment_preview_web_webview.getSettings().setBuiltInZoomControls(true);
        fragment_preview_web_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        fragment_preview_web_webview.setVerticalScrollBarEnabled(false); //取消竖直滚动条
        fragment_preview_web_webview.setHorizontalScrollBarEnabled(false); //取消水平滚动条
        // The wide viewport combined with zoom support lets the user pinch-zoom while the zoom
        // buttons stay hidden.
        fragment_preview_web_webview.getSettings().setUseWideViewPort(true);
        fragment_preview_web_webview.getSettings().setDisplayZoomControls(false);
        fragment_preview_web_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        fragment_preview_web_webview.setWebChromeClient(new MyWebChromeClient());
        fragment_preview_web_webview.setBackgroundColor(Color.BLACK); // 设置背景色
    }

    private void setListener() {
        // Only onDown returns true, which makes the detector report the down event as consumed so
        // the touch listener keeps receiving the rest of the gesture.
        gestureScanner = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {


            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        // A single tap that is not followed by a second one closes the activity with a fade;
        // double taps return false and are left to the WebView.
        gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });
        // Every event goes to the WebView first so panning and zooming still work, and the
        // detector's result then decides whether the layout consumes it.
        fragment_preview_web_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fragment_preview_web_webview.onTouchEvent(event);
                return gestureScanner.onTouchEvent(event);
            }
        });

    }

    private GestureDetector gestureScanner;
    private boolean isDoubleCilck = false;

    /**
     * Sizes the image to the screen width minus 20 px and centres it vertically. For example, on a
     * 1080x1920 screen at 3x density, the usable width is 1060 and the usable height is 1900 - 135
     * = 1765. A 2120x1000 image has ratio 2, so curHeight is 500 and dh is (1765 - 500) / 2 =
     * 632.5. A 530x400 image is scaled up by 2 to 800, giving dh = 482.5. An image taller than the
     * space gets dh 0.
     */
    private void loadView(WebView fragment_preview_web_webview, String localUri, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath,options);
        height = options.outHeight;
        width = options.outWidth;
        mHandler.sendEmptyMessage(1);
        // This can run from the download callback after the user has left, so each later step that
        // needs getActivity() is guarded.
        if (isFinished()) return;
        //屏幕高度
        float mheightPixels = AgentUtils.getScreenHeight(getActivity())-20;
        float nowHeight = mheightPixels - AgentUtils.dip2px(getActivity(),45);
        float dh = 0;
        if (isFinished()) return;
        //屏幕宽度
        float mwidthPixels = AgentUtils.getScreenWidth(getActivity())-20;
        //换算 高宽比例
        float curHeight;
        if (width > mwidthPixels) {
            float ratio = width / mwidthPixels;
            curHeight = height / ratio;
        }else{
            float ratio = mwidthPixels / width;
            curHeight = height * ratio;
        }

        if (curHeight < nowHeight)
            dh = (nowHeight - curHeight) / 2;
        Debuger.printfWarning("TAG", "=== width" + width + "=== height" + height+"=== curHeight "+curHeight+"== dh"+dh);
        // The template has two %d slots, the top margin and the image width. The onload handler
        // alerts "ALL", and the onerror handler hides the image and alerts "ERROR", both of which
        // onJsAlert intercepts.
        String data = "<!DOCTYPE html>" +
                "<html> " +
                "<head> " +
                "<meta charset=\"utf-8\" /> " +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />" +
                "<title></title>" +
                "<style>" +
                "body{ margin:0 auto; text-align:center}" +
                ".div{ margin:%dpx 0 0 0;text-align:center}" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<img id=\"img1\" src=\"" + localUri + "\" " +"onerror=\"null\" "+
                " width=\"%d\" class=\"div\"  />" +
                "<script type=\"text/javascript\">" +
                "img1.onload = function() {" +
                "alert(\"ALL\");" +
                "};" +
                "img1.onerror = function() {img1.style.visibility = \"hidden\";" +
                "alert(\"ERROR\");" +
                "}" +
                "</script>" +
                "</body>" +
                "</html>";
        if (isFinished()) return;
        // Pixel values are converted to dp because the page uses a device-width viewport, whose
        // CSS pixels correspond to dp.
        data = String.format(data, AgentUtils.px2dip(getActivity(), dh), AgentUtils.px2dip(getActivity(), mwidthPixels));
        if (isFinished()) return;
        fragment_preview_web_webview.loadDataWithBaseURL("file:///", data, "text/html", "utf-8", null);
    }

    private boolean isFinished() {
        // True when there is no activity, it is finishing, or its fragment manager is destroyed;
        // callers skip UI work in that case.
        return getActivity() == null || getActivity().isFinishing() || getActivity().getSupportFragmentManager().isDestroyed();
    }

    /**
     * Message codes: 1 shows the progress bar; 0 (image loaded) hides the bar and the text; -1
     * shows the failure toast and hides both.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the activity is gone, and getString and Toast need a live
            // activity.
            if (isFinished()) return;
            switch (msg.what) {
                case 1:
                    fragment_preview_web_webview_progress.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    fragment_preview_web_webview_progress.setVisibility(View.GONE);
                    fragment_preview_web_text.setVisibility(View.GONE);
                    break;
                case -1:
                    Toast.makeText(getActivity(), getString(R.string.cloud_ring_preview_image_loading_fail), Toast.LENGTH_SHORT).show();
                    fragment_preview_web_text.setVisibility(View.GONE);
                    fragment_preview_web_webview_progress.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (100 == newProgress) {
                 fragment_preview_web_webview.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * Returning true marks console messages as handled, so the WebView does not log them
         * itself.
         */
        public boolean onConsoleMessage(ConsoleMessage cm) {

            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if ("ERROR".equals(message)) {
                mHandler.sendEmptyMessage(-1);
                result.cancel();
            } else {
                mHandler.sendEmptyMessage(0);
                result.cancel();
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy(), since a WebView must be
        // detached from the view hierarchy before it is destroyed. clearCache(false) clears only
        // the in-memory cache and leaves disk files alone.
        if(fragment_preview_web_webview!=null){
            fragment_preview_web_webview.setVisibility(View.GONE);
            fragment_preview_web_webview.clearCache(false);
            if (fragment_preview_web_webview.getParent() instanceof ViewGroup) {
                ((ViewGroup) fragment_preview_web_webview.getParent()).removeView(fragment_preview_web_webview);
            }
            fragment_preview_web_webview.destroy();
        }
    }
}
