/*
 * Migrates the app's SQLite schema one version step at a time. Most steps read every table name
 * from sqlite_master and act on the names that contain "PostsInfo_", "ApplyPerson"/"applyperson"
 * or "Cover". A PostsInfo_ table is rebuilt under its own name from the PostsInfo ORMLite mapping,
 * and its old rows are copied across. Other tables get new columns through ALTER TABLE ADD. Later
 * steps call isExistField before each ADD so that a column already present is skipped. No public
 * update method calls another.
 */
package com.bravevel.bravevel.activity.live.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.bravevel.bravevel.base.orm.common.AbstractSQLiteOpenHelper;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.dto.RedPacketReciver;

import java.sql.SQLException;

public class PostDbUpdate {

	private static final String TAG = "PostDbUpdate";

	/**
	 * Adds five columns to each apply-person table. These ADD statements are not preceded by
	 * isExistField, so a column that already exists makes execSQL throw; the finally block still
	 * closes the cursor.
	 */
	public static void update10to11(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		
		Cursor cursor = db.rawQuery(
				"select name from sqlite_master where type='table' order by name", null);
		try {
		while (cursor.moveToNext()) { 
			String sName = cursor.getString(0);
			// contains() is case-sensitive, so a name such as "PostsInfo_42" matches. That is also
			// why the apply-person test checks two spellings.
			if (sName.contains("PostsInfo_")) {
				// 直播数据库
				update(db, sName, connectionSource);
			} else if (sName.contains("ApplyPerson") || sName.contains("applyperson")) {
				// 报名数据库
				String strAlter = "ALTER TABLE '%s' ADD ";
				// With the table name "ApplyPerson_1", this yields ALTER TABLE 'ApplyPerson_1'
				// ADD, and each column clause below is appended to that.
				String sqlAlter = String.format(strAlter, sName);
				// The DEFAULT gives every existing row 0 in the new column instead of NULL.
				String alter = sqlAlter + "'handledTime' LONG DEFAULT 0";
				db.execSQL(alter);

				alter = sqlAlter + "'applyEndStatus' INT DEFAULT 0";
				db.execSQL(alter);

				alter = sqlAlter + "'applyEndTime' LONG DEFAULT 0";
				db.execSQL(alter);

				alter = sqlAlter + "'endStatus' INT DEFAULT 0";
				db.execSQL(alter);

				alter = sqlAlter + "'endTime' LONG DEFAULT 0";
				db.execSQL(alter);

			}
		}
		} finally {
			cursor.close();
		}
	}
	
	public static void update11to12(SQLiteDatabase db,
			ConnectionSource connectionSource) {

		Cursor cursor = db.rawQuery(
				"select name from sqlite_master where type='table' order by name", null);
		while (cursor.moveToNext()) {
			String sName = cursor.getString(0);
			if (sName.contains("PostsInfo_")) {
				// 直播数据库
				update(db, sName, connectionSource);
			} else if (sName.contains("ApplyPerson") || sName.contains("applyperson")) {
				// 报名数据库
				if(!isExistField(db,sName,"estimate")){
					String strAlter = "ALTER TABLE '%s' ADD ";
					String sqlAlter = String.format(strAlter, sName);

					String alter1 = sqlAlter + "'estimate' INT DEFAULT 0";
					db.execSQL(alter1);
				}else{
					Debuger.printfError("estimate had exits");
				}
			} else if(sName.contains("Cover")){
				if(!isExistField(db,sName,"link")){
					String strAlter = "ALTER TABLE '%s' ADD ";
					String sqlAlter = String.format(strAlter, sName);

					// Existing Cover rows get an empty string in link rather than NULL.
					String alter1 = sqlAlter + "'link' TEXT DEFAULT ''";
					db.execSQL(alter1);
				}else{
					Debuger.printfError("link had exits");
				}
			}
		}
		cursor.close();
	}

	public static void update13to14(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		Cursor cursor = db.rawQuery(
				"select name from sqlite_master where type='table' order by name", null);
		while (cursor.moveToNext()) {
			String sName = cursor.getString(0);
			if (sName.contains("PostsInfo_")) {
				// 直播数据库
				update(db, sName, connectionSource);
				try{
					// Copies announceTime into announceTime2 for every row of the rebuilt table,
					// since there is no WHERE clause. If the statement fails, the error is logged
					// and the loop moves on to the next table.
					String strUpdate1 = "update '%s' set 'announceTime2' = '%s'.announceTime ";
					String sqlAlter1 = String.format(strUpdate1, sName, sName);
					db.execSQL(sqlAlter1);
				} catch (Exception e) {
					Debuger.printfError("update db fail");
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		// create RedPacketReciver
		try {
				// Runs once, after all tables are handled. A failure here, such as the table
				// already existing, is only printed.
				TableUtils.createTable(connectionSource, RedPacketReciver.class);			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	public static void update14to15(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		// 添加字段 noticeType
		if(!isExistField(db, "PostsNotific", "noticeType")){
		String sqlAlter = "ALTER TABLE 'PostsNotific' ADD 'noticeType' INT DEFAULT 0";
		db.execSQL(sqlAlter);
		}
	}


	/**
	 * 更新字段走这里
	 * 要给这些表添加字段，sql的操作，就可方便了
	 */
	private static void update(SQLiteDatabase db, String postTableName,
			ConnectionSource connectionSource) {
		// Rename, create, copy and drop commit together. If any step throws,
		// setTransactionSuccessful is skipped, endTransaction rolls back, and the original table
		// keeps its name.
		db.beginTransaction();
		try {
		String tempPostTableName = postTableName + "_temp";
		String sqlTab = "ALTER TABLE " + postTableName + " RENAME TO "
				+ tempPostTableName;
		db.execSQL(sqlTab);
		// create PostsInfo table
		createPostInfoTableIfNotExist(connectionSource, postTableName);

		// Columns are taken from the old table, so only data it held is copied, and columns new to
		// PostsInfo get their defaults. Example: old (id,title) gives INSERT INTO t (id,title)
		// SELECT id,title FROM t_temp.
		String name = getColumnNames(db, tempPostTableName);

		String sql2 = "INSERT INTO " + postTableName + " (" + name + ")  "
				+ "SELECT " + name + " FROM " + tempPostTableName;
		db.execSQL(sql2);

		String sql3 = "DROP TABLE IF EXISTS " + tempPostTableName;
		db.execSQL(sql3);
		// 创建完表格后提交
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static void createPostInfoTableIfNotExist(
			ConnectionSource connectionSource, String strPostTable) {

		// Binds the PostsInfo mapping to a table name chosen at runtime, so every per-post table
		// is created from the same mapping.
		DatabaseTableConfig<PostsInfo> TableConfig = new DatabaseTableConfig<PostsInfo>(
				PostsInfo.class, strPostTable, null);

		try {
			AbstractSQLiteOpenHelper.createTableIfNotExists(connectionSource, TableConfig);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * @param strTableName 表名
	 * @param strFieldName 字段
	 */
	public static boolean isExistField(SQLiteDatabase db, String strTableName, String strFieldName)   
	{  
		// Checks the table's stored CREATE statement as text. isExistField(db,"Cover_1","link")
		// gives name = 'Cover_1' AND sql LIKE '%link%'. A column whose name merely contains the
		// field name also counts as a match.
		String sql = new StringBuilder()  
		.append("name = '").append(strTableName).append("' AND ")  
		.append("sql LIKE '%").append(strFieldName).append("%'").toString();  
		Cursor cursor = null;  
		try  
		{  
			cursor = db.query("sqlite_master", null, sql, null, null, null, null);  
			return cursor.getCount() > 0;  
		}  
		catch (Exception e)  
		{  
			e.printStackTrace();
			// A failed query reports false, so the caller goes on to attempt the ALTER.
			return false;  
		}  
		finally  
		{  
			if (cursor != null)  
			{  
				cursor.close();  
			}  
		}  
	} 
	
	   /** 
	    * 获取列名 
	    */  
	   private static String getColumnNames(SQLiteDatabase db, String tableName) {  
	      String tableInfoSql = "PRAGMA table_info(" + tableName + ")";  
	      String columnName = "name";  
	      int columnIndex = -1;  
	      StringBuilder names = new StringBuilder();  
	      Cursor cursor = null;  
	      try {  
	         cursor = db.rawQuery(tableInfoSql, null);  
	         if (cursor != null) {  
	            columnIndex = cursor.getColumnIndex(columnName);  
	            if (-1 == columnIndex) {  
	               return null;  
	            }  
	            cursor.moveToFirst();  
	            while (!cursor.isAfterLast()) {  
	               names.append(cursor.getString(columnIndex)).append(",");  
	               cursor.moveToNext();  
	            }  
	            // Removes the trailing comma, so "id,title," becomes "id,title".
	            names.deleteCharAt(names.length() - 1);  
	         }  
	      } catch (Exception e) {  
	    	  e.printStackTrace();
	      } finally {  
	         if (cursor != null) {  
	            cursor.close();  
	         }  
	      }  
	      return names.toString();  
	   }  

}
