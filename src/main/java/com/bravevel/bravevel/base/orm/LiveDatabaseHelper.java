/*
 * Provides one process-wide ORMLite SQLite helper that creates six entity tables when the database
 * is created and drops and recreates them on a version change. Each get*Dao call also maps a user
 * string to a table of its own, such as "District_" plus the user. It creates that table if it is
 * absent and caches a RuntimeExceptionDao for it in a per-entity ConcurrentHashMap keyed by table
 * name. getDao builds a new DAO for any table config, and close clears every cache so later calls
 * rebuild them. initTable seeds a given database by running the lines of an SQL file prepared by
 * SqlFileExecutor.
 */
package com.bravevel.bravevel.base.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.common.AbstractSQLiteOpenHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.District2;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.dto.LogoIcon;
import com.bravevel.bravevel.base.orm.dto.Sensitive;
import com.bravevel.bravevel.base.orm.dto.SysParam;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Built from the app path, the cache path and "YHCommon.db". The constructor reads it only
	 * once, when the singleton is built, so assigning it later has no effect on the open helper.
	 */
	public static String DATABASE_NAME = AgentUtils.getAppPath() + AgentConstants.CACHE_PATH + File.separator + "YHCommon.db";

	/**
	 * Raising this makes onUpgrade drop and recreate the six base tables, and their rows are lost.
	 */
	private static final int DATABASE_VERSION = 2;

	private static LiveDatabaseHelper instance;

	private Context mContext = null;

	/**
	 * Each of these maps is keyed by table name, e.g. "Industry_u1". Each starts null, is filled
	 * lazily by its getter, and is reset to null by close.
	 */
	private Map<String, RuntimeExceptionDao<Industry, String>> industryDaos;

	private Map<String, RuntimeExceptionDao<District, String>> districtDaos;

	private Map<String, RuntimeExceptionDao<Sensitive, String>> sensitiveDaos;

    private Map<String, RuntimeExceptionDao<LogoIcon, String>> logoIconDaos;
	
	private Map<String, RuntimeExceptionDao<SysParam, String>> sysParamDaos;

	private Map<String, RuntimeExceptionDao<District2, String>> district2Daos;


	private LiveDatabaseHelper(Context context) {
		// R.raw.ormlite_config is passed to ORMLite as its table config file, and the null is the
		// cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// These tables take the names each class's own config gives them, not the per-user
			// names built by the get*Dao methods.
			TableUtils.createTable(connectionSource, Industry.class);
			TableUtils.createTable(connectionSource, Sensitive.class);
			TableUtils.createTable(connectionSource, District.class);
            TableUtils.createTable(connectionSource, LogoIcon.class);
			TableUtils.createTable(connectionSource, SysParam.class);
			TableUtils.createTable(connectionSource, District2.class);
		} catch (SQLException e) {
			// A failure stops the remaining creates and is only printed, so onCreate still returns
			// normally.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		try {
			// The true argument makes ORMLite ignore errors such as a missing table. Per-user
			// tables like "Industry_u1" are not in this list and survive an upgrade unchanged.
			TableUtils.dropTable(connectionSource, Industry.class, true);
			TableUtils.dropTable(connectionSource, Sensitive.class, true);
			TableUtils.dropTable(connectionSource, District.class, true);
            TableUtils.dropTable(connectionSource, LogoIcon.class, true);
			TableUtils.dropTable(connectionSource, SysParam.class, true);
			TableUtils.dropTable(connectionSource, District2.class, true);
			// Recreation reuses onCreate, so the drop list and the create list must name the same
			// six classes.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static synchronized LiveDatabaseHelper getHelper(Context context) {
		// Keeping the application context stops the singleton from holding an Activity. Only the
		// first call's context is stored, and later ones are ignored.
		context = context.getApplicationContext();
		if (instance == null) {
			synchronized (LiveDatabaseHelper.class) {
				if (instance == null)
					instance = new LiveDatabaseHelper(context);
			}
		}

		return instance;
	}

	@Override
	public void close() {
		// super.close() releases ORMLite's connection source. Nulling the maps drops the DAOs
		// cached on it, so each getter starts a new map on its next call.
		super.close();
		districtDaos = null;
		industryDaos = null;
		sensitiveDaos = null;
        logoIconDaos = null;
		sysParamDaos = null;
		district2Daos = null;
	}

	private void createIndustryTableIfNotExist(String fileName) {
		// Null field configs leave ORMLite to read the columns from the Industry class
		// annotations, while fileName supplies the table name.
		DatabaseTableConfig<Industry> config = new DatabaseTableConfig<Industry>(Industry.class, fileName, null);
		try {
			// Creation errors are printed and swallowed, so the caller still goes on to build or
			// return a DAO.
			AbstractSQLiteOpenHelper.createTableIfNotExists(getConnectionSource(), config);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The following table-creating methods repeat this pattern, each for its own entity class.
	 */
	private void createSensitiveTableIfNotExist(String fileName) {
		DatabaseTableConfig<Sensitive> config = new DatabaseTableConfig<Sensitive>(Sensitive.class, fileName, null);
		try {
			AbstractSQLiteOpenHelper.createTableIfNotExists(getConnectionSource(), config);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void createDistrictTableIfNotExist(String fileName) {
		DatabaseTableConfig<District> config = new DatabaseTableConfig<District>(District.class, fileName, null);
		try {
			AbstractSQLiteOpenHelper.createTableIfNotExists(getConnectionSource(), config);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
    private void createLogoIconTableIfNotExist(String fileName) {
        DatabaseTableConfig<LogoIcon> config = new DatabaseTableConfig<LogoIcon>(LogoIcon.class, fileName, null);
        try {
            AbstractSQLiteOpenHelper.createTableIfNotExists(getConnectionSource(), config);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	private void createSysParamTableIfNotExist(String fileName) {
		DatabaseTableConfig<SysParam> config = new DatabaseTableConfig<SysParam>(SysParam.class, fileName, null);
		try {
			AbstractSQLiteOpenHelper.createTableIfNotExists(getConnectionSource(), config);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void createDistrict2TableIfNotExist(String fileName) {
		DatabaseTableConfig<District2> config = new DatabaseTableConfig<District2>(District2.class, fileName, null);
		try {
			AbstractSQLiteOpenHelper.createTableIfNotExists(getConnectionSource(), config);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs only after getIndustryDao has created the map, and stores the new DAO under its table
	 * name.
	 */
	private RuntimeExceptionDao<Industry, String> createIndustryDao(String fileName) {
		DatabaseTableConfig<Industry> config = new DatabaseTableConfig<Industry>(Industry.class, fileName, null);
		RuntimeExceptionDao<Industry, String> dao = getRuntimeExceptionDao(config);
		industryDaos.put(fileName, dao);
		return dao;
	}

	/**
	 * The user is appended as it is: "u1" gives table "Industry_u1", and a null user gives
	 * "Industry_null". The first call creates the table and caches a DAO, and later calls return
	 * the cached one.
	 */
	public RuntimeExceptionDao<Industry, String> getIndustryDao(String user) {
		if (industryDaos == null) {
			industryDaos = new ConcurrentHashMap<String, RuntimeExceptionDao<Industry, String>>();
		}
		String fileName = "Industry_" + user;
		// The existence check runs on every call, even when a cached DAO is returned.
		createIndustryTableIfNotExist(fileName);
		RuntimeExceptionDao<Industry, String> dao = industryDaos.get(fileName);
		if (dao == null) {
			dao = createIndustryDao(fileName);
		}
		return dao;
	}

	private RuntimeExceptionDao<District, String> createDistrictDao(String fileName) {
		DatabaseTableConfig<District> config = new DatabaseTableConfig<District>(District.class, fileName, null);
		RuntimeExceptionDao<District, String> dao = getRuntimeExceptionDao(config);
		districtDaos.put(fileName, dao);
		return dao;
	}

	/**
	 * Same flow as getIndustryDao, with the prefix "District_".
	 */
	public RuntimeExceptionDao<District, String> getDistrictDao(String user) {
		if (districtDaos == null) {
			districtDaos = new ConcurrentHashMap<String, RuntimeExceptionDao<District, String>>();
		}
		String fileName = "District_" + user;
		createDistrictTableIfNotExist(fileName);
		RuntimeExceptionDao<District, String> dao = districtDaos.get(fileName);
		if (dao == null) {
			dao = createDistrictDao(fileName);
		}
		return dao;
	}
	
	private RuntimeExceptionDao<Sensitive, String> createSensitiveDao(String fileName) {
		DatabaseTableConfig<Sensitive> config = new DatabaseTableConfig<Sensitive>(Sensitive.class, fileName, null);
		RuntimeExceptionDao<Sensitive, String> dao = getRuntimeExceptionDao(config);
		sensitiveDaos.put(fileName, dao);
		return dao;
	}


    public RuntimeExceptionDao<Sensitive, String> getSensitiveDao(String user) {
        if (sensitiveDaos == null) {
            sensitiveDaos = new ConcurrentHashMap<String, RuntimeExceptionDao<Sensitive, String>>();
        }
        String fileName = "Sensitive_" + user;
        createSensitiveTableIfNotExist(fileName);
        RuntimeExceptionDao<Sensitive, String> dao = sensitiveDaos.get(fileName);
        if (dao == null) {
            dao = createSensitiveDao(fileName);
        }
        return dao;
    }

	private RuntimeExceptionDao<LogoIcon, String> createLogoIconDao(String fileName) {
		DatabaseTableConfig<LogoIcon> config = new DatabaseTableConfig<LogoIcon>(LogoIcon.class, fileName, null);
		RuntimeExceptionDao<LogoIcon, String> dao = getRuntimeExceptionDao(config);
		logoIconDaos.put(fileName, dao);
		return dao;
	}


	public RuntimeExceptionDao<LogoIcon, String> getLogoIconDaoDao(String user) {
		if (logoIconDaos == null) {
			logoIconDaos = new ConcurrentHashMap<String, RuntimeExceptionDao<LogoIcon, String>>();
		}
		String fileName = "LogoIcon_" + user;
		createLogoIconTableIfNotExist(fileName);
		RuntimeExceptionDao<LogoIcon, String> dao = logoIconDaos.get(fileName);
		if (dao == null) {
			dao = createLogoIconDao(fileName);
		}
		return dao;
	}

	private RuntimeExceptionDao<SysParam, String> createSysParamDao(String fileName) {
		DatabaseTableConfig<SysParam> config = new DatabaseTableConfig<SysParam>(SysParam.class, fileName, null);
		RuntimeExceptionDao<SysParam, String> dao = getRuntimeExceptionDao(config);
		sysParamDaos.put(fileName, dao);
		return dao;
	}

	public RuntimeExceptionDao<SysParam, String> getSysParamDao(String user) {
		if (sysParamDaos == null) {
			sysParamDaos = new ConcurrentHashMap<String, RuntimeExceptionDao<SysParam, String>>();
		}
		String fileName = "SysParam_" + user;
		createSysParamTableIfNotExist(fileName);
		RuntimeExceptionDao<SysParam, String> dao = sysParamDaos.get(fileName);
		if (dao == null) {
			dao = createSysParamDao(fileName);
		}
		return dao;
	}


	private RuntimeExceptionDao<District2, String> createDistrict2Dao(String fileName) {
		DatabaseTableConfig<District2> config = new DatabaseTableConfig<District2>(District2.class, fileName, null);
		RuntimeExceptionDao<District2, String> dao = getRuntimeExceptionDao(config);
		district2Daos.put(fileName, dao);
		return dao;
	}

	/**
	 * The "District2_" prefix keeps user "u1" in table "District2_u1", apart from "District_u1".
	 */
	public RuntimeExceptionDao<District2, String> getDistrict2Dao(String user) {
		if (district2Daos == null) {
			district2Daos = new ConcurrentHashMap<String, RuntimeExceptionDao<District2, String>>();
		}
		String fileName = "District2_" + user;
		createDistrict2TableIfNotExist(fileName);
		RuntimeExceptionDao<District2, String> dao = district2Daos.get(fileName);
		if (dao == null) {
			dao = createDistrict2Dao(fileName);
		}
		return dao;
	}

	/**
	 * The trailing {} makes an anonymous subclass, because BaseDaoImpl is abstract.
	 */
	@SuppressWarnings("unchecked")
	public <D extends Dao<T, ?>, T> D getDao(DatabaseTableConfig<T> config) throws SQLException {
		// Unchecked cast: the caller's D must match the DAO type built here. Each call builds its
		// own DAO for the config's table, as DaoManager would reuse the first one of the class.
		return (D) new BaseDaoImpl<T, Object>(getConnectionSource(), config) {};
	}

	@SuppressWarnings("unchecked")
	public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(DatabaseTableConfig<T> config) {
		try {
			Dao<T, ?> dao = getDao(config);
			// Wrapping turns each SQLException from the DAO's methods into a RuntimeException.
			return (D) new RuntimeExceptionDao<>(dao);
		} catch (SQLException e) {
			// The SQLException is not attached as the cause, and the message names only the data
			// class.
			throw new RuntimeException(
					"Could not find public constructor with ConnectionSource, DatabaseTableConfig parameters in class "
							+ config.getDataClass());
		}
	}

	/**
	 * db is the database the statements run on, and it need not be this helper's. Only the names
	 * SqlFileExecutor maps to a resource (Province, City, Country) produce a copied file to load.
	 */
	public void initTable(SQLiteDatabase db, String fileName) {
		// 执行sql文件中的语句,用于表数据的初始化
		SqlFileExecutor executor = new SqlFileExecutor(mContext);
		executor.copySqlFile(fileName);
		try {
			List<String> sqlList = executor.loadSqlFile(fileName);
			for (int i = 0; i < sqlList.size(); i++) {
				// Statements run one by one without a transaction. If one fails, those before it
				// stay applied, the rest are skipped, and the error is only printed.
				db.execSQL(sqlList.get(i).toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
