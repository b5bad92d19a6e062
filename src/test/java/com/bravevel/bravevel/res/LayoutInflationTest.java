/*
 * A single test reads expected views from layout_views.txt on the classpath, inflates every file
 * under src/main/res/layout, and checks that each listed id is present and an instance of the
 * listed class. The path is relative to the working directory, so the test must run from the
 * module folder. Failures are collected rather than thrown, so one run reports every broken layout
 * in one assertion.
 */
package com.bravevel.bravevel.res;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every layout of the app inflates from the application context, and holds each view its classes
 * look up, of the class their casts need (src/test/resources/layout_views.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflatesWithTheViewsItsClassesCast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);
        String pkg = context.getPackageName();

        Map<String, List<String[]>> expected = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("layout_views.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Fields are split on single spaces: p[0] is the layout name, p[1] the view id name,
            // p[2] a fully qualified class name. The lines are grouped by layout name.
            String[] p = line.split(" ");
            if (!expected.containsKey(p[0])) expected.put(p[0], new ArrayList<String[]>());
            expected.get(p[0]).add(p);
        }
        in.close();

        List<String> failures = new ArrayList<>();
        Activity activity = null;
        String[] files = new File("src/main/res/layout").list();
        assertTrue("no layouts found", files != null && files.length > 0);
        for (String file : files) {
            // For "a.xml" the name is "a". An unknown name resolves to 0, and inflating 0 fails
            // and is recorded like any other failure.
            String name = file.replace(".xml", "");
            int layout = context.getResources().getIdentifier(name, "layout", pkg);
            View root;
            try {
                try {
                    // The throwaway parent with attachToRoot false gives the root layout params
                    // without attaching it.
                    root = inflater.inflate(layout, new FrameLayout(context), false);
                } catch (RuntimeException e) {
                    // a few views take their context for the screen's Activity
                    if (!String.valueOf(rootCause(e).getMessage()).contains("android.app.Activity")) throw e;
                    // One Activity is built lazily and reused for every later retry.
                    if (activity == null) activity = Robolectric.buildActivity(Activity.class).create().get();
                    root = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
                }
            } catch (Throwable t) {
                // The greedy pattern keeps only the text after the last ": ", so "a: b: c" becomes
                // "c"; the root cause follows.
                failures.add(name + ": " + String.valueOf(t.getMessage()).replaceAll(".*: ", "") + " <- " + rootCause(t));
                continue;
            }
            // Layouts that have no lines in the file only need to inflate.
            if (!expected.containsKey(name)) continue;
            for (String[] p : expected.get(name)) {
                // An unknown id name resolves to 0, and findViewById then gives null, which is
                // reported as missing.
                View v = root.findViewById(context.getResources().getIdentifier(p[1], "id", pkg));
                if (v == null) {
                    failures.add(name + "/" + p[1] + ": missing");
                } else if (!Class.forName(p[2]).isInstance(v)) {
                    failures.add(name + "/" + p[1] + ": " + v.getClass().getName() + " is not a " + p[2]);
                }
            }
        }
        assertTrue(failures.size() + " failures:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Follows getCause to the innermost throwable.
     */
    private static Throwable rootCause(Throwable t) {
        while (t.getCause() != null) t = t.getCause();
        return t;
    }
}
