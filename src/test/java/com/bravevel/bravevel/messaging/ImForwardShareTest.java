/*
 * Robolectric tests that drive the app's real screens on one simulated phone through the ImDevice
 * rule and the ImScreens helpers. Users are registered, befriended and logged in, and then a
 * message is forwarded or a picture is shared in from outside. Each test polls the local chat
 * store with phone.await, under a timeout, until the delivered message appears. A separate test
 * checks that UMShareAgent.getInstance gives a different object after a board has been shown and
 * dismissed.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.ListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.InnerShareActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SelectChatSessionActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.model.ChatSessionModel;
import com.share.bravevel.UMShareAgent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.imageio.ImageIO;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * Forward and share offer the sessions of friends and groups: a message forwarded from its
 * menu ("转发") through SelectChatSessionActivity is sent into the chosen session; a picture shared
 * into the app by another app (ACTION_SEND with EXTRA_STREAM, resolved from the manifest) goes
 * through InnerShareActivity, is uploaded and sent to the chosen session.
 */
@RunWith(RobolectricTestRunner.class)
public class ImForwardShareTest {

    /**
     * The one device all steps run on: logins, navigation, waits and back presses all go through
     * this handle.
     */
    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void forwardedMessageIsSentToTheChosenSession() throws Exception {
        // register returns the chat id used later to find session rows and stored messages, while
        // the phone numbers serve as login names.
        String alice = ImDevice.register("13900000061", "Alice");
        String bob = ImDevice.register("13900000062", "Bob");
        final String carol = ImDevice.register("13900000063", "Carol");
        ImContactsTest.befriend(phone, alice, "13900000061", "13900000063");
        // Sending to Carol first gives the device a Carol chat session, which is the row the
        // forward picker is later searched for.
        SingleChatActivity toCarol = ImScreens.openChat(phone, carol, 0);
        ImScreens.sendText(phone, toCarol, carol, "hi Carol");
        phone.back();
        final SingleChatActivity toBob = ImScreens.openChat(phone, bob, 0);
        ImScreens.sendText(phone, toBob, bob, "pass it on");
        // The message menu acts on a row that is shown, so the text must be rendered in Bob's chat
        // before the menu is opened.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImScreens.shownTexts(toBob).contains("pass it on");
            }
        }, Duration.ofSeconds(10));

        ImScreens.messageMenu(toBob, "转发");
        SelectChatSessionActivity select = phone.runUntil(SelectChatSessionActivity.class, Duration.ofSeconds(10));
        final ListView sessions = ((PullToRefreshSwipeListView) select.findViewById(R.id.activity_select_chat_session_list))
                .getRefreshableView();
        // The adapter may still be null while sessions load, so it is checked on every pass; the
        // wait ends once a ChatSessionModel with Carol's chat id is listed.
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int p = 0; sessions.getAdapter() != null && p < sessions.getAdapter().getCount(); p++) {
                    Object item = sessions.getAdapter().getItem(p);
                    if (item instanceof ChatSessionModel && carol.equals(((ChatSessionModel) item).getChatid())) {
                        return true;
                    }
                }
                return false;
            }
        }, Duration.ofSeconds(10));
        ImScreens.clickSessionRow(sessions, carol);
        ImScreens.confirm();
        ChatMsg forwarded = phone.await(new Callable<ChatMsg>() {
            @Override
            public ChatMsg call() {
                // Returning null keeps the wait going until Carol's newest stored message holds
                // the forwarded text and has msgstatus 1.
                ChatMsg m = ImScreens.lastMessage(carol);
                return m != null && m.getMessage().contains("pass it on") && m.getMsgstatus() == 1 ? m : null;
            }
        }, Duration.ofSeconds(15));
        // The forwarded copy is required to carry message type 0.
        assertEquals(0, forwarded.getMsgType());
    }

    /** A share board, once closed, is not kept for the next screen (nor is the screen it held). */
    @Test
    public void closedShareBoardIsNotKeptForTheNextScreen() {
        // setup() takes the bare activity through its start-up so that it has a window whose decor
        // view the board can be anchored on.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UMShareAgent board = UMShareAgent.getInstance(screen);
        board.oneKeyShare(screen, false, "Garden day", "Bring chairs", "", "http://127.0.0.1/p", 0, false);
        board.showAtLocation(screen.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // dismiss is the step under test: getInstance called with a second, newly built activity
        // must then not return this board.
        board.dismiss();
        assertNotSame(board, UMShareAgent.getInstance(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    public void pictureSharedFromAnotherAppIsUploadedAndSentToTheChosenSession() throws Exception {
        String alice = ImDevice.register("13900000066", "Alice");
        String bob = ImDevice.register("13900000067", "Bob");
        ImContactsTest.befriend(phone, alice, "13900000066", "13900000067");
        ImScreens.sendText(phone, ImScreens.openChat(phone, bob, 0), bob, "a picture follows");
        phone.back();

        // A real 40×30 PNG is written under external storage so that the file Uri put into
        // EXTRA_STREAM points at readable image data.
        File picture = new File(Environment.getExternalStorageDirectory(), "menu.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shareInto(bob, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));

        // the server hands the share on (a link card with the uploaded picture): Bob's chat holds it
        MainActivity main = phone.logIn("13900000067");
        // Bob's session list must show a row before his stored messages are checked.
        ImScreens.awaitSessionRows(phone, main, 1);
        // A final copy that the anonymous Callable can capture.
        final String aliceId = alice;
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The share reaches Bob as a message in Alice's chat, so the poll reads that
                // chat's newest message and looks for the marker text in its body.
                ChatMsg m = ImScreens.lastMessage(aliceId);
                return m != null && m.getMessage().contains("isQiniu");
            }
        }, Duration.ofSeconds(15));
    }

    /** Opens the app's target of a system share (from the manifest), picks the session and sends. */
    private void shareInto(String chatId, Intent share) throws Exception {
        // Resolving through the package manager proves that the manifest declares an activity for
        // ACTION_SEND with this MIME type, and the first match is the one used.
        List<ResolveInfo> targets = ImDevice.app().getPackageManager().queryIntentActivities(share, 0);
        assertFalse("no activity takes " + share.getType(), targets.isEmpty());
        // An explicit component makes phone.open start exactly that activity; the cast below fails
        // if that activity is not InnerShareActivity.
        share.setComponent(new ComponentName(ImDevice.app(), targets.get(0).activityInfo.name));
        InnerShareActivity inner = (InnerShareActivity) phone.open(share);
        ListView sessions = (ListView) inner.findViewById(R.id.innershare_listview);
        ImScreens.clickSessionRow(sessions, chatId);
        inner.findViewById(R.id.innershare_session_btn_send).performClick();
        // The success toast must appear, and the share screen must then be finishing itself.
        ImScreens.awaitToast(phone, "发送成功");
        assertTrue(inner.isFinishing());
    }
}
