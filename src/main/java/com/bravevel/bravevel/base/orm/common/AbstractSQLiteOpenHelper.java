package com.bravevel.bravevel.base.orm.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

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

}
