// Stand-in for the Umeng Social 5.x share board (com.umeng.socialize.ShareAction). No platform is reachable here,
// so open() reports the first offered platform as cancelled, on the main thread, and nothing is shared.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareContent[] contentList = new ShareContent[0];
    private UMShareListener[] listenerList = new UMShareListener[0];

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setContentList(ShareContent... contents) {
        this.contentList = contents;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listenerList = listeners;
        return this;
    }

    public void open() {
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener listener : listenerList) {
                    listener.onCancel(platform);
                }
            }
        });
    }
}
