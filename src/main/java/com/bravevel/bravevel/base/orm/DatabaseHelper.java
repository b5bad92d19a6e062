/*
 * Manages the app's SQLite database through an ORMLite helper: on first creation it builds every
 * entity table and then seeds Country, Province and City from SQL files, and on upgrade it replays
 * one migration step per version crossed. Callers then get RuntimeExceptionDao instances from lazy
 * getters, each caching its DAO in a field on first use. PostsInfo is the exception: it lives in
 * many tables named by a caller-given suffix, each created on demand and its DAO cached in a
 * concurrent map keyed by full table name. The DAO factories at the end build a fresh BaseDaoImpl
 * per table config, so two tables that share one entity class get separate DAOs.
 */
package com.bravevel.bravevel.base.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostDbUpdate;
import com.bravevel.bravevel.base.orm.common.AbstractSQLiteOpenHelper;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.base.orm.dto.BigFaceItem;
import com.bravevel.bravevel.base.orm.dto.BigFaceLib;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.City;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Country;
import com.bravevel.bravevel.base.orm.dto.Cover;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.Evaluate;
import com.bravevel.bravevel.base.orm.dto.Favorite;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.dto.Meeting;
import com.bravevel.bravevel.base.orm.dto.MeetingMember;
import com.bravevel.bravevel.base.orm.dto.MeetingSession;
import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PersonParam;
import com.bravevel.bravevel.base.orm.dto.PersonService;
import com.bravevel.bravevel.base.orm.dto.PostSocialInfo;
import com.bravevel.bravevel.base.orm.dto.PostStateInfo;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.dto.PostsNotific;
import com.bravevel.bravevel.base.orm.dto.Province;
import com.bravevel.bravevel.base.orm.dto.RedPacketReciver;
import com.bravevel.bravevel.base.orm.dto.Sensitive;
import com.bravevel.bravevel.base.orm.dto.SyncKey;
import com.bravevel.bravevel.base.orm.dto.Tag;
import com.bravevel.bravevel.utils.AgentUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseHelper extends AbstractSQLiteOpenHelper {

	/**
	 * Schema version handed to the open helper; onUpgrade walks every version above the stored one
	 * up to this value, so raising it needs a matching case in that switch.
	 */
	private static final int DATABASE_VERSION = 15;
	/**
	 * Resolved once when the class loads, from AgentUtils.getDBPath(), and passed as the database
	 * name in the constructor.
	 */
	public static String DATABASE_NAME = AgentUtils.getDBPath();

	private RuntimeExceptionDao<PersonParam, String> personParamDao;
	private RuntimeExceptionDao<Contacts, String> contactDao;
	private RuntimeExceptionDao<Person, String> personDao;
	private RuntimeExceptionDao<ChatSession, String> chatSessionDao;
	private RuntimeExceptionDao<Groups, String> groupDao;
	private RuntimeExceptionDao<GroupMember, String> groupMemberDao;
	private RuntimeExceptionDao<SyncKey, String> syncKeyDao;
	private RuntimeExceptionDao<Meeting, String> meetingDao;
	private RuntimeExceptionDao<MeetingSession, String> meetingSessionDao;
	private RuntimeExceptionDao<MeetingMember, String> meetingMemberDao;
	private RuntimeExceptionDao<Hello, String> helloDao;
	private RuntimeExceptionDao<Tag, String> tagDao;
	private RuntimeExceptionDao<Country, String> countryDao;
	private RuntimeExceptionDao<Province, String> provinceDao;
	private RuntimeExceptionDao<City, String> cityDao;
	private RuntimeExceptionDao<BigFaceLib, String> bigFaceLibDao;
	private RuntimeExceptionDao<BigFaceItem, String> bigFaceItemDao;
	private RuntimeExceptionDao<Favorite, String> favoriteDao;
	private RuntimeExceptionDao<Attachments, String> attachmentsDao;
	private RuntimeExceptionDao<Note, String> noteDao;
	private RuntimeExceptionDao<NoteAttachment, String> noteAttachmentDao;
	private RuntimeExceptionDao<PostsNotific, String> postsNotifiDao;
	private RuntimeExceptionDao<District, String> districtDao;
	private RuntimeExceptionDao<Industry, String> industryDao;
	private RuntimeExceptionDao<Sensitive, String> sensitiveDao;
	private RuntimeExceptionDao<Cover, String> coverDao;
	private RuntimeExceptionDao<PostStateInfo, String> postStateInfosDao;
	/**
	 * Keys are full table names such as "PostsInfo_abc", not the bare suffix; the map stays null
	 * until the first getPostInfoDao call.
	 */
	private Map<String, RuntimeExceptionDao<PostsInfo, String>> postInfoDaos;
	private RuntimeExceptionDao<PostSocialInfo, String> postSocialInfoDao;
	private RuntimeExceptionDao<Evaluate, String> evaluateDaos;
	private RuntimeExceptionDao<ApplyPerson, String> applyPersonDao;
	private RuntimeExceptionDao<PersonService, String> personServiceDao;
	private RuntimeExceptionDao<RedPacketReciver, String> redPacketReciverDao;

	/**
	 * Kept only so initTable can build a SqlFileExecutor for the seed files.
	 */
	private Context mContext = null;

	/**
	 * R.raw.ormlite_config is passed through to the parent helper along with the name and version.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);

		mContext = context;
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {
		// A single try covers every createTable call, so one failure skips all tables listed after
		// it; the error is only logged and onCreate goes on to seeding.
		try {
			TableUtils.createTable(connectionSource, ChatSession.class);
			TableUtils.createTable(connectionSource, Contacts.class);
			TableUtils.createTable(connectionSource, Groups.class);
			TableUtils.createTable(connectionSource, GroupMember.class);
			TableUtils.createTable(connectionSource, Person.class);
			TableUtils.createTable(connectionSource, SyncKey.class);
			TableUtils.createTable(connectionSource, Meeting.class);
			TableUtils.createTable(connectionSource, MeetingSession.class);
			TableUtils.createTable(connectionSource, MeetingMember.class);
			TableUtils.createTable(connectionSource, Hello.class);
			TableUtils.createTable(connectionSource, Tag.class);
			TableUtils.createTable(connectionSource, PersonParam.class);
			TableUtils.createTable(connectionSource, Country.class);
			TableUtils.createTable(connectionSource, Province.class);
			TableUtils.createTable(connectionSource, City.class);
			TableUtils.createTable(connectionSource, BigFaceLib.class);
			TableUtils.createTable(connectionSource, BigFaceItem.class);
			TableUtils.createTable(connectionSource, Favorite.class);
			TableUtils.createTable(connectionSource, Attachments.class);
			TableUtils.createTable(connectionSource, Note.class);
			TableUtils.createTable(connectionSource, NoteAttachment.class);
			TableUtils.createTable(connectionSource, PersonService.class);
			TableUtils.createTable(connectionSource, PostsNotific.class);
			TableUtils.createTable(connectionSource, District.class);
			TableUtils.createTable(connectionSource, Industry.class);
			TableUtils.createTable(connectionSource, PostsInfo.class);
			TableUtils.createTable(connectionSource, PostStateInfo.class);
			TableUtils.createTable(connectionSource, PostSocialInfo.class);
			TableUtils.createTable(connectionSource, Evaluate.class);
			TableUtils.createTable(connectionSource, Sensitive.class);
			TableUtils.createTable(connectionSource, Cover.class);
			TableUtils.createTable(connectionSource, ApplyPerson.class);
			TableUtils.createTable(connectionSource, RedPacketReciver.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
		}
		// Runs after the try block, so seeding is attempted even when table creation failed;
		// initTable catches and prints its own errors.
		initTable(sqliteDatabase, "Country");
		initTable(sqliteDatabase, "Province");
		initTable(sqliteDatabase, "City");
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVer, int newVer) {
		// When oldVer is greater than newVer the loop below has no iterations, so nothing is
		// changed here.
		if (oldVer != newVer) {
			// Each i is the version being migrated into, so every step between the two versions
			// runs in order. Example: oldVer 12, newVer 15 runs i = 13 (Hello timestamp), 14
			// (update13to14) and 15 (Favorite ext, PersonService table, person columns,
			// update14to15). Values below 10 have no case and do nothing.
			for (int i = oldVer + 1; i <= newVer; i++) {
				switch (i) {
					case 10 :
						String sql = "ALTER TABLE 'Favorite' ADD 'units' TEXT DEFAULT ''";
						// execSQL is outside any try here and in cases 13 and 15, so an SQL error
						// raised by it leaves onUpgrade and skips the remaining steps.
						sqliteDatabase.execSQL(sql);
						break;
					case 11 :
						// The numbering in the PostDbUpdate method name is one below the case
						// value: case 11 moves the schema from 10 to 11.
						PostDbUpdate.update10to11(sqliteDatabase,
								connectionSource);
						break;
					case 12 :
						PostDbUpdate.update11to12(sqliteDatabase,
								connectionSource);
						break;
					case 13 :
						String sql13 = "ALTER TABLE 'Hello' ADD 'timestamp' INTEGER DEFAULT 0";
						sqliteDatabase.execSQL(sql13);
						break;
					case 14 :
						PostDbUpdate.update13to14(sqliteDatabase,
								connectionSource);
						break;
					case 15 :
						String sql15 = "ALTER TABLE 'Favorite' ADD 'ext' TEXT DEFAULT ''";
						sqliteDatabase.execSQL(sql15);
						try {
							// createTable, unlike createTableIfNotExists, fails when the table
							// already exists; the catch logs that and the upgrade continues with
							// the person columns.
							TableUtils.createTable(connectionSource, PersonService.class);
						} catch (SQLException e) {
							Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
						}

						// new person columns
						String sql15_person = "ALTER TABLE 'person' ADD 'authentication' INTEGER DEFAULT 0";
						// Each ALTER adds one column with a default, so existing person rows read
						// 0 or an empty string for the new fields.
						sqliteDatabase.execSQL(sql15_person);
						sql15_person = "ALTER TABLE 'person' ADD 'visitor_count' INTEGER DEFAULT 0";
						sqliteDatabase.execSQL(sql15_person);
						sql15_person = "ALTER TABLE 'person' ADD 'visitors' TEXT DEFAULT ''";
						sqliteDatabase.execSQL(sql15_person);
						sql15_person = "ALTER TABLE 'person' ADD 'age' TEXT DEFAULT ''";
						sqliteDatabase.execSQL(sql15_person);
						sql15_person = "ALTER TABLE 'person' ADD 'company_name' TEXT DEFAULT ''";
						sqliteDatabase.execSQL(sql15_person);
						sql15_person = "ALTER TABLE 'person' ADD 'company_intro' TEXT DEFAULT ''";
						sqliteDatabase.execSQL(sql15_person);

						// Runs last in step 15, after the Favorite and person changes. As the
						// final case it needs no break.
						PostDbUpdate.update14to15(sqliteDatabase,connectionSource);

				}
			}
		}
	}
	
	/**
	 * Same pattern as every plain getter below: the first call builds the DAO through the
	 * inherited class-based getRuntimeExceptionDao and stores it in the field, and later calls
	 * return that same instance. The null check takes no lock.
	 */
	public RuntimeExceptionDao<PersonService, String> getPersonServiceDao() {
		if (personServiceDao == null) {
			personServiceDao = getRuntimeExceptionDao(PersonService.class);
		}
		return personServiceDao;
	}

	public RuntimeExceptionDao<Groups, String> getGroupDao() {
		if (groupDao == null) {
			groupDao = getRuntimeExceptionDao(Groups.class);
		}
		return groupDao;
	}

	public RuntimeExceptionDao<ChatSession, String> getChatSessionDao() {
		if (chatSessionDao == null) {
			chatSessionDao = getRuntimeExceptionDao(ChatSession.class);
		}
		return chatSessionDao;
	}

	public RuntimeExceptionDao<Contacts, String> getContactDao() {
		if (contactDao == null) {
			contactDao = getRuntimeExceptionDao(Contacts.class);
		}
		return contactDao;
	}

	public RuntimeExceptionDao<GroupMember, String> getGroupMemberDao() {
		if (groupMemberDao == null) {
			groupMemberDao = getRuntimeExceptionDao(GroupMember.class);
		}
		return groupMemberDao;
	}

	public RuntimeExceptionDao<Person, String> getPersonDao() {
		if (personDao == null) {
			personDao = getRuntimeExceptionDao(Person.class);
		}
		return personDao;
	}

	public RuntimeExceptionDao<SyncKey, String> getSyncKeyDao() {
		if (syncKeyDao == null) {
			syncKeyDao = getRuntimeExceptionDao(SyncKey.class);
		}
		return syncKeyDao;
	}

	public RuntimeExceptionDao<Meeting, String> getMeetingDao() {
		if (meetingDao == null) {
			meetingDao = getRuntimeExceptionDao(Meeting.class);
		}
		return meetingDao;
	}

	public RuntimeExceptionDao<MeetingSession, String> getMeetingSessionDao() {
		if (meetingSessionDao == null) {
			meetingSessionDao = getRuntimeExceptionDao(MeetingSession.class);
		}
		return meetingSessionDao;
	}

	public RuntimeExceptionDao<MeetingMember, String> getMeetingMemberDao() {
		if (meetingMemberDao == null) {
			meetingMemberDao = getRuntimeExceptionDao(MeetingMember.class);
		}
		return meetingMemberDao;
	}

	public RuntimeExceptionDao<Hello, String> getHelloDao() {
		if (helloDao == null) {
			helloDao = getRuntimeExceptionDao(Hello.class);
		}
		return helloDao;
	}

	public RuntimeExceptionDao<PersonParam, String> getPersonParamDao() {
		if (personParamDao == null) {
			personParamDao = getRuntimeExceptionDao(PersonParam.class);
		}
		return personParamDao;
	}

	public RuntimeExceptionDao<Country, String> getCountryDao() {
		if (countryDao == null) {
			countryDao = getRuntimeExceptionDao(Country.class);
		}
		return countryDao;
	}

	public RuntimeExceptionDao<Province, String> getProvinceDao() {
		if (provinceDao == null) {
			provinceDao = getRuntimeExceptionDao(Province.class);
		}
		return provinceDao;
	}

	public RuntimeExceptionDao<City, String> getCityDao() {
		if (cityDao == null) {
			cityDao = getRuntimeExceptionDao(City.class);
		}
		return cityDao;
	}

	public RuntimeExceptionDao<BigFaceLib, String> getBigFaceLibDao() {
		if (bigFaceLibDao == null) {
			bigFaceLibDao = getRuntimeExceptionDao(BigFaceLib.class);
		}
		return bigFaceLibDao;
	}

	public RuntimeExceptionDao<BigFaceItem, String> getBigFaceItemDao() {
		if (bigFaceItemDao == null) {
			bigFaceItemDao = getRuntimeExceptionDao(BigFaceItem.class);
		}
		return bigFaceItemDao;
	}

	public RuntimeExceptionDao<Favorite, String> getFavoriteDao() {
		if (favoriteDao == null) {
			favoriteDao = getRuntimeExceptionDao(Favorite.class);
		}
		return favoriteDao;
	}

	public RuntimeExceptionDao<Attachments, String> getAttachmentsDao() {
		if (attachmentsDao == null) {
			attachmentsDao = getRuntimeExceptionDao(Attachments.class);
		}
		return attachmentsDao;
	}

	public RuntimeExceptionDao<Note, String> getNoteDao() {
		if (noteDao == null) {
			noteDao = getRuntimeExceptionDao(Note.class);
		}
		return noteDao;
	}

	public RuntimeExceptionDao<NoteAttachment, String> getNoteAttachmentDao() {
		if (noteAttachmentDao == null) {
			noteAttachmentDao = getRuntimeExceptionDao(NoteAttachment.class);
		}
		return noteAttachmentDao;
	}

	public RuntimeExceptionDao<Tag, String> getTagDao() {
		if (tagDao == null) {
			tagDao = getRuntimeExceptionDao(Tag.class);
		}
		return tagDao;
	}

	public RuntimeExceptionDao<PostsNotific, String> getPostsNotifiDao() {
		if (postsNotifiDao == null) {
			postsNotifiDao = getRuntimeExceptionDao(PostsNotific.class);
		}
		return postsNotifiDao;
	}

	public RuntimeExceptionDao<District, String> getDistrictDao() {
		if (districtDao == null) {
			districtDao = getRuntimeExceptionDao(District.class);
		}
		return districtDao;
	}

	public RuntimeExceptionDao<Industry, String> getIndustryDao() {
		if (industryDao == null) {
			industryDao = getRuntimeExceptionDao(Industry.class);
		}
		return industryDao;
	}

	public RuntimeExceptionDao<Sensitive, String> getSensitiveDao() {
		if (sensitiveDao == null) {
			sensitiveDao = getRuntimeExceptionDao(Sensitive.class);
		}
		return sensitiveDao;
	}

	public RuntimeExceptionDao<Cover, String> getCoverDao() {
		if (coverDao == null) {
			coverDao = getRuntimeExceptionDao(Cover.class);
		}
		return coverDao;
	}
	
	/**
	 * Follows the same lazy pattern; the DAO is built on first request and reused afterwards.
	 */
	public RuntimeExceptionDao<RedPacketReciver,String> getRedPacketReciverDao(){
		if(redPacketReciverDao == null)
		{
			redPacketReciverDao = getRuntimeExceptionDao(RedPacketReciver.class);
		}
		return redPacketReciverDao;
	}

	/**
	 * The config carries the table name and a null field list, so ORMLite takes the columns from
	 * the PostsInfo class while using the given name for the table.
	 */
	private void createPostInfoTableIfNotExist(String suffixTableName) {
		DatabaseTableConfig<PostsInfo> tableConfig = new DatabaseTableConfig<PostsInfo>(
				PostsInfo.class, suffixTableName, null);
		try {
			createTableIfNotExists(getConnectionSource(), tableConfig);
		} catch (SQLException e) {
			// The failure is only printed, so getPostInfoDao still goes on to build and return a
			// DAO for the table.
			e.printStackTrace();
		}
	}

	/**
	 * Builds through this class's config-based getRuntimeExceptionDao, so each suffix table gets
	 * its own BaseDaoImpl. put replaces any DAO already stored under the same name.
	 */
	private RuntimeExceptionDao<PostsInfo, String> createPostInfoDao(
			String suffixTableName) {
		DatabaseTableConfig<PostsInfo> tableConfig = new DatabaseTableConfig<PostsInfo>(
				PostsInfo.class, suffixTableName, null);
		RuntimeExceptionDao<PostsInfo, String> dao = getRuntimeExceptionDao(tableConfig);
		postInfoDaos.put(suffixTableName, dao);
		return dao;
	}

	/**
	 * Flow: prefix the suffix, make sure that table exists, then return the cached DAO or build
	 * and cache one. Example: suffix "abc" gives table and key "PostsInfo_abc". A null suffix
	 * becomes "PostsInfo_null" through string concatenation.
	 */
	public RuntimeExceptionDao<PostsInfo, String> getPostInfoDao(
			String suffixTableName) {
		if (postInfoDaos == null) {
			postInfoDaos = new ConcurrentHashMap<String, RuntimeExceptionDao<PostsInfo, String>>();
		}

		// The parameter is rewritten so the table-existence check, the cache key and the DAO all
		// use the same prefixed name.
		suffixTableName = "PostsInfo_" + suffixTableName;

		// Called on every lookup, cached or not, so the table is ensured before any DAO for it is
		// returned.
		createPostInfoTableIfNotExist(suffixTableName);

		RuntimeExceptionDao<PostsInfo, String> dao = postInfoDaos
				.get(suffixTableName);
		if (dao == null) {
			dao = createPostInfoDao(suffixTableName);
		}
		return dao;
	}

	public RuntimeExceptionDao<PostStateInfo, String> getPostStateInfosDao() {
		if (postStateInfosDao == null) {
			postStateInfosDao = getRuntimeExceptionDao(PostStateInfo.class);
		}
		return postStateInfosDao;
	}

	/**
	 * The DAO is cached, but the create-if-missing check below still runs on each call, before the
	 * DAO is handed back.
	 */
	public RuntimeExceptionDao<PostSocialInfo, String> getPostSocialInfoDao() {
		if (postSocialInfoDao == null) {
			postSocialInfoDao = getRuntimeExceptionDao(PostSocialInfo.class);
		}
		createPostSocialInfoTableIfNotExist();
		return postSocialInfoDao;
	}

	private void createPostSocialInfoTableIfNotExist() {
		DatabaseTableConfig<PostSocialInfo> tableConfig = new DatabaseTableConfig<PostSocialInfo>(
				PostSocialInfo.class, null);
		try {
			TableUtils.createTableIfNotExists(getConnectionSource(), tableConfig);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public RuntimeExceptionDao<Evaluate, String> getEvaluateDao() {
		if (evaluateDaos == null) {
			evaluateDaos = getRuntimeExceptionDao(Evaluate.class);
		}
		return evaluateDaos;
	}

	public RuntimeExceptionDao<ApplyPerson, String> getApplyPersonDao() {
		if (applyPersonDao == null) {
			applyPersonDao = getRuntimeExceptionDao(ApplyPerson.class);
		}
		return applyPersonDao;
	}

	/**
	 * The cast is unchecked. The caller's D must match the DAO type built here, or a
	 * ClassCastException surfaces at the caller's use. Each call builds its own DAO for the
	 * config's table; DaoManager would hand back the first DAO it made for the class, whatever the
	 * table name.
	 */
	public <D extends Dao<T, ?>, T> D getDao(DatabaseTableConfig<T> tableConfig)
			throws SQLException {
		// BaseDaoImpl is abstract in ORMLite, so the trailing {} creates an anonymous subclass to
		// instantiate it. Its constructor sets the DAO up against the connection source at once,
		// which is where SQLException can arise.
		@SuppressWarnings("unchecked")
		D castDao = (D) new BaseDaoImpl<T, Object>(getConnectionSource(), tableConfig) {};
		return castDao;
	}

	/**
	 * Wraps the config-based getDao so callers get ORMLite's unchecked DAO. Each call builds a new
	 * instance, so callers that need reuse, like createPostInfoDao, cache the result themselves.
	 */
	public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(
			DatabaseTableConfig<T> tableConfig) {
		try {
			Dao<T, ?> dao = getDao(tableConfig);
			// RuntimeExceptionDao rethrows each later SQLException from the wrapped DAO as an
			// unchecked exception, which lets the getters above expose DAOs without throws
			// clauses.
			@SuppressWarnings("unchecked")
			D castDao = (D) new RuntimeExceptionDao<>(dao);
			return castDao;
		} catch (SQLException e) {
			// Only the message naming the data class is carried; the original SQLException is not
			// attached as the cause.
			throw new RuntimeException(
					"Could not find public constructor with ConnectionSource, DatabaseTableConfig parameters in class "
							+ tableConfig.getDataClass());
		}
	}

	/**
	 * Seeds one table from its SQL file: copySqlFile is called first, then loadSqlFile returns the
	 * statements, which run in file order on the given database.
	 */
	public void initTable(SQLiteDatabase db, String tableName) {
		SqlFileExecutor mAgent = new SqlFileExecutor(mContext);
		// This call sits outside the try, so an exception from it leaves initTable instead of
		// being printed.
		mAgent.copySqlFile(tableName);
		try {
			List<String> listSql = mAgent.loadSqlFile(tableName);

			// An empty list runs nothing. A null list, or a failing statement, throws into the
			// catch, which stops the remaining statements while those already run stay applied.
			for (int i = 0; i < listSql.size(); i++) {
				db.execSQL(listSql.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
