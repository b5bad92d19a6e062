package com.bravevel.bravevel.base.orm.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Base of the per-user DatabaseHelper. The database opens at the path it is given, and the
 * raw ORMLite table config named by configFileId is loaded into the DaoManager before any DAO is
 * made. Subclasses create their tables in onCreate and step the schema in onUpgrade.
 */
public abstract class AbstractSQLiteOpenHelper extends OrmLiteSqliteOpenHelper {

	public AbstractSQLiteOpenHelper(Context context, String databaseName,
			CursorFactory factory, int databaseVersion, int configFileId) {
		super(context, databaseName, factory, databaseVersion, configFileId);
	}

	/**
	 * Creates the table that the config names if it is missing, for classes kept in several tables
	 * (ChatMsg_<chat id>, PostsInfo_<suffix>, Industry_<timestamp>...). TableUtils takes the table
	 * from the DAO that DaoManager holds for the class when it has one, which may be bound to
	 * another of those tables; that entry is dropped first, under DaoManager's own lock.
	 */
	public static <T> int createTableIfNotExists(ConnectionSource connectionSource,
			DatabaseTableConfig<T> tableConfig) throws SQLException {
		synchronized (DaoManager.class) {
			Dao<T, ?> cached = DaoManager.lookupDao(connectionSource, tableConfig.getDataClass());
			if (cached != null) {
				DaoManager.unregisterDao(connectionSource, cached);
			}
			return TableUtils.createTableIfNotExists(connectionSource, tableConfig);
		}
	}

}
