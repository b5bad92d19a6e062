package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.util.AttributeSet;

import com.bravevel.bravevel.view.CircleProgressBar;

/**
 * Round progress of an attachment download (0 to 100); it is the app's CircleProgressBar and
 * hides itself when the download is complete. The shared layout attached_file_detail_loading
 * names the subclass live.widget.AttachedFileDetailLoadingView, which is also this class, so both
 * download dialogs can use it.
 */
public class AttachedFileDetailLoadingView extends CircleProgressBar {

    public AttachedFileDetailLoadingView(Context context) {
        super(context);
    }

    public AttachedFileDetailLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
