/*
 * Finds every layout file whose XML has an element from the listed view packages, then inflates
 * each one into a FrameLayout, measures it at exactly 1080 wide and at most 1920 high, and lays it
 * out. Each layout that throws is recorded with the innermost cause of its error, so one test run
 * reports all failing layouts together.
 */
package com.bravevel.bravevel.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every layout that names one of the views, widgets and library copies of this part inflates,
 * measures and lays out on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsLayoutInflationTest {

    /**
     * Only an opening tag whose element name starts with one of these prefixes matches, so a
     * package named only in an attribute or in text does not select the file.
     */
    private static final Pattern MY_VIEWS = Pattern.compile("<(net\\.velbelix\\.|com\\.bravevel\\.bravevel\\.(view|base\\.view|base\\.zxing|activity\\.live\\.widget|activity\\.live\\.base)\\.|com\\.galravan\\.|com\\.baiiu\\.|com\\.flyco\\.|com\\.mirinix\\.)");

    @Test
    public void layoutsNamingTheseViewsInflate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The path is resolved against the working directory, so the tests must run from the
        // module root for the layouts to be listed.
        File[] files = new File("src/main/res/layout").listFiles();
        List<String> failures = new ArrayList<String>();
        int checked = 0;
        for (File file : files) {
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (!MY_VIEWS.matcher(xml).find()) {
                continue;
            }
            String name = file.getName().replace(".xml", "");
            // The resource name is the file name without its extension, for example "row_item.xml"
            // gives "row_item".
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                FrameLayout parent = new FrameLayout(activity);
                // A merge root can only be inflated with attachToRoot true; inflate then returns
                // the parent, which holds the merged children and is what gets measured.
                boolean merge = xml.contains("<merge");
                View view = LayoutInflater.from(activity).inflate(id, parent, merge);
                View root = merge ? parent : view;
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                checked++;
            } catch (Throwable t) {
                Throwable cause = t;
                // Follows the chain to the innermost cause and stops early on a throwable that
                // names itself as its cause.
                while (cause.getCause() != null && cause.getCause() != cause) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }
        // Stops the test from passing with nothing checked when the pattern matches no file.
        assertTrue("no layout names these views", checked + failures.size() > 0);
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
