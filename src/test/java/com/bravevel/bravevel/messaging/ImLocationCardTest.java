/*
 * Checks with two friends sharing one simulated phone that a place and a contact card sent by
 * Alice reach Bob's chat and open their screens. Bob logs in and syncs first, then Alice sends
 * both messages; Bob logs in again, opens her chat from his sessions, finds each row by the
 * message type its send was awaited with, compares the stored texts and clicks the left-hand
 * bubbles.
 */
package com.bravevel.bravevel.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.LocationViewActivtiy;
import com.bravevel.bravevel.activity.MainActivity;
import com.bravevel.bravevel.activity.MapLocationActivity;
import com.bravevel.bravevel.activity.SelectUserCardActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.selmera.xmpp.msg.body.YHMsgCard;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location and card: a place picked in MapLocationActivity (its map snapshot uploaded) and
 * a card picked in SelectUserCardActivity reach the other user, are stored on both sides and open
 * LocationViewActivtiy and the card's ContactDetailActivity there.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLocationCardTest {

    @Rule
    public final ImDevice phone = new ImDevice();

    @Test
    public void placeAndCardReachTheOtherUser() throws Exception {
        final String alice = ImDevice.register("13900000081", "Alice");
        final String bob = ImDevice.register("13900000082", "Bob");
        ImDevice.makeFriends(alice, bob);
        phone.logIn("13900000082");
        ImScreens.awaitSynced(phone);

        phone.logIn("13900000081");
        SingleChatActivity chat = ImScreens.openChat(phone, bob, 0);
        // A second of run time lets the chat screen settle before its panel buttons are driven.
        phone.run(Duration.ofSeconds(1));

        // the place: the map screen lists the places around the fix, the first is ticked; OK
        ChatMsg place = ImScreens.sendPlace(phone, chat, bob);

        // the card: Alice's own, from her contacts
        SelectUserCardActivity cards = (SelectUserCardActivity) ImScreens.clickTo(phone,
                ImScreens.panelButton(phone, chat, R.id.btn_user_card));
        ExpandableListView contacts = (ExpandableListView) cards.findViewById(R.id.activity_select_user_card_list);
        // Child 0 of group 0, taken as Alice's own entry, sits at flat position 1 once the group
        // is expanded, just under its header.
        contacts.expandGroup(0);
        int flat = contacts.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        contacts.performItemClick(contacts.getAdapter().getView(flat, null, contacts), flat, 0);
        phone.runUntil(SingleChatActivity.class, Duration.ofSeconds(15));
        // Sending the card asks for confirmation in a dialog; confirm presses its positive button.
        ImScreens.confirm();
        ChatMsg card = ImScreens.awaitSent(phone, bob, 5);
        // The card body's carduserid must be Alice's id, the card being her own.
        assertEquals(alice, JSON.parseObject(card.getMessage(), YHMsgCard.class).getBody().getCarduserid());

        MainActivity main = phone.logIn("13900000082");
        ImScreens.awaitSessionRows(phone, main, 1);
        SingleChatActivity bobsChat = ImScreens.openChatFromSessions(phone, main, alice);
        ListView list = (ListView) bobsChat.findViewById(R.id.activity_single_chat_list);
        // 11 is the type sendPlace awaited for the place, and 5 the type awaited for the card
        // above.
        int placeRow = ImChatMediaTest.rowOfType(list, 11);
        int cardRow = ImChatMediaTest.rowOfType(list, 5);
        assertEquals(place.getMessage(), ((ChatMsg) list.getAdapter().getItem(placeRow)).getMessage());
        assertEquals(card.getMessage(), ((ChatMsg) list.getAdapter().getItem(cardRow)).getMessage());

        // Bob received both messages, so their bubbles are the left-hand message areas of his
        // rows.
        assertTrue(ImScreens.clickTo(phone, list.getAdapter().getView(placeRow, null, list)
                .findViewById(R.id.list_item_chat_left_message_area)) instanceof LocationViewActivtiy);
        // Back returns to Bob's chat so the card row can be clicked from it.
        phone.back();
        assertTrue(ImScreens.clickTo(phone, list.getAdapter().getView(cardRow, null, list)
                .findViewById(R.id.list_item_chat_left_message_area)) instanceof ContactDetailActivity);
    }
}
