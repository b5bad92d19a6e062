/*
 * Shows web images full screen in a ViewPager, one PreViewWebFragment per non-empty URL from the
 * intent's UrlList extra, starting at CurNum. The save button is visible only while the selected
 * page's image file is found on disk, first in ImageLoader's disk cache and then under the MD5 of
 * its URL in the file cache path. The button is rechecked on page change and when an
 * ImageLoadSuccessEvent for the current URL arrives. Saving runs CopyImageAsyncTask, which copies
 * the file into the file cache directory, registers it with MediaStore and broadcasts a media
 * scan.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.LiveFragmentPagerAdapter;
import com.bravevel.bravevel.base.activity.BaseFragmentActivity;
import com.bravevel.bravevel.fragment.live.PreViewWebFragment;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

public class PreViewWebImageActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys: UrlList holds an ArrayList of URL strings and CurNum the starting page
     * index, which defaults to 0.
     */
    public static final String UrlList   = "UrlList";
    public static final String CurNum = "CurNum";

    private ViewPager activity_preview_web_image_view_pager;
    private Button activity_preview_web_image_save_btn;

    private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

    /**
     * URL of the selected page, or null; written only by checkFileExist(int) and read by the save
     * click and the event handler.
     */
    private String curUrl;
    private List<String> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_web_image);

        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times, so the isRegistered check prevents double registration.
        // Unregistering only in onDestroy means events are still received while the activity is
        // paused.
        if(!YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().unregister(this);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    }

    private void initViews() {
        activity_preview_web_image_view_pager = (ViewPager) findViewById(R.id.activity_preview_web_image_view_pager);
        activity_preview_web_image_save_btn = (Button) findViewById(R.id.activity_preview_web_image_save_btn);
    }

    private void setListeners() {

        activity_preview_web_image_save_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // curUrl is null only when the button has already been hidden for this page.
                String urlStr  = curUrl;//point to photo
                String pictureName = AgentUtils.MD5(urlStr);
                // The image loader's disk cache is read first, as checkFileExist does; otherwise the
                // image named by the MD5 of its URL inside the file cache path.
                File inFile = ImageLoader.getInstance().getDiskCache().get(urlStr);
                if (inFile == null || !inFile.exists()) {
                    inFile = new File(AgentUtils.getFileCachePath() + "/"
                            + pictureName);
                }
                // A directory, not a file; saveImageToGallery appends a timestamped file name.
                File outFile = new File(AgentUtils.getFileCachePath());

                CopyImageAsyncTask copyImageAsyncTask = new CopyImageAsyncTask(v.getContext(),inFile,outFile);
                copyImageAsyncTask.execute();

            }
        });

        activity_preview_web_image_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                checkFileExist(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initData() {
        Intent intent = getIntent();

        list = intent.getStringArrayListExtra(UrlList);
        int curNum = intent.getIntExtra(CurNum,0);
        if(list != null && list.size() != 0){
            // count is incremented for every list entry, empty ones included, so it ends at
            // list.size() + 1. For example, three URLs give an offscreen limit of 4, which keeps
            // every page alive.
            int count = 1;
            for (int i = 0;i<list.size(); i++, count++){
                String url = list.get(i);
                if(!TextUtils.isEmpty(url)){
                    Fragment fragment = new PreViewWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", url);
                    fragment.setArguments(bundle);
                    fragmentsList.add(fragment);
                }
            }

            activity_preview_web_image_view_pager.setAdapter(new LiveFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
            activity_preview_web_image_view_pager.setOffscreenPageLimit(count);
            // CurNum indexes only non-empty URLs, matching urlAtPage. For example, with ["a", "",
            // "b"], page 1 is "b".
            activity_preview_web_image_view_pager.setCurrentItem(curNum);
            checkFileExist(curNum);
        }else{
            // A missing or empty URL list closes the activity at once.
            finish();
        }
    }

    /**
     * The event bus calls this on the main thread by its onEventMainThread name, so the button can
     * be touched directly.
     */
    public void onEventMainThread(ImageLoadSuccessEvent e){
        checkFileExist(e.getUrl());
    }

    /**
     * This check uses the disk cache entry first and falls back to the MD5-named file in the file
     * cache path.
     */
    private void checkFileExist(int position) {
        String url = urlAtPage(position);
        curUrl = url;
        if (url == null) {
            activity_preview_web_image_save_btn.setVisibility(View.GONE);
            return;
        }
        String pictureName = AgentUtils.MD5(url);
        DiskCache diskCaches = ImageLoader.getInstance().getDiskCache();
        File file  = diskCaches.get(url);
        if (file.exists()) {
            // 文件存在

            if (file.exists()) {
            }
            activity_preview_web_image_save_btn.setVisibility(View.VISIBLE);
        } else {
            file = new File(AgentUtils.getFileCachePath() + "/"
                    + pictureName);
            if (file.exists()) {
            }
            activity_preview_web_image_save_btn.setVisibility(file.exists() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Skips empty URLs exactly as initData does, so a pager index maps to the URL of its fragment;
     * an index past the end gives null.
     */
    private String urlAtPage(int position) {
        int page = 0;
        for (String url : list) {
            if (!TextUtils.isEmpty(url)) {
                if (page == position) {
                    return url;
                }
                page++;
            }
        }
        return null;
    }

    /**
     * Acts only when the loaded URL is the selected page, so loads finishing on off-screen pages
     * leave the button alone. This variant checks only the file cache path.
     */
    private void checkFileExist(String url) {
        if(url != null && url.equals(curUrl)){
            String pictureName = AgentUtils.MD5(url);
            File file = new File(AgentUtils.getFileCachePath() + "/"
                    + pictureName);
            if (file.exists()) {
            }
            activity_preview_web_image_save_btn.setVisibility(file.exists() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * The copy is named by the current milliseconds plus ".jpg". The result turns false if the
     * copy fails or insertImage throws FileNotFoundException, and the scan broadcast is sent
     * either way.
     */
    private  boolean saveImageToGallery(Context context, File inFile,File outFile){
        // 首先保存图片
        String fileName = System.currentTimeMillis() + ".jpg";


        File OutFile = new File(outFile.getPath() + "/" + fileName);

        boolean result = copyFile(inFile.getPath(),OutFile.getPath());

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    OutFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + OutFile.getPath())));
        return result;
    }

    /**
     * Returns true only when the source exists and every byte has been written. A missing source
     * gives false without an exception. The nested finally closes the output even if closing the
     * input throws.
     */
    public  boolean copyFile(String oldPath, String newPath) {
        boolean result = false;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    try {
                        inStream.close();
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * The progress dialog opens in onPreExecute and closes in onPostExecute, both on the main
     * thread. Only saveImageToGallery runs in the background, and its boolean result selects the
     * success or failure toast.
     */
    private class CopyImageAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private File inFile;
        private File outFile;
        private CustomProgressDialog customDialog;

        public CopyImageAsyncTask(Context context,File inFile,File outFile) {
            this.context = context;
            this.inFile = inFile;
            this.outFile = outFile;
            customDialog = new CustomProgressDialog(context);
            // Touches outside the dialog do not dismiss it while the copy runs.
            customDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (customDialog != null && !customDialog.isShowing()) {
                customDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... pParams) {
            return saveImageToGallery(context,inFile,outFile);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }
            if (isSuccess) {
                showToast(getString(R.string.cloud_ring_preview_image_saving_success));
            } else {
                showToast(getString(R.string.cloud_ring_preview_image_saving_fail));
            }
        }
    }
    /**
     * Carries the URL whose image finished loading; the activity compares it with curUrl before
     * rechecking the button.
     */
    public static class ImageLoadSuccessEvent extends BaseEvent{
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ImageLoadSuccessEvent(String url){
            this.url = url;
        }
    }
}
