package com.bravevel.bravevel.job.live;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.job.BaseJob;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.path.android.jobqueue.Params;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Downloads the map icons of the find screen (promotion, personal and cluster logos) into the file
 * cache, each under CloudSearchHelper.getLogoNamePath(url), where the map looks for them. When all
 * have finished a FindLogoImgEvent (success, or failed if any download failed) goes out on the bus.
 */
public class FindLogoImgJob extends BaseJob {

    private List<FindLogoModel> logoUrl;

    // 还没有下载完的图标数
    private int remaining;
    private boolean failed;

    protected FindLogoImgJob(Params pJobParams) {
        super(pJobParams);
    }

    public FindLogoImgJob(List<FindLogoModel> logoUrl) {
        super(null);
        this.logoUrl = logoUrl;
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // The same icon may be queued by several items; it is fetched once.
        List<String> urls = new ArrayList<String>();
        for (FindLogoModel model : logoUrl) {
            if (model.getUrl() != null && !urls.contains(model.getUrl())) {
                urls.add(model.getUrl());
            }
        }
        remaining = urls.size();
        if (remaining == 0) {
            return;
        }
        for (String url : urls) {
            downloadLogo(url);
        }
    }

    private void downloadLogo(String url) {
        File file = new File(CloudSearchHelper.getLogoNamePath(url));
        HttpUtils.get(url, new FileAsyncHttpResponseHandler(file, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                onOneFinished(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A partly written icon would later pass for a cached one.
                if (file != null) {
                    file.delete();
                }
                onOneFinished(false);
            }
        });
    }

    private synchronized void onOneFinished(boolean success) {
        if (!success) {
            failed = true;
        }
        remaining--;
        if (remaining == 0) {
            YHApplication.get().getEventBus().post(new FindLogoImgEvent(
                    failed ? FindLogoImgEvent.EventType.failed : FindLogoImgEvent.EventType.success));
        }
    }

    /**
     * One icon to fetch. type: 0 a promotion's own icon, 2 the personal promotion icon from the
     * system parameters, 3 the cluster icon.
     */
    public static class FindLogoModel {

        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Sent when the icons are downloaded; also sent by the screens with received or empty set to
     * tell that a promotion's red packet (postId, dPromotionId) was received or has run out.
     */
    public static class FindLogoImgEvent extends BaseEvent {

        public enum EventType {
            failed,
            success
        }

        private EventType type;

        // 红包已领取
        private boolean received;

        // 红包已领完
        private boolean empty;

        private String postId;
        private String dPromotionId;

        public FindLogoImgEvent(EventType type) {
            this.type = type;
        }

        public EventType getType() {
            return type;
        }

        public boolean isReceived() {
            return received;
        }

        public void setReceived(boolean received) {
            this.received = received;
        }

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getdPromotionId() {
            return dPromotionId;
        }

        public void setdPromotionId(String dPromotionId) {
            this.dPromotionId = dPromotionId;
        }
    }
}
