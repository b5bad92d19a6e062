package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.InnerShareActivity;
import com.bravevel.bravevel.activity.SelectChatSessionActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * Job 9: a message forwarded from its menu ("转发") through SelectChatSessionActivity is sent into
 * the chosen session; a link shared into the app by another app (ACTION_SEND text, resolved from
 * the manifest) goes through InnerShareActivity to the chosen session.
 */
@RunWith(RobolectricTestRunner.class)
public class ImForwardShareTest {

    private final ImDevice phone = new ImDevice();
    private HttpServer site;

    @Before
    public void setUp() throws Exception {
        phone.start();
    }

    @After
    public void tearDown() {
        if (site != null) {
            site.stop(0);
        }
        phone.stop();
    }

    @Test
    public void forwardedMessageIsSentToTheChosenSession() throws Exception {
        ImDevice.register("13900000061", "Alice");
        String bob = ImDevice.register("13900000062", "Bob");
        final String carol = ImDevice.register("13900000063", "Carol");
        phone.logIn("13900000061");
        SingleChatActivity toCarol = ImScreens.openChat(phone, carol, 0);
        ImScreens.sendText(phone, toCarol, carol, "hi Carol");
        phone.back();
        SingleChatActivity toBob = ImScreens.openChat(phone, bob, 0);
        ImScreens.sendText(phone, toBob, bob, "pass it on");

        ImScreens.messageMenu(toBob, "转发");
        SelectChatSessionActivity select = phone.runUntil(SelectChatSessionActivity.class, Duration.ofSeconds(10));
        final ListView sessions = ((PullToRefreshSwipeListView) select.findViewById(R.id.activity_select_chat_session_list))
                .getRefreshableView();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessions.getAdapter() != null && sessions.getAdapter().getCount() > 2;
            }
        }, Duration.ofSeconds(10));
        ImScreens.clickSessionRow(sessions, carol);
        ImScreens.confirm();
        ChatMsg forwarded = phone.await(new Callable<ChatMsg>() {
            @Override
            public ChatMsg call() {
                ChatMsg m = ImScreens.lastMessage(carol);
                return m != null && m.getMessage().contains("pass it on") && m.getMsgstatus() == 1 ? m : null;
            }
        }, Duration.ofSeconds(15));
        assertEquals(0, forwarded.getMsgType());
    }

    @Test
    public void linkSharedFromAnotherAppGoesToTheChosenSession() throws Exception {
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", ex -> {
            byte[] icon = {0, 0, 1, 0};
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/favicon.ico") ? 200 : 404, icon.length);
            ex.getResponseBody().write(icon);
            ex.close();
        });
        site.start();
        ImDevice.register("13900000064", "Alice");
        String bob = ImDevice.register("13900000065", "Bob");
        phone.logIn("13900000064");
        ImScreens.sendText(phone, ImScreens.openChat(phone, bob, 0), bob, "a link follows");
        phone.back();

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "【Lunch menu】 http://127.0.0.1:" + site.getAddress().getPort() + "/menu");
        List<ResolveInfo> targets = ImDevice.app().getPackageManager().queryIntentActivities(share, 0);
        assertFalse("no activity takes a shared text", targets.isEmpty());
        share.setComponent(new ComponentName(ImDevice.app(), targets.get(0).activityInfo.name));
        InnerShareActivity inner = (InnerShareActivity) phone.open(share);
        ListView sessions = (ListView) inner.findViewById(R.id.innershare_listview);
        ImScreens.clickSessionRow(sessions, bob);
        inner.findViewById(R.id.innershare_session_btn_send).performClick();
        ImScreens.awaitToast(phone, "发送成功");
        assertTrue(inner.isFinishing());
    }
}
