/*
 * Two Robolectric tests of favorites. The first saves a user with id 501, points DatabaseHelper at
 * the path from AgentUtils.getDBPath(), parses a JSON array of favorites with fastjson, writes it
 * through FavoriteLogic and reads one favorite back by id, checking its fields and its nested
 * attachment. The second builds a favorite with one picture attachment in memory, listens on the
 * application's event bus, resends the favorite to a single address and to a group address, and
 * checks the two events it catches.
 */
package com.bravevel.bravevel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.chat.ChatImageEvent;
import com.app.yunhuoer.base.event.chat.GChatImageEvent;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.base.orm.logic.FavoriteLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ResendUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Favorites from the server go through FavoriteModel into the per-user database and back, and a
 * favorite picture sent again to a chat becomes the image event the message service sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsAndEventsTest {

    @Test
    public void syncedFavoriteIsStoredAndReadBackWithItsAttachment() {
        Context context = RuntimeEnvironment.getApplication();
        AgentSharedPreferences.saveUserInfo(context,
                JSON.parseObject("{\"user_id\":\"501\"}", UserModel.class));
        // DATABASE_NAME is a static field, so it is assigned before getHelper creates the helper
        // on the next line.
        DatabaseHelper.DATABASE_NAME = AgentUtils.getDBPath();
        // OpenHelperManager counts the helpers it hands out; the releaseHelper in finally balances
        // this getHelper even when an assertion fails.
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // the body FavoriteSyncJob parses from GET /favorite
            String data = "[{\"favorite_id\":\"f9\",\"type\":2,\"category\":0,\"from\":\"7@im.example\","
                    + "\"logo\":\"7\",\"text\":\"\",\"create_time\":\"1500000000000\","
                    + "\"update_time\":\"1500000000001\",\"delete_flag\":0,"
                    + "\"attachments\":[{\"file_key\":\"k9\",\"file_name\":\"a.jpg\",\"width\":\"40\",\"height\":\"30\"}]}]";
            // Time stamps, width and height are quoted strings in this body, so they stay strings;
            // update_time is compared below as the string "1500000000001".
            FavoriteModel[] favorites = JSON.parseObject(data, FavoriteModel[].class);
            new FavoriteLogic(helper).createOrUpdate(favorites);

            // A second FavoriteLogic on the same helper looks the favorite up by its favorite_id,
            // "f9", instead of checking the parsed object held in memory.
            FavoriteModel stored = new FavoriteLogic(helper).getById("f9");
            assertNotNull(stored);
            assertEquals(2, stored.getType());
            assertEquals("7@im.example", stored.getFrom());
            assertEquals("1500000000001", stored.getUpdate_time());
            // The single attachment of the body comes back with the favorite, with file_key "k9".
            assertEquals(1, stored.getAttachments().size());
            assertEquals("k9", stored.getAttachments().get(0).getFile_key());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * The bus is expected to pick the onEvent overload by the event's class. Each field keeps the
     * last event of its type and stays null if none came.
     */
    public static class Subscriber {
        ChatImageEvent single;
        GChatImageEvent group;

        public void onEvent(ChatImageEvent ev) {
            single = ev;
        }

        public void onEvent(GChatImageEvent ev) {
            group = ev;
        }
    }

    @Test
    public void favoritePictureResentToAChatBecomesItsImageEvent() {
        FavoriteModel favorite = new FavoriteModel();
        favorite.setType(2);
        Attachments picture = new Attachments();
        picture.setFile_key("k9");
        picture.setFile_name("a.jpg");
        picture.setWidth("40");
        picture.setHeight("30");
        List<Attachments> attachments = new ArrayList<Attachments>();
        attachments.add(picture);
        favorite.setAttachments(attachments);

        Subscriber subscriber = new Subscriber();
        // The subscriber is registered before either resend and unregistered in finally, so it
        // does not stay on the application-wide bus after this test.
        YHApplication.get().getEventBus().register(subscriber);
        try {
            ResendUtil.resendFavorite(favorite, "7@im.example/mobile", 0);
            ResendUtil.resendFavorite(favorite, "g3@im.example", 1);
        } finally {
            YHApplication.get().getEventBus().unregister(subscriber);
        }

        assertNotNull(subscriber.single);
        assertEquals("7@im.example", subscriber.single.getTo());
        assertEquals("k9", subscriber.single.getBody().getBody().getFilekey());
        // A resent favorite carries no message id of its own.
        assertNull(subscriber.single.getMessageId());
        assertNotNull(subscriber.group);
        assertEquals("g3@im.example", subscriber.group.getTo());
        assertEquals("a.jpg", subscriber.group.getBody().getBody().getFilename());
    }
}
