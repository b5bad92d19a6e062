/*
 * Drives CustomListDialog and CustomInputDialog under Robolectric the way a user would: it shows
 * the dialog on a plain resumed Activity, finds a row or button by its text in the window's decor
 * view, clicks it, and checks what the listener recorded and whether the dialog is still showing.
 * The two recursive finders do the searching, and the main looper is idled after each show so the
 * dialog's views exist before they are searched.
 */
package net.velbelix.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The list dialog hands back the id of the row chosen (screens such as the age picker read the
 * item by that id), and the input dialog reports the edited text only when it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogsTest {

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * when none does. EditTexts are skipped because an EditText is also a TextView, so text typed
     * into the input field can never be mistaken for a row or button label.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && !(root instanceof EditText) && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first walk as find, but it returns the first EditText in tree order, or null.
     */
    private static EditText findEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listDialogReportsTheChosenItemsIdAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<CustomListItem> items = new ArrayList<CustomListItem>();
        items.add(new CustomListItem("21岁以下", 0));
        items.add(new CustomListItem("21-25岁", 1));
        items.add(new CustomListItem("删除", 1001));
        final List<Integer> chosen = new ArrayList<Integer>();
        CustomListDialog dialog = new CustomListDialog(activity);
        dialog.init(items, new CustomListDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(int id) {
                chosen.add(id);
            }
        });
        dialog.show();
        // Runs the tasks queued on the main looper, so work the dialog posted while showing is
        // done before its views are searched.
        ShadowLooper.idleMainLooper();

        // The row is looked up by its label. Its id, 1001, differs from its position, 2, so the
        // check below can tell the id apart from the index.
        View row = find(dialog.getWindow().getDecorView(), "删除");
        assertNotNull(row);
        row.performClick();
        // Idles again so anything the click posted runs before the listener and isShowing are
        // checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, chosen.size());
        assertEquals(1001, (int) chosen.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputDialogReportsEditedTextOnlyWhenChanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<String>();
        CustomInputDialog.OnClickListener listener = new CustomInputDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                events.add("click " + which);
            }

            @Override
            public void onInputChanged(String input) {
                events.add("input " + input);
            }
        };
        CustomInputDialog dialog = new CustomInputDialog(activity);
        dialog.setTitle("群聊名称");
        // The starting text is "old"; with a max length of 5, later input is cut to its first five
        // characters.
        dialog.setInput("old");
        dialog.setMaxLength(5);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok", listener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel", listener);
        dialog.show();
        ShadowLooper.idleMainLooper();

        View root = dialog.getWindow().getDecorView();
        // Unchanged text: only the button is reported.
        find(root, "ok").performClick();
        assertEquals(1, events.size());
        // BUTTON_POSITIVE is -1, so the recorded event reads "click -1".
        assertEquals("click " + DialogInterface.BUTTON_POSITIVE, events.get(0));
        assertFalse(dialog.isShowing());

        // The same dialog is shown again, and this time the text is changed before the button is
        // clicked.
        dialog.show();
        ShadowLooper.idleMainLooper();
        EditText edit = findEdit(dialog.getWindow().getDecorView());
        // 21 characters are set, and the length filter keeps only "new n", the first five.
        edit.setText("new name that is long");
        // The max length given by the caller caps the text.
        assertEquals("new n", edit.getText().toString());
        find(dialog.getWindow().getDecorView(), "ok").performClick();
        // Uses contains rather than an index because the test does not fix the order of the input
        // and click events.
        assertTrue(events.contains("input new n"));
    }
}
