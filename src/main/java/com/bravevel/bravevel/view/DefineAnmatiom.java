package com.bravevel.bravevel.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The fan-out animation of the publish menu: the menu's children slide out from the toggle
 * button's side (pCode, one of NewMainToolLayout's position codes) over radius pixels while they
 * fade in, and slide back and fade out, after which the menu is hidden.
 */
public class DefineAnmatiom {

    private final ViewGroup menuLayout;
    private final float fromX;
    private final float fromY;

    public DefineAnmatiom(ViewGroup menuLayout, byte pCode, int radius) {
        this.menuLayout = menuLayout;
        float dx = 0, dy = 0;
        switch (pCode) {
            case 1: // right bottom
                dx = radius;
                dy = radius;
                break;
            case 2: // centre bottom
                dy = radius;
                break;
            case 3: // left bottom
                dx = -radius;
                dy = radius;
                break;
            case 4: // left centre
                dx = -radius;
                break;
            case 5: // left top
                dx = -radius;
                dy = -radius;
                break;
            case 6: // centre top
                dy = -radius;
                break;
            case 7: // right top
                dx = radius;
                dy = -radius;
                break;
            case 8: // right centre
                dx = radius;
                break;
            default:
                dy = radius;
                break;
        }
        fromX = dx;
        fromY = dy;
    }

    /** Shows the menu: every child slides in from the button and fades in. */
    public void startAnimationsIn(int duration) {
        menuLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View child = menuLayout.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new TranslateAnimation(fromX, 0, fromY, 0));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(duration);
            child.startAnimation(set);
        }
    }

    /** Hides the menu: every child slides back to the button and fades out, then the menu goes. */
    public void startAnimationsOut(int duration) {
        int count = menuLayout.getChildCount();
        if (count == 0) {
            menuLayout.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < count; i++) {
            final View child = menuLayout.getChildAt(i);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new TranslateAnimation(0, fromX, 0, fromY));
            set.addAnimation(new AlphaAnimation(1f, 0f));
            set.setDuration(duration);
            final boolean last = i == count - 1;
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (last) {
                        menuLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            child.startAnimation(set);
        }
    }

    /** Turn around the view's centre from fromDegrees to toDegrees, keeping the end state. */
    public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int duration) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        return rotate;
    }
}
