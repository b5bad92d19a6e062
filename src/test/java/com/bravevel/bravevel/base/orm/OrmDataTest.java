/*
 * Drives the app's ORM data layer under Robolectric, each test first choosing a user with loginAs
 * and then opening a helper with open. loginAs saves the user, drops any helper OpenHelperManager
 * still holds, sets the static DatabaseHelper.DATABASE_NAME from AgentUtils.getDBPath() and
 * deletes that file. So loginAs must run before open, and the helper made by open is built against
 * a fresh, empty per-user file. tearDown hands back only a helper that open took. The upgrade test
 * breaks this order on purpose: it writes an old-version file between loginAs and open, using
 * createWithout to leave out the newer columns.
 */
package com.bravevel.bravevel.base.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.bravevel.bravevel.activity.live.widget.SelectAddressDialog;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.City;
import com.bravevel.bravevel.base.orm.dto.Country;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.Favorite;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PersonService;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.dto.Province;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.CityLogic;
import com.bravevel.bravevel.base.orm.logic.CountryLogic;
import com.bravevel.bravevel.base.orm.logic.District2Logic;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.base.orm.logic.FavoriteLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PersonServiceLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.base.orm.logic.ProvinceLogic;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The data layer: the per-user database made for the logged-in user's id with every table and the
 * region seed, one table per key for the classes kept in several tables (chats, post lists,
 * district downloads), the bundled district lists, and the step from version 14 to 15.
 */
@RunWith(RobolectricTestRunner.class)
public class OrmDataTest {

    /**
     * Every table the freshly created per-user database must hold. Entries are compared
     * lower-cased against sqlite_master, so their case need not match the real table names. Naming
     * a table here that the helper does not create fails the first test; a new table the helper
     * creates needs no entry.
     */
    private static final String[] TABLES = {"ChatSession", "Contacts", "Groups", "GroupMember",
            "Person", "SyncKey", "Meeting", "MeetingSession", "MeetingMember", "Hello", "Tag",
            "PersonParam", "Country", "Province", "City", "BigFaceLib", "BigFaceItem", "Favorite",
            "Attachments", "Note", "NoteAttachment", "PersonService", "PostsNotific", "District",
            "Industry", "PostsInfo", "PostStateInfo", "PostSocialInfo", "Evaluate", "Sensitive",
            "Cover", "ApplyPerson", "RedPacketReciver"};

    /**
     * Set only by open. JUnit makes a new instance for each test, so this is null in any test that
     * never opens a helper, such as the bundled-asset test, and tearDown then skips the release.
     */
    private DatabaseHelper helper;

    /**
     * Logs the user in as the login screen does, then points the helper at that user's file. The
     * helper of the previous test was released in tearDown, so the next getHelper makes a new one.
     */
    private String loginAs(String userId) {
        // With storage mounted the app folder lies in this test's own directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The application context feeds both the saved user info and the helper made later by
        // open.
        Context context = RuntimeEnvironment.getApplication();
        // Only user_id is set. The id is pasted into the JSON text without escaping, so callers
        // pass plain digits such as "1001".
        UserModel user = JSON.parseObject("{\"user_id\":\"" + userId + "\"}", UserModel.class);
        // Saving the user comes before getDBPath below, which builds the file name from the saved
        // id; the first test checks that "1001" gives a path ending in "1001.db".
        AgentSharedPreferences.saveUserInfo(context, user);
        // Without this, OpenHelperManager could hand back a helper bound to the previous user's
        // file.
        OpenHelperManager.setHelper(null);
        // DATABASE_NAME is a static field that this assignment overwrites on each login. The
        // helper is only made later, in open, after the new name is in place.
        DatabaseHelper.DATABASE_NAME = AgentUtils.getDBPath();
        // deleteDatabase also removes SQLite's side files. Each test therefore starts from a
        // missing file and gets a fresh creation run when open asks for a database; the upgrade
        // test instead writes its old file here first.
        SQLiteDatabase.deleteDatabase(new File(DatabaseHelper.DATABASE_NAME));
        return DatabaseHelper.DATABASE_NAME;
    }

    /**
     * Takes a counted helper from OpenHelperManager and keeps it in the field for tearDown and for
     * the logic classes the tests build.
     */
    private DatabaseHelper open() {
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        return helper;
    }

    /**
     * Releases once per open, keeping OpenHelperManager's use count balanced so that the next
     * test's getHelper is not handed this one.
     */
    @After
    public void tearDown() {
        if (helper != null) {
            OpenHelperManager.releaseHelper();
        }
    }

    /** Lower-cased, as SQLite matches table names: Tag, for one, has no table name of its own. */
    private Set<String> tableNames(SQLiteDatabase db) {
        // sqlite_master also lists internal and metadata tables. The callers only check
        // containment, so extra names do no harm.
        Set<String> names = new HashSet<String>();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0).toLowerCase(Locale.US));
        }
        // Closed by hand; an assertion failing inside the loop would leave the cursor open, which
        // a test can tolerate.
        cursor.close();
        return names;
    }

    @Test
    public void perUserDatabaseHasEveryTableAndTheRegionSeed() {
        // User id "1001" yields a file ending in File.separator + "1001.db".
        String path = loginAs("1001");
        assertTrue(path.endsWith(File.separator + "1001.db"));

        // getWritableDatabase is where the empty file gets its tables and seed rows.
        SQLiteDatabase db = open().getWritableDatabase();
        // Absolute paths are compared so that a relative DATABASE_NAME and the path SQLite reports
        // still match.
        assertEquals(new File(path).getAbsolutePath(), new File(db.getPath()).getAbsolutePath());
        Set<String> names = tableNames(db);
        for (String table : TABLES) {
            assertTrue("missing table " + table, names.contains(table.toLowerCase(Locale.US)));
        }

        // The region screens walk country -> province -> city by cd and idx.
        List<Country> countries = new CountryLogic(helper).selectall();
        // Finding countries right after creation shows the region seed is written while the tables
        // are made.
        assertFalse(countries.isEmpty());
        Province province = new Province();
        // The query object carries the country's cd in idx, and only the first country is tried.
        // Its provinces must therefore be seeded too.
        province.setIdx(countries.get(0).getCd());
        List<Province> provinces = new ProvinceLogic(helper).selectAllByCountryId(province);
        assertFalse(provinces.isEmpty());
        // Not every province needs cities: the flag is OR-ed across all provinces, and the test
        // passes as long as one province has a city.
        boolean anyCity = false;
        for (Province p : provinces) {
            City city = new City();
            city.setIdx(p.getCd());
            anyCity |= !new CityLogic(helper).selectAllByCountryId(city).isEmpty();
        }
        assertTrue(anyCity);
    }

    @Test
    public void personLogicStoresAndMergesARow() {
        loginAs("1002");
        PersonLogic logic = new PersonLogic(open());

        Person person = new Person();
        person.setUserId("2002");
        person.setName("Ann");
        person.setPhone("123");
        // createOrUpdate returns the count of changed rows, 1 for the new insert.
        assertEquals(1, logic.createOrUpdate(person));

        // A second save for the same user merges: a blank phone keeps the stored one.
        Person again = new Person();
        again.setUserId("2002");
        again.setName("Anna");
        // Name only, no phone. The merge must keep "123" from the first save.
        assertEquals(1, logic.createOrUpdate(again));

        // A single row proves the second save updated the first row instead of adding another.
        assertEquals(1, logic.selectAll().size());
        // The lookup uses a full id with domain and resource. The test expects it to find the row
        // stored under the bare "2002".
        Person back = logic.getByUserId("2002@im.example/res");
        assertNotNull(back);
        assertEquals("Anna", back.getName());
        assertEquals("123", back.getPhone());
        // The bare id resolves to the merged name from the second save.
        assertEquals("Anna", logic.getNameByUserId("2002"));
    }

    @Test
    public void rowsOfOneClassLiveInOneTablePerKey() {
        loginAs("1003");
        // Each createOrUpdate below takes the chat key as its second argument, and that key picks
        // the table.
        ChatMsgLogic logic = new ChatMsgLogic(open());

        // The key here carries domain and resource, while the repeat below uses a bare address.
        // Both must land in the same ChatMsg_u2 table, which the single row in chat2 confirms.
        logic.createOrUpdate(message("m1", "u2@im.example", "local/1.jpg", 10L), "u2@im.example/phone");
        logic.createOrUpdate(message("m2", "u3@im.example", null, 20L), "u3@im.example");
        // The same message again keeps the file path already stored for it.
        logic.createOrUpdate(message("m1", "u2@im.example", "http://127.0.0.1/1.jpg", 10L), "u2@im.example");

        // One row, not two: the repeat of m1 updated the stored row, and its fileUrl is still
        // "local/1.jpg" rather than the later http URL.
        List<ChatMsg> chat2 = logic.getInitData("u2");
        assertEquals(1, chat2.size());
        assertEquals("m1", chat2.get(0).getMsgId());
        assertEquals("local/1.jpg", chat2.get(0).getFileUrl());
        // u3 has only m2 at timestamp 20, so it is the last message.
        assertEquals("m2", logic.getLastMsg("u3").getMsgId());
        // containsAll rather than equals, because the database may hold other ChatMsg_ tables.
        assertTrue(logic.getAllMsgTables().containsAll(Arrays.asList("ChatMsg_u2", "ChatMsg_u3")));

        // Posts are kept the same way, one table per list: PostsInfo_live, PostsInfo_huo.
        PostsInfo post = new PostsInfo();
        post.setPostId(7L);
        // The suffix passed to PostsInfoLogic picks the table. Post 7 goes only into the HUO list.
        assertEquals(1, new PostsInfoLogic(helper, PostsInfo.POST_SUFFIX_HUO).create(post));
        // The LIVE table is separate, so post 7 is absent there.
        assertNull(new PostsInfoLogic(helper, PostsInfo.POST_SUFFIX_LIVE).selectByPostId(7L));
        assertNotNull(new PostsInfoLogic(helper, PostsInfo.POST_SUFFIX_HUO).selectByPostId(7L));

        // And the shared database keeps one district table per download timestamp.
        LiveDatabaseHelper live = LiveDatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
        // The second argument is the download timestamp that names the table.
        DistrictLogic newer = new DistrictLogic(live, "200");
        newer.deleteAll();
        District district = new District();
        district.setCode(440100);
        district.setName("广州");
        assertEquals(1, newer.create(district));
        assertNotNull(new DistrictLogic(live, "200").getDistrictByName("广州"));
        // Key "100" names another table, never written in this test, so the same name is not found
        // there.
        assertNull(new DistrictLogic(live, "100").getDistrictByName("广州"));
    }

    /**
     * Builds a chat message sent to the user "1003" logged in by the per-key test, with fixed type
     * 1 and body "{}". Only id, sender, file URL and timestamp vary between calls.
     */
    private ChatMsg message(String msgId, String from, String fileUrl, long timestamp) {
        ChatMsg msg = new ChatMsg();
        msg.setMsgId(msgId);
        msg.setFromId(from);
        msg.setToId("1003@im.example");
        msg.setMsgType(1);
        msg.setMessage("{}");
        msg.setFileUrl(fileUrl);
        msg.setTimestamp(timestamp);
        return msg;
    }

    @Test
    public void aMembersMessagesAreTheOnesOfThatWholeIdAndARetractCountsItsRow() {
        // Id "12" is a prefix of "123". The member query must match the whole id, not just its
        // start.
        loginAs("12");
        ChatMsgLogic logic = new ChatMsgLogic(open());
        logic.createOrUpdate(message("a", "12@im.example/phone", null, 10L), "g1");
        logic.createOrUpdate(message("b", "123@im.example", null, 20L), "g1");
        // Own location and file messages are stored with the bare id.
        logic.createOrUpdate(message("c", "12", null, 30L), "g1");

        List<String> ids = new ArrayList<String>();
        for (ChatMsg msg : logic.getInitDataByMember("g1", "12")) {
            ids.add(msg.getMsgId());
        }
        // Order follows the timestamps: a at 10 before c at 30.
        assertEquals(Arrays.asList("a", "c"), ids);

        ChatMsg retract = new ChatMsg();
        retract.setMsgId("b");
        // The retract object carries only the msgId. updateRetract finds row b in table g1 and
        // reports one changed row.
        assertEquals(1, logic.updateRetract(retract, "g1", 1));
    }

    @Test
    public void aStoredPostKeepsItsAnnounceAreaApartFromItsLocation() {
        loginAs("1005");
        // Location longitude 113.26 and announce area longitude 116.40 differ. If the
        // PostsInfo(model) constructor copied one into the other, the read back would give 113.26
        // instead.
        PostsInfoModel model = new PostsInfoModel();
        model.setPost_id(8L);
        model.setLocation_lng(113.26);
        model.setAnnounce_area_lng(116.40);
        PostsInfoLogic logic = new PostsInfoLogic(open(), PostsInfo.POST_SUFFIX_LIVE);
        assertEquals(1, logic.create(new PostsInfo(model)));
        // Delta 0.0 demands the exact stored double.
        assertEquals(116.40, logic.selectByPostId(8L).getAnnounceAreaLng(), 0.0);
    }

    @Test
    public void aStoredPostWhoseCreatorIsNotStoredStillLoads() throws Exception {
        loginAs("1006");
        PostsInfo post = new PostsInfo();
        post.setPostId(9L);
        // No Person row for 4004 exists in this fresh database.
        post.setCreateUserId(4004L);
        // Building the model must not fail on the missing person. The creator object still carries
        // the post's createUserId, 4004.
        PostsInfoModel model = new PostsInfoModel(open(), PostsInfo.POST_SUFFIX_LIVE, post);
        assertEquals(4004L, model.getCreater().getUser_id());
    }

    @Test
    public void favoriteSearchLeavesOutDeletedFavoritesAndOtherTypes() {
        loginAs("1007");
        // Three favorites share topic "tea". f2 has delete_flag 1 and f3 has type 2, so only f1
        // may match the search.
        FavoriteLogic logic = new FavoriteLogic(open());
        logic.create(favorite("f1", 1, 0));
        logic.create(favorite("f2", 1, 1));
        logic.create(favorite("f3", 2, 0));
        List<FavoriteModel> found = logic.searchData("tea");
        assertEquals(1, found.size());
        assertEquals("f1", found.get(0).getFavorite_id());
    }

    /**
     * Builds a favorite with the given id, type and delete flag. The topic is always "tea", the
     * word searchData looks for.
     */
    private Favorite favorite(String id, int type, int deleted) {
        Favorite favorite = new Favorite();
        favorite.setFavorite_id(id);
        favorite.setType(type);
        favorite.setDelete_flag(deleted);
        favorite.setTopic("tea");
        return favorite;
    }

    @Test
    public void bundledDistrictListsParseAsTheScreensReadThem() {
        // No loginAs or open: only bundled assets are read, so no database file is touched and
        // tearDown releases nothing.
        Context context = RuntimeEnvironment.getApplication();
        List<District> hot = DistrictLogic.getHotByAsset(context);
        assertFalse(hot.isEmpty());
        // The last hot city's name is looked up in the city asset. The result gives the code and
        // parent_code used below.
        DistrictModel city = DistrictLogic.getCityAsset(context, hot.get(hot.size() - 1).getName());
        assertNotNull(city);

        // The address wheel: provinces (rate 1) and the cities under them by parent code.
        List<DistrictModel> provinces = new ArrayList<DistrictModel>();
        List<DistrictModel> cities = new ArrayList<DistrictModel>();
        // InitDistrict fills the two caller-owned lists in place.
        SelectAddressDialog.InitDistrict(context, provinces, cities);
        assertFalse(provinces.isEmpty());
        boolean cityUnderProvince = false;
        for (DistrictModel province : provinces) {
            // The city from the hot list must sit under one of the wheel's provinces, matched by
            // its parent_code.
            cityUnderProvince |= province.getCode() == city.getParent_code();
        }
        assertTrue(cityUnderProvince);

        // The second-level lookup is keyed by the city code as a decimal string.
        assertFalse(District2Logic.getByAsset(context, String.valueOf(city.getCode())).isEmpty());
    }

    @Test
    public void upgradeFrom14AddsTheColumnsVersion15Reads() throws Exception {
        // loginAs has just deleted this path, so openOrCreateDatabase below starts from an empty
        // file.
        String path = loginAs("1004");
        // A version 14 file: Person and Favorite without the columns version 15 adds.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // AndroidConnectionSource over the raw database lets ORMLite create tables in it before
        // any helper exists.
        ConnectionSource cs = new AndroidConnectionSource(old);
        // Passes Java field names, which createWithout compares against getFieldName. Person gets
        // every annotated column except these six.
        createWithout(cs, Person.class, "authentication", "visitor_count", "visitors", "age",
                "company_name", "company_intro");
        createWithout(cs, Favorite.class, "ext");
        TableUtils.createTable(cs, PostsNotific.class);
        // Version 14 makes the helper, on open, run its upgrade from 14 to its current version
        // rather than its creation path.
        old.setVersion(14);
        // Closed so that the helper opens the file itself and the version check runs.
        old.close();

        // The upgrade runs here. Every check below reads a column or table the version 14 file
        // lacked.
        open();
        Person person = new Person();
        person.setUserId("3003");
        person.setAuthentication(1);
        person.setVisitor_count(4);
        person.setAge("30");
        person.setCompany_name("Acme");
        PersonLogic personLogic = new PersonLogic(helper);
        // Inserting authentication, visitor_count, age and company_name would fail if the upgrade
        // had not added those columns.
        assertEquals(1, personLogic.create(person));
        Person back = personLogic.selectByUserId("3003");
        assertEquals(1, back.getAuthentication());
        assertEquals(4, back.getVisitor_count());
        assertEquals("Acme", back.getCompany_name());

        Favorite favorite = new Favorite();
        favorite.setFavorite_id("f1");
        favorite.setExt("{\"url\":\"x\"}");
        // Goes through the raw DAO to store ext, then reads it back through FavoriteLogic.
        assertEquals(1, helper.getFavoriteDao().create(favorite));
        assertEquals("{\"url\":\"x\"}", new FavoriteLogic(helper).getByFavoriteId("f1").getExt());

        // PersonService is created by the step itself.
        PersonService service = new PersonService();
        service.setServiceId("s1");
        service.setUserId("3003");
        PersonServiceLogic serviceLogic = new PersonServiceLogic(helper);
        // The version 14 file had no PersonService table, so this insert depends on the upgrade
        // having made one.
        assertEquals(1, serviceLogic.create(service));
        assertEquals(1, serviceLogic.selectByUserId("3003").size());
    }

    /**
     * Builds a table config from clazz's own declared fields only, not inherited ones. fromField
     * returns null for fields without ORMLite annotations, and those are skipped. Excluded columns
     * are matched by Java field name, so "visitor_count" drops the field of that name whatever its
     * column is called. The table name comes from extractTableName, so it matches the table the
     * helper later upgrades.
     */
    private <T> void createWithout(ConnectionSource cs, Class<T> clazz, String... columns) throws Exception {
        String table = DatabaseTableConfig.extractTableName(clazz);
        List<DatabaseFieldConfig> fields = new ArrayList<DatabaseFieldConfig>();
        for (Field field : clazz.getDeclaredFields()) {
            DatabaseFieldConfig config = DatabaseFieldConfig.fromField(cs.getDatabaseType(), table, field);
            if (config != null && !Arrays.asList(columns).contains(config.getFieldName())) {
                fields.add(config);
            }
        }
        TableUtils.createTable(cs, new DatabaseTableConfig<T>(clazz, table, fields));
    }
}
