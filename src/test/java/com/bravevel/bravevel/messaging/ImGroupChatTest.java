package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.CreatContactGroupActivity;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.model.ContactModel;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 5 and 3: Alice, a friend of Bob and Carol, creates a group of the three from the IM tab's
 * "+" menu (CreatContactGroupActivity), lands in its chat and sends a text through the gchat path;
 * Bob, at his next login, has the group's session with the text in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImGroupChatTest {

    private final ImDevice phone = new ImDevice();

    @Before
    public void setUp() throws Exception {
        phone.start();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void groupMadeWithTwoFriendsCarriesATextToThem() throws Exception {
        String alice = ImDevice.register("13900000031", "Alice");
        final String bob = ImDevice.register("13900000032", "Bob");
        final String carol = ImDevice.register("13900000033", "Carol");
        for (String p : new String[] {"13900000032", "13900000033"}) {
            phone.logIn(p);
            ImScreens.awaitSynced(phone);
        }
        MainActivity main = phone.logIn("13900000031");
        ImContactsTest.invite(phone, main, "13900000032", "hi");
        phone.backTo(MainActivity.class);
        ImContactsTest.invite(phone, main, "13900000033", "hi");
        for (String p : new String[] {"13900000032", "13900000033"}) {
            ImContactsTest.accept(phone, phone.logIn(p), alice);
        }

        main = phone.logIn("13900000031");
        ImScreens.awaitSynced(phone);
        final CreatContactGroupActivity create = (CreatContactGroupActivity) ImScreens.plusMenu(phone, main,
                R.id.pop_chat_session_llyt_create_group);
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select(create, Arrays.asList(bob, carol)) == 2;
            }
        }, Duration.ofSeconds(10));
        create.findViewById(R.id.creat_group_button_addcon_confirm).performClick();
        ImScreens.confirm();
        final SingleChatActivity chat = phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(15));
        final String gid = com.selmera.xmpp.util.JID.getName(chat.getIntent().getStringExtra("fromJid"));
        assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello group");
        chat.findViewById(R.id.btn_send).performClick();
        phone.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatMsg m = ImScreens.lastMessage(gid);
                return m != null && m.getMsgstatus() == 1;
            }
        }, Duration.ofSeconds(15));

        final MainActivity bobsMain = phone.logIn("13900000032");
        int row = phone.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                int i = ImScreens.sessionIndex(ImScreens.sessionList(bobsMain), gid);
                return i >= 0 ? i : null;
            }
        }, Duration.ofSeconds(15));
        SingleChatActivity bobsChat = (SingleChatActivity) ImScreens.click(phone, ImScreens.sessionList(bobsMain), row);
        assertTrue(ImScreens.shownTexts(bobsChat).contains("hello group"));
    }

    /** Clicks the rows of these users in the contact picker; returns how many were found. */
    private static int select(CreatContactGroupActivity create, List<String> userIds) {
        ExpandableListView list = (ExpandableListView) create.findViewById(R.id.creat_group_elist);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        int found = 0;
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                ContactModel m = (ContactModel) a.getChild(g, c);
                if (userIds.contains(m.getContactId())) {
                    found++;
                }
            }
        }
        if (found < userIds.size()) {
            return found;
        }
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                ContactModel m = (ContactModel) a.getChild(g, c);
                if (userIds.contains(m.getContactId())) {
                    View row = a.getChildView(g, c, false, null, list);
                    row.findViewById(R.id.creat_group_contract_list_click_area).performClick();
                }
            }
        }
        return found;
    }
}
