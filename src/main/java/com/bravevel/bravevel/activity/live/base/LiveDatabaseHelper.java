/*
 * Keeps one SQLite database file under the app cache path that holds the Industry, Sensitive and
 * District tables. The tables are created on first open, and on any version change all three are
 * dropped and rebuilt. getHelper hands out a single shared instance bound to the application
 * context. Each table has a RuntimeExceptionDao that is built on first request and cached until
 * close clears it. initTable separately runs the statements of a named SQL file, through
 * SqlFileExecutor, against a database the caller supplies.
 */
package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.SqlFileExecutor;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.dto.Sensitive;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class LiveDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Full file path rather than a bare name, so the database lives in the app's cache directory.
     * It is evaluated once when the class loads, and the constructor reads it then.
     */
    public static String DATABASE_NAME = AgentUtils.getAppPath()
            + AgentConstants.CACHE_PATH + File.separator + "YHCommon.db";

    /**
     * Raising this makes onUpgrade drop and recreate all three tables, so any rows stored in them
     * are lost.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Set once by getHelper; close does not reset it, so a closed helper is still the one handed
     * out afterwards.
     */
    private static LiveDatabaseHelper instance;

    private RuntimeExceptionDao<Industry, String> industryDao;

    private RuntimeExceptionDao<Sensitive, String> sensitiveDao;

    private RuntimeExceptionDao<District, String> districtDao;

    /**
     * Always the application context, because getHelper converts before constructing; initTable
     * passes it to SqlFileExecutor.
     */
    private Context mContext = null;

    private LiveDatabaseHelper(Context context) {
        // The raw ormlite_config resource gives OrmLite a precomputed table configuration file
        // instead of reading annotations at runtime.
        super(context, DATABASE_NAME, null, DATABASE_VERSION,
                R.raw.ormlite_config);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database,
            ConnectionSource connectionSource) {
        // Tables are created in order; an SQLException is only printed, and tables after the
        // failing one are then not created.
        try {
            TableUtils.createTable(connectionSource, Industry.class);
            TableUtils.createTable(connectionSource, Sensitive.class);
            TableUtils.createTable(connectionSource, District.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
            ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors such as a missing table, so an upgrade also works when
            // some tables were never created. The old and new version numbers are not consulted:
            // every upgrade takes this path.
            TableUtils.dropTable(connectionSource, Industry.class, true);
            TableUtils.dropTable(connectionSource, Sensitive.class, true);
            TableUtils.dropTable(connectionSource, District.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switching to the application context keeps the singleton from holding an Activity. A null
     * context throws NullPointerException here, before any instance exists.
     */
    public synchronized static LiveDatabaseHelper getHelper(Context context) {
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (LiveDatabaseHelper.class) {
                if (instance == null) {
                    instance = new LiveDatabaseHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Clearing the cached DAOs makes the next getXxxDao call build fresh ones against the current
     * connection source.
     */
    @Override
    public void close() {
        super.close();
        districtDao = null;
        industryDao = null;
        sensitiveDao = null;
    }

    /**
     * Built on the first call and reused afterwards; the same pattern is used for the industry and
     * sensitive DAOs.
     */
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

    /**
     * D is chosen by the caller and the cast is unchecked, so asking for the wrong DAO type fails
     * with ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDao(DatabaseTableConfig<T> dtc)
            throws SQLException {
        Dao<T, ?> d = DaoManager.createDao(this.getConnectionSource(), dtc);
        return (D) d;
    }

    /**
     * Wraps the config-built DAO so that callers get unchecked exceptions. The SQLException
     * becomes a RuntimeException whose message names the data class of dtc.
     */
    @SuppressWarnings("unchecked")
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(
            DatabaseTableConfig<T> dtc) {
        try {
            Dao<T, ?> dao = getDao(dtc);
            return (D) new RuntimeExceptionDao<>(dao);
        } catch (SQLException e) {
            throw new RuntimeException(
                    "Could not find public constructor with ConnectionSource, DatabaseTableConfig "
                            + "parameters in class " + dtc.getDataClass());
        }
    }

    /**
     * 初始化数据库表
     * */
    public void initTable(SQLiteDatabase db, String table) {
        // copySqlFile runs before loadSqlFile with the same table name. Each statement is executed
        // on its own without a transaction, so an exception stops at the failing statement and
        // leaves the earlier ones applied.
        SqlFileExecutor sqlFileExecutor = new SqlFileExecutor(mContext);
        sqlFileExecutor.copySqlFile(table);
        List<String> sqls;
        try {
            sqls = sqlFileExecutor.loadSqlFile(table);
            for (int i = 0; i < sqls.size(); i++) {
                db.execSQL(sqls.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
