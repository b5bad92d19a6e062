/*
 * Robolectric tests that build the app's custom views in code and drive them with synthetic
 * touches, clicks and direct calls. Each test gets a fresh Activity from setUp. The layout helper
 * gives a view an exact size so touch coordinates fall on known parts, and event builds a
 * MotionEvent stamped with the current uptime. Callbacks are recorded into lists so whole
 * sequences can be compared. The pay keyboard test reads the popup that Robolectric recorded as
 * the last one shown.
 */
package com.bravevel.bravevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.WebViewYHActivity;
import com.bravevel.bravevel.adapter.TagNearByHotAdapter;
import com.bravevel.bravevel.model.TagNearByHotModel;
import com.bravevel.bravevel.utils.YJURLForSpan;
import com.bravevel.bravevel.view.walletkeyboard.IPasswordCallback;
import com.bravevel.bravevel.view.walletkeyboard.PayKeyboard;
import com.galravan.widget.OnWheelChangedListener;
import com.galravan.widget.WheelView;
import com.galravan.widget.adapters.ArrayWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The views' jobs as the screens use them: the letter bar reports the letter touched, the pay
 * keyboard hands over the six digits typed, the group portrait tiles the members' pictures, the
 * tag strip marks the checked tag, and the wheel reports its current item.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsBehaviourTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Exact measure specs, then a layout at the origin, so coordinates in later touch events refer
     * to a known size.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void sideBarReportsTheLetterUnderTheFingerAndTheRelease() {
        SideBar sideBar = new SideBar(activity);
        layout(sideBar, 30, 270); // 27 letters, 10 px each
        final List<String> events = new ArrayList<String>();
        sideBar.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {
            @Override
            public void onTouchAssortListener(String str) {
                events.add(str);
            }

            @Override
            public void onTouchAssortUP() {
                events.add("up");
            }
        });
        // At 10 px per letter, y = 25 falls in index 2, the letter C; the move to y = 27 stays in
        // index 2, and 265 falls in index 26, the last entry, #.
        sideBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 15, 25));
        sideBar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 15, 27)); // same letter: not repeated
        sideBar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 15, 265));
        sideBar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 15, 265));
        // Each new letter is reported once and the release once, in touch order.
        assertEquals(Arrays.asList("C", "#", "up"), events);
    }

    @Test
    public void payKeyboardHandsOverTheSixDigitsTypedEncrypted() {
        PayKeyboard keyboard = new PayKeyboard(activity);
        final List<String> typed = new ArrayList<String>();
        // A one-slot array lets the anonymous callback store the completed value.
        final Object[] completed = new Object[1];
        keyboard.setPasswordCallback(new IPasswordCallback() {
            @Override
            public void onKeyDownEvent(String value) {
                typed.add(value);
            }

            @Override
            public void onInputCancel() {
            }

            @Override
            public void onPasswordForget() {
            }

            @Override
            public void onInputComplete(Object value) {
                completed[0] = value;
            }
        });
        keyboard.show();
        assertTrue(keyboard.isShowing());
        // show() opens a PopupWindow; the application shadow returns the latest one, whose content
        // view is the key grid.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView();
        // Keys in grid order: 1..9, blank, 0, delete.
        int[] keys = {0, 1, 11, 1, 2, 3, 4, 10};
        for (int key : keys) {
            // A fresh cell for each key, with no view to recycle; the click goes to the cell's key
            // area, so each cell must carry its own handler.
            View cell = grid.getAdapter().getView(key, null, grid);
            cell.findViewById(R.id.keybord_view_area).performClick();
        }
        assertEquals(Arrays.asList("1", "12", "1", "12", "123", "1234", "12345", "123450"), typed);
        assertNotNull(completed[0]);
        // The completed value must not show the digits in its text form, but getDecryptedPassword
        // must give them back.
        assertFalse(completed[0].toString().contains("123450"));
        assertEquals("123450", keyboard.getDecryptedPassword(completed[0]));

        // After the owner clears it, typing starts over.
        keyboard.clearPsw();
        // Grid index 6 is the key 7; after clearPsw the report is just "7", not the old digits
        // followed by 7.
        grid.getAdapter().getView(6, null, grid).findViewById(R.id.keybord_view_area).performClick();
        assertEquals("7", typed.get(typed.size() - 1));
    }

    @Test
    public void payKeyboardCellHandedBackForAnotherKeyShowsThatKey() {
        WalletKeybordAdapter keys = new WalletKeybordAdapter(activity);
        GridView grid = new GridView(activity);
        // The grid may hand the "1" cell back for the blank key (grid order: 1..9, blank, 0, delete).
        View cell = keys.getView(9, keys.getView(0, null, grid), grid);
        assertEquals("", ((TextView) cell.findViewById(R.id.keybord_num)).getText().toString());
    }

    @Test
    public void linkInTextOpensOnTheFirstTap() {
        TextView text = new TextView(activity);
        SpannableString link = new SpannableString("http://127.0.0.1:18082/help");
        link.setSpan(new YJURLForSpan(link.toString()), 0, link.length(), 0);
        text.setText(link);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        activity.setContentView(text);
        // A 1000 px width keeps the link on one line, so the touch at (5, 5) lands on its first
        // characters.
        layout(text, 1000, 100);
        text.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        // The down and up pair is one tap; the activity start must be recorded after this first
        // tap, without a second.
        text.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("the browser opened on the first tap", opened);
        // The span opens WebViewYHActivity with the whole link text in the url extra; Robolectric
        // records the started intent rather than launching anything.
        assertEquals(WebViewYHActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link.toString(), opened.getStringExtra("url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupPortraitTilesEachPictureIntoItsPlace() {
        MyBitmapEntity left = new MyBitmapEntity();
        left.setWidth(50);
        left.setHeight(50);
        MyBitmapEntity right = new MyBitmapEntity();
        // The left entity keeps its default position and the right one starts at x = 50, so side
        // by side they span 100 by 50.
        right.setX(50);
        right.setWidth(50);
        right.setHeight(50);
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);

        // Pictures pair with entities in list order, red with left and blue with right; the pixels
        // at the tile centres (25, 25) and (75, 25) show that each 10 by 10 picture is drawn to
        // cover its tile, not just its top-left corner.
        Bitmap portrait = GroupPortrait.getCombineBitmaps(Arrays.asList(left, right), red, blue);
        assertEquals(100, portrait.getWidth());
        assertEquals(50, portrait.getHeight());
        assertEquals(Color.RED, portrait.getPixel(25, 25));
        assertEquals(Color.BLUE, portrait.getPixel(75, 25));
    }

    @Test
    public void tagStripChecksOneTagAndRebindsSoTheAdapterMarksIt() {
        TwoWayView strip = new TwoWayView(activity);
        List<TagNearByHotModel> tags = new ArrayList<TagNearByHotModel>();
        for (String name : new String[] {"设计", "开发", "翻译"}) {
            TagNearByHotModel tag = new TagNearByHotModel();
            tag.setName(name);
            tags.add(tag);
        }
        strip.setAdapter(new TagNearByHotAdapter(activity, R.layout.layout_nearby_hot_tag_item, tags, strip));
        strip.setChoiceMode(TwoWayView.ChoiceMode.SINGLE);
        strip.setItemMargin(10);
        // Tag 0 is checked before the first layout, so the adapter binds it as the checked one
        // from the start.
        strip.setItemChecked(0, true);
        final List<Integer> clicked = new ArrayList<Integer>();
        strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        // 1000 by 60 leaves room for all three tags, so getChildAt(2) is the third tag's cell.
        layout(strip, 1000, 60);

        TextView third = (TextView) strip.getChildAt(2).findViewById(R.id.layout_nearby_hot_tag_item_text);
        assertEquals("翻译", third.getText().toString());
        // Unchecked tags show this grey, and the tag at index 2 starts unchecked.
        assertEquals(Color.rgb(153, 153, 153), third.getCurrentTextColor());

        View cell = strip.getChildAt(2);
        // Touches the middle of the third cell: its horizontal centre, at y = 30, half the strip's
        // height.
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, 30));
        strip.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, 30));
        // The click is reported as position 2; checking the tag is left to the setItemChecked call
        // below.
        assertEquals(Arrays.asList(2), clicked);

        strip.setItemChecked(2, true);
        assertEquals(2, strip.getCheckedItemPosition());
        // The cell is looked up again after checking because the strip rebinds its children; the
        // third tag loses the grey, and the first, now unchecked in single-choice mode, gets it
        // back.
        third = (TextView) strip.getChildAt(2).findViewById(R.id.layout_nearby_hot_tag_item_text);
        assertNotEquals(Color.rgb(153, 153, 153), third.getCurrentTextColor());
        TextView first = (TextView) strip.getChildAt(0).findViewById(R.id.layout_nearby_hot_tag_item_text);
        assertEquals(Color.rgb(153, 153, 153), first.getCurrentTextColor());
    }

    @Test
    public void textCountDialogClosesOnCancelBeforeItsFieldHasFocus() {
        // The screens give the field focus only 500 ms after show().
        InputTextCountDialog dialog = new InputTextCountDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.dialog_text_count_input_cancel).performClick();
        // Cancel must close the dialog even when tapped straight after show, before the field has
        // focus.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wheelReportsItsCurrentItemAndStaysWithinItsItems() {
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[] {"北京", "上海", "广州", "深圳"}));
        wheel.setVisibleItems(3);
        final List<String> changes = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        layout(wheel, 300, 300);
        // Moving from the start item 0 to 2 gives one change, reported as 0>2.
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(9); // not an item of a non-cyclic wheel: ignored
        assertEquals(2, wheel.getCurrentItem());
        // The out-of-range call adds no change event, so the list holds only 0>2.
        assertEquals(Arrays.asList("0>2"), changes);

        // Once the wheel is cyclic, an index past the end wraps around the four items: 5 mod 4
        // gives 1.
        wheel.setCyclic(true);
        wheel.setCurrentItem(5); // wraps to 1
        assertEquals(1, wheel.getCurrentItem());
    }
}
