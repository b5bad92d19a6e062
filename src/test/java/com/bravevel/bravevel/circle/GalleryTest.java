package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.GalleryActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.holder.TextImageHolder;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Galleries: a picture in a post's text opens GalleryActivity on that picture, among all
 * the post's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aPictureInAPostOpensTheGalleryOnIt() throws Exception {
        String alice = Phone.register("13960000001", "Alice");
        Phone.register("13960000002", "Bob");
        final long postId = Screens.buss("POST", "/post", "{\"post_type\":1,\"model_type\":1,\"title\":\"Garden\","
                + "\"contentList\":[{\"text\":\"before\"},{\"url\":\"pic-a\",\"width\":400,\"height\":300},"
                + "{\"text\":\"after\"},{\"url\":\"pic-b\",\"width\":400,\"height\":300}],"
                + "\"pictures\":[\"pic-a\",\"pic-b\"],\"announce\":1}", Phone.TOKENS.get(alice))
                .getJSONObject("data").getLongValue("post_id");

        MainActivity main = phone.logIn("13960000002");
        PostDetailRecyclerActivity detail = Screens.openPost(phone, main, postId);
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.activity_post_detail_recycler);
        View second = phone.await(new Callable<View>() {
            @Override
            public View call() {
                Screens.clickRow(rows, -1);
                int seen = 0;
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View image = picture(rows.getChildViewHolder(rows.getChildAt(i)));
                    if (image != null && ++seen == 2) {
                        return image;
                    }
                }
                return null;
            }
        }, Duration.ofSeconds(15));
        second.performClick();

        GalleryActivity gallery = phone.runUntil(GalleryActivity.class, Duration.ofSeconds(5));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** The picture a text-and-picture row shows, or null. */
    private static View picture(RecyclerView.ViewHolder row) {
        if (!(row instanceof TextImageHolder)) {
            return null;
        }
        android.view.ViewGroup column = (android.view.ViewGroup) row.itemView;
        if (!(column instanceof android.widget.LinearLayout)) {
            column = (android.view.ViewGroup) column.getChildAt(0);
        }
        for (int i = 0; i < column.getChildCount(); i++) {
            View v = column.getChildAt(i);
            if (v instanceof android.widget.ImageView && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }
}
