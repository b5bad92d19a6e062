/*
 * Holds the helpers the circle tests share: moving between screens, finding views, fragments,
 * dialogs and popup menus, and calling the BUSS server through Phone.call. Many lookups reach into
 * the app by reflection: adapters are read through getItem or a List field, and menus through
 * their PopupMenu field. Navigation helpers advance Robolectric's clock with Phone.run, runUntil
 * or await instead of sleeping. openPost is built on feedWith, rowOf and clickRow, in that order,
 * and openJob adds a login in front of openPost.
 */
package com.bravevel.bravevel.circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.FragmentBackHolderActivity;
import com.bravevel.bravevel.activity.live.TagSelectActivity;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.view.ItemGLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Where the circle tests look on the app's screens and what they ask the stand-ins. */
public final class Screens {

    /**
     * Only static helpers, so no instances.
     */
    private Screens() {
    }

    /** Switches the home screen to a tab (0 Find, 1 Circle, 3 IM, 4 Me). */
    public static void tab(Phone phone, MainActivity main, int index) throws Exception {
        ((ViewPager) main.findViewById(R.id.activity_main_viewPager)).setCurrentItem(index);
        // Half a second lets the selected page attach its fragment before callers look it up.
        phone.run(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
            if (f != null && f.isAdded()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(c)) {
                        return (T) c;
                    }
                }
            }
        }
        return null;
    }

    /** The post ids a feed list shows, in order. */
    static List<Long> postIds(RecyclerView list) {
        // Rows that are not PostsInfoModel, such as headers, are skipped; unlike rowOf,
        // VarietyPostModel wrappers are not unwrapped here.
        List<Long> ids = new ArrayList<Long>();
        RecyclerView.Adapter<?> a = list.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            Object row = row(list, i);
            if (row instanceof PostsInfoModel) {
                ids.add(((PostsInfoModel) row).getPost_id());
            }
        }
        return ids;
    }

    /** The adapter position of a post's row, or -1. */
    public static int rowOf(RecyclerView list, long postId) {
        // A VarietyPostModel row is unwrapped to its PostsInfoModel before the id comparison; the
        // first matching position wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            Object row = row(list, i);
            if (row instanceof com.bravevel.bravevel.model.VarietyPostModel) {
                row = ((com.bravevel.bravevel.model.VarietyPostModel) row).getPostsInfoModel();
            }
            if (row instanceof PostsInfoModel && ((PostsInfoModel) row).getPost_id() == postId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Prefers a public getItem(int) on the adapter; if there is none, or calling it fails, reads
     * index i of the adapter's data list, giving null past its end.
     */
    static Object row(RecyclerView list, int i) {
        try {
            java.lang.reflect.Method m = list.getAdapter().getClass().getMethod("getItem", int.class);
            return m.invoke(list.getAdapter(), i);
        } catch (ReflectiveOperationException e) {
            List<RecyclerDataModel> data = dataOf(list);
            return i < data.size() ? data.get(i) : null;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<RecyclerDataModel> dataOf(RecyclerView list) {
        // Walks the adapter's class and its superclasses and returns the first non-null List field
        // found; the order of fields within a class is whatever getDeclaredFields gives, and with
        // no such field an empty list is returned.
        for (Class<?> c = list.getAdapter().getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (List.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    try {
                        Object v = f.get(list.getAdapter());
                        if (v != null) {
                            return (List<RecyclerDataModel>) v;
                        }
                    } catch (IllegalAccessException ignored) {
                        // next
                    }
                }
            }
        }
        return new ArrayList<RecyclerDataModel>();
    }

    /** Clicks a row of a RecyclerView as a finger would (its holder's item view); -1 only lays it out. */
    public static void clickRow(RecyclerView list, int position) {
        // A fixed 480 by 4000 pixel layout makes the list create holders for the rows that fit;
        // without it, findViewHolderForAdapterPosition would find none, and a row lying below 4000
        // pixels still fails with the AssertionError below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        if (position < 0) {
            return;
        }
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) {
            throw new AssertionError("row " + position + " not laid out");
        }
        h.itemView.performClick();
    }

    /** Every text shown in a view tree (a list is laid out first, so its rows exist). */
    public static String texts(View root) {
        // Lays a list out at the same fixed size as clickRow, so its rows exist as child views
        // before they are walked.
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
        }
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    /**
     * Walks the tree depth first and adds one line per TextView, including views that are hidden,
     * since visibility is not checked.
     */
    private static void collect(View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) {
            b.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }

    /** The token of the user logged in now (the app's own login replaces the set-up token). */
    public static String token() {
        // Reads the token from the user info the app saved at its last login.
        return AgentSharedPreferences.getUserInfo(Phone.app()).getToken();
    }

    public static JSONObject buss(String method, String path, String body, String token) throws Exception {
        // Sends a request to the BUSS server with the given token and returns the parsed JSON
        // reply.
        return Phone.call(Phone.BUSS, method, path, body, token);
    }

    /** Confirms the newest confirm dialog on screen (the app's CustomDialog or an AlertDialog). */
    static void positive() {
        // Looks from the newest shown dialog back and confirms the first one still showing that is
        // an AlertDialog or has the custom dialog's positive button; other dialogs are passed
        // over. With none, the error includes the latest toast, which often explains why no dialog
        // appeared.
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (!d.isShowing()) {
                continue;
            }
            if (d instanceof android.app.AlertDialog) {
                ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                return;
            }
            if (d.findViewById(R.id.view_custom_dialog_postive) != null) {
                d.findViewById(R.id.view_custom_dialog_postive).performClick();
                return;
            }
        }
        throw new AssertionError("no confirm dialog; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Picks an item of the popup menu a screen's "more" button shows (its support PopupMenu). */
    static void menuItem(Object screen, int itemId) throws IllegalAccessException {
        // Walks the screen's class chain for a PopupMenu field whose menu holds the item, and runs
        // the item's action as a tap would; the menu exists only after the screen's more button
        // has been clicked.
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (android.support.v7.widget.PopupMenu.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    android.support.v7.widget.PopupMenu p = (android.support.v7.widget.PopupMenu) f.get(screen);
                    if (p != null && p.getMenu().findItem(itemId) != null) {
                        p.getMenu().performIdentifierAction(itemId, 0);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("the menu has no item " + Phone.app().getString(itemId));
    }

    /** The newest dialog of a class that is showing now, or null. */
    static <T extends android.app.Dialog> T dialog(Class<T> cls) {
        // Searches from the newest shown dialog back, skipping any that have been dismissed.
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return cls.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Opens the Circle tab and waits for a post's row: the feed's list. */
    static RecyclerView feedWith(Phone phone, MainActivity main, final long postId) throws Exception {
        // The Circle tab is index 1; its LiveMainFragment holds the feed list.
        tab(phone, main, 1);
        com.bravevel.bravevel.fragment.live.LiveMainFragment circle =
                fragment(main, com.bravevel.bravevel.fragment.live.LiveMainFragment.class);
        final RecyclerView list = (RecyclerView) circle.getView().findViewById(R.id.recycler_view);
        // Polls for up to twenty seconds until the post's id is among the feed's rows.
        phone.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return postIds(list).contains(postId);
            }
        }, Duration.ofSeconds(20));
        return list;
    }

    /** Opens the Circle tab, waits for a post's row and opens its detail. */
    static com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity openPost(Phone phone, MainActivity main,
            final long postId) throws Exception {
        // feedWith has already waited for the id, so rowOf returns its position and the row is
        // tapped.
        RecyclerView list = feedWith(phone, main, postId);
        clickRow(list, rowOf(list, postId));
        return phone.runUntil(com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity.class,
                Duration.ofSeconds(10));
    }

    /** Logs a user in and opens a job's detail from the Circle tab, its buttons laid out. */
    static com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity openJob(Phone phone, String phoneNumber,
            long postId) throws Exception {
        // The extra two seconds let the detail load the post and lay out its buttons before
        // callers use them.
        com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity detail = openPost(phone, phone.logIn(phoneNumber), postId);
        phone.run(Duration.ofSeconds(2));
        return detail;
    }

    /** Publishes a post as a user (set-up, as the publish screen sends it); returns its id. */
    static long publish(String token, String title) throws Exception {
        // The title is placed into the JSON text as it stands, so it must not hold quotes or
        // backslashes; the content becomes the title followed by " text".
        return buss("POST", "/post", "{\"post_type\":1,\"title\":\"" + title + "\",\"content\":\"" + title
                + " text\",\"pictures\":[],\"announce\":1}", token).getJSONObject("data").getLongValue("post_id");
    }

    /**
     * The centre button's job form (发活), filled in: title, content, headcount, a custom tag and
     * the first listed tag; returns the form's view, back on the form.
     */
    public static View fillJobForm(Phone phone, MainActivity main, String title, String content, String headcount,
            String tag) throws Exception {
        // The centre button opens the toolbar menu, and 800 milliseconds let it show before its
        // publish item is tapped.
        main.findViewById(R.id.main_tool_bar_on).performClick();
        phone.run(Duration.ofMillis(800));
        main.findViewById(R.id.main_tool_bar_layout_sent_huo).performClick();
        FragmentBackHolderActivity form = phone.runUntil(
                FragmentBackHolderActivity.class, Duration.ofSeconds(10));
        // One second lets the form's fragment create its view before it is looked up.
        phone.run(Duration.ofSeconds(1));
        View v = fragment(form, PublishHuoFragment.class).getView();
        ((EditText) v.findViewById(R.id.title)).setText(title);
        ((EditText) form.findViewById(R.id.note_content)).setText(content);
        ((ItemGLayout) v.findViewById(R.id.headcount)).getValue().setText(headcount);
        ((EditText) v.findViewById(R.id.custom_tag)).setText(tag);
        // The tag button opens TagSelectActivity, where the first tag is chosen.
        v.findViewById(R.id.tag).performClick();
        TagSelectActivity tags = phone.runUntil(
                TagSelectActivity.class, Duration.ofSeconds(10));
        GridView grid = (GridView) tags.findViewById(R.id.layout_tag_select_view_grid);
        // The first tag's view is built through the adapter with no recycled view, and its text is
        // clicked to select it; the OK button then returns to the form.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tag_find_selected_item_text).performClick();
        tags.findViewById(R.id.activity_tag_select_ok_btn).performClick();
        phone.runUntil(FragmentBackHolderActivity.class, Duration.ofSeconds(10));
        return v;
    }
}
