/*
 * Sets a banner page's opacity from its offset: opaque at 0, invisible at ±1 or beyond.
 */
package com.flyco.banner.transform;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class AlphaOnlyTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        if (position <= -1.0F || position >= 1.0F) {
            ViewHelper.setAlpha(view, 0.0F);
        } else if (position == 0.0F) {
            ViewHelper.setAlpha(view, 1.0F);
        } else {
            // For example, position 0.25 gives alpha 0.5.
            ViewHelper.setAlpha(view, 1.0F - 2.0F * Math.abs(position));
        }
    }

}
