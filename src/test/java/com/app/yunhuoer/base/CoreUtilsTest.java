/*
 * Unit checks for helper utilities under Robolectric. They cover group avatar layouts read from a
 * raw resource, converting emoji names to characters and back, grouping in HashList, the money and
 * bit-flag helpers, and how YHJsonObjectRequest sets its token header and parses response bodies.
 * Each test stands alone and uses only the application singleton and its resources.
 */
package com.app.yunhuoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.HashList;
import com.bravevel.bravevel.utils.KeySort;
import com.bravevel.bravevel.utils.PropertiesUtil;
import com.bravevel.bravevel.utils.SmileUtils;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The helpers the screens and jobs rest on: group avatar tiles, emoji text, contact grouping,
 * wallet checks and the JSON requests to the app's servers.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void groupAvatarHasOneTilePerMemberSpanningASquare() {
        for (int members = 1; members <= 9; members++) {
            // Each member count from 1 to 9 is a key in the raw data. Its value is a list of tiles
            // split by semicolons, each written as x,y,width,height.
            String layout = PropertiesUtil.readData(YHApplication.get(), String.valueOf(members), R.raw.data);
            assertNotNull("no layout for " + members, layout);
            String[] tiles = layout.split(";");
            assertEquals(members, tiles.length);
            float right = 0;
            float bottom = 0;
            for (String tile : tiles) {
                String[] p = tile.split(",");
                assertEquals(4, p.length);
                float x = Float.valueOf(p[0]);
                float y = Float.valueOf(p[1]);
                // The right and bottom edges are the largest x+width and y+height over all tiles.
                // For example, tiles 0,0,50,50 and 50,50,50,50 reach 100 on both.
                right = Math.max(right, x + Float.valueOf(p[2]));
                bottom = Math.max(bottom, y + Float.valueOf(p[3]));
                assertTrue(tile, x >= 0 && y >= 0);
            }
            // the avatar is as large as its tiles reach: every layout must span a square
            assertTrue(layout, right >= 99 && right <= 100 && bottom >= 99 && bottom <= 100);
        }
    }

    @Test
    public void emojiNamesAndCharactersConvertBothWays() throws Exception {
        // the chat keyboard reads the names by field through reflection
        String smile = (String) Class.forName("com.bravevel.bravevel.utils.SmileUtils").getField("e11").get(null);
        assertTrue(SmileUtils.containsKey(smile));

        // The text mixes a known emoji name with an unknown bracketed name. The known one is
        // replaced, the unknown one stays as written, and unicodeToEmojiName must give back the
        // original text.
        String sent = SmileUtils.emojiNameToUnicode("hi" + smile + "[nope]");
        assertFalse(sent.contains(smile));
        assertTrue(sent.endsWith("[nope]"));
        assertEquals("hi" + smile + "[nope]", SmileUtils.unicodeToEmojiName(YHApplication.get(), sent).toString());
        assertTrue(SmileUtils.getEmotionMap().size() >= 81);
    }

    @Test
    public void contactsAreGroupedByKeyAndGroupsOrdered() {
        // Values are grouped by their first letter, so bob and ben share key b and amy gets key a.
        HashList<String, String> list = new HashList<String, String>(new KeySort<String, String>() {
            public String getKey(String value) {
                return value.substring(0, 1);
            }
        });
        list.add("bob");
        list.add("amy");
        list.add("ben");
        // Sorting puts the groups in key order, a before b, so amy is the first value of group 0.
        list.sortKeyComparator(new Comparator<String>() {
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        });
        assertEquals(2, list.size());
        assertEquals("amy", list.getValueIndex(0, 0));
        assertEquals(2, list.getValueListIndex(list.indexOfKey("b")).size());
        assertEquals(-1, list.indexOfKey("z"));
    }

    @Test
    public void walletAmountsAndServiceFlags() {
        // Going by these cases, isRightMoney accepts 10.5 and rejects both 0 and an amount with
        // three decimals.
        assertTrue(AgentUtils.isRightMoney("10.5"));
        assertFalse(AgentUtils.isRightMoney("0"));
        assertFalse(AgentUtils.isRightMoney("1.234"));
        assertEquals("1,234.50", AgentUtils.formateMoney("##,##0.00", "1234.5"));
        // Bits 0 and 2 are set on an empty value. The checks expect bit 2 on and bit 1, which was
        // never set, off.
        int category = AgentUtils.bitSet(AgentUtils.bitSet(0, 0), 2);
        assertTrue(AgentUtils.isBitSet(category, 2));
        assertFalse(AgentUtils.isBitSet(category, 1));
    }

    /**
     * Exposes the protected parseNetworkResponse so bodies can be parsed directly. The request is
     * never queued, so the URL is only stored.
     */
    private static class Probe extends YHJsonObjectRequest {
        Probe() {
            super(0, "http://127.0.0.1:18082/user", null);
        }

        Response<JSONObject> parse(String body) {
            return parseNetworkResponse(new NetworkResponse(body.getBytes()));
        }
    }

    @Test
    public void serverRequestsCarryTheTokenAndParseObjects() throws Exception {
        YHApplication.get().setToken("t-1");
        Probe request = new Probe();
        assertEquals("t-1", request.getHeaders().get("token"));
        // An empty body counts as success with an empty object, while a JSON array or broken JSON
        // gives a ParseError.
        assertTrue(request.parse("").isSuccess());
        assertEquals(0, request.parse("").result.size());
        assertEquals(3, request.parse("{\"a\":3}").result.getIntValue("a"));
        assertTrue(request.parse("[1]").error instanceof ParseError);
        assertTrue(request.parse("{bad").error instanceof ParseError);
    }
}
