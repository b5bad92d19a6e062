/*
 * Checks two picture flows in the app. The first test posts, through the server API, a post whose
 * contentList interleaves text and two pictures, opens it as Bob, picks the second visible picture
 * among the detail rows and checks that the gallery pager opens on index 1 of 2. The second test
 * writes two same-named JPEG files into two cache folders and hands them to SelectImageActivity as
 * the result of its pager screen. It then waits for the grid to finish and compares the thumbnail
 * paths it returns. The picture helper pulls the visible ImageView out of a TextImageHolder row.
 */
package com.bravevel.bravevel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.live.GalleryActivity;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.holder.TextImageHolder;
import com.bravevel.bravevel.activity.live.image.SelectImageActivity;
import com.bravevel.bravevel.activity.live.image.SelectImageModel;
import com.bravevel.bravevel.activity.live.image.SelectImagePagerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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
        // contentList alternates text and picture blocks, pic-a second and pic-b fourth, and
        // pictures names the same two urls, matching the pager count of 2 asserted below.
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
                // seen counts visible pictures in child order, and the second one is returned;
                // until two are on screen the call returns null.
                int seen = 0;
                for (int i = 0; i < rows.getChildCount(); i++) {
                    // Only attached children are scanned, so a picture scrolled out of view is not
                    // counted.
                    View image = picture(rows.getChildViewHolder(rows.getChildAt(i)));
                    if (image != null && ++seen == 2) {
                        return image;
                    }
                }
                return null;
            }
        }, Duration.ofSeconds(15));
        // Clicking the second picture is expected to open the gallery on page index 1 of the
        // post's two.
        second.performClick();

        GalleryActivity gallery = phone.runUntil(GalleryActivity.class, Duration.ofSeconds(5));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** Two pictures of one name in different folders, picked in the image grid, come back with a thumbnail each. */
    @Test
    public void sameNamedPicturesFromTwoFoldersGetTheirOwnThumbnails() throws Exception {
        ArrayList<SelectImageModel> picked = new ArrayList<SelectImageModel>();
        // Both files are named a.jpg and differ only by folder, which is what the thumbnail check
        // at the end tells apart.
        for (String folder : new String[] {"DCIM", "Download"}) {
            File picture = new File(new File(Phone.app().getCacheDir(), folder), "a.jpg");
            picture.getParentFile().mkdirs();
            // A blank 40 by 30 RGB image is enough to write a real JPEG file.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            SelectImageModel model = new SelectImageModel();
            model.setOriginUri(Uri.fromFile(picture).toString());
            model.setOriginPath(picture.getPath());
            model.setFileName("a.jpg");
            model.setImageType("jpg");
            picked.add(model);
        }
        final SelectImageActivity grid = (SelectImageActivity) phone.open(new Intent(Phone.app(), SelectImageActivity.class));
        // the grid's pager answers OK with both picked
        Intent pager = new Intent(grid, SelectImagePagerActivity.class);
        // Request code 2 ties this start to the result delivered below.
        grid.startActivityForResult(pager, 2);
        // Takes the recorded pager start off the shadow's list of started activities.
        shadowOf(grid).getNextStartedActivity();
        // receiveResult matches the request by this intent and delivers RESULT_OK with the OK back
        // type, a count of 2, and the picked list as both image and selection data.
        shadowOf(grid).receiveResult(pager, Activity.RESULT_OK, new Intent()
                .putExtra(SelectImageActivity.PreViewBackType, SelectImageActivity.PreViewBackTypeOk)
                .putExtra(SelectImageActivity.SelectCount, 2)
                .putExtra(SelectImageActivity.ImageData, picked)
                .putExtra(SelectImageActivity.SelectData, picked));
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid finishing is what the wait keys on before its result intent is read.
                return grid.isFinishing();
            }
        }, Duration.ofSeconds(10));
        @SuppressWarnings("unchecked")
        ArrayList<SelectImageModel> back = (ArrayList<SelectImageModel>) shadowOf(grid).getResultIntent()
                .getSerializableExtra(SelectImageActivity.ImageData);
        // The two models come back in picked order and must carry different thumbnail paths.
        assertNotEquals(back.get(0).getThumbFilePath(), back.get(1).getThumbFilePath());
    }

    /** The picture a text-and-picture row shows, or null. */
    private static View picture(RecyclerView.ViewHolder row) {
        // Rows of any other holder type are treated as having no picture.
        if (!(row instanceof TextImageHolder)) {
            return null;
        }
        android.view.ViewGroup column = (android.view.ViewGroup) row.itemView;
        // When the row's root is not a LinearLayout, its first child is taken as the column that
        // holds the views.
        if (!(column instanceof android.widget.LinearLayout)) {
            column = (android.view.ViewGroup) column.getChildAt(0);
        }
        for (int i = 0; i < column.getChildCount(); i++) {
            View v = column.getChildAt(i);
            // Hidden ImageViews are skipped, and the first visible one is returned.
            if (v instanceof android.widget.ImageView && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }
}
