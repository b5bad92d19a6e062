/*
 * Simulates a screen resuming twice by making two tint managers on one Activity whose window has
 * the translucent-status flag, one per loop color. It then checks that the decor view gained
 * exactly one child, the last one, and that this child is visible and painted in the last color
 * set.
 */
package net.velbelix.android.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens make a tint manager on every resume; the status bar keeps one tint view, painted in
 * the last color set.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemBarTintManagerTest {

    @Test
    public void managerMadeOnEveryResumeReusesTheStatusBarView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count is taken before the managers are made, so the check below counts what
        // they add: two managers, one new view.
        int before = decor.getChildCount();

        for (int color : new int[] {Color.RED, Color.BLUE}) {
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(color);
        }

        assertEquals(before + 1, decor.getChildCount());
        View tint = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(View.VISIBLE, tint.getVisibility());
        // BLUE is the second loop color, so the second manager repainted the view that the first
        // one added.
        assertEquals(Color.BLUE, ((ColorDrawable) tint.getBackground()).getColor());
    }
}
