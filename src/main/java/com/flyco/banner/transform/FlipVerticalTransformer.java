/*
 * Flips a page vertically about its centre, 180 degrees per page of offset.
 */
package com.flyco.banner.transform;

import android.view.View;

public class FlipVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        float rotate = 180 * position;

        // Past 90 degrees (|position| over 0.5) the page is hidden.
        view.setAlpha((rotate > 90.0f || rotate < -90.0f) ? 0.0f : 1.0f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotate);
    }

}
