/*
 * Copies one of three raw-resource SQL scripts, chosen by name, into the databases folder under
 * the app's files directory. loadSqlFile reads that copy back as one entry per line, leaving out
 * empty and "GO" lines. executeBatch then runs a statement list in one ORMLite transaction.
 * copySqlFile must come first, since loadSqlFile opens only the copy.
 */
package com.bravevel.bravevel.base.orm;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.bravevel.bravevel.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SqlFileExecutor {
	private static final String FILE_PATH = "/databases/";
	private InputStream inputStream = null;// 输入流，用来读取sql文本内容
	private FileOutputStream outputStream = null;// 输出流，用来把sql文件写到databases目录下
	private BufferedReader sqlInputStream = null;
	private Context context = null;
	
	public SqlFileExecutor(Context context){
		this.context = context;
	}

	/**
	 * 把raw中的sql文件复制到databases目录下（文件已存在时不复制）
	 */
	public void copySqlFile(String fileName) {

		String url = null;
		try {
			url = context.getFilesDir() + FILE_PATH + fileName;
			File folder = new File(context.getFilesDir() + FILE_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			File desFile = new File(url);
			// An existing copy is kept as it is, so a changed resource is not copied over it.
			if (!desFile.exists()) {
				// The name picks the resource and also names the copy: "City" reads
				// R.raw.city_datas and writes <filesDir>/databases/City. For any other name a new
				// executor leaves inputStream null, so the read throws and the catch deletes the
				// empty destination file.
				if ("Province".equals(fileName)) {
					inputStream = context.getResources().openRawResource(
							R.raw.province_datas);
				}
				if ("City".equals(fileName)) {
					inputStream = context.getResources().openRawResource(
							R.raw.city_datas);
				}
				if ("Country".equals(fileName)) {
					inputStream = context.getResources().openRawResource(
							R.raw.country_datas);
				}

				outputStream = new FileOutputStream(url);
				byte[] buffer = new byte[8192];
				int count = 0;
				// 开始复制sql文件
				while ((count = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, count);
				}
			}
		} catch (Exception ex) {
			Log.e("open error", "copy failed: " + fileName, ex);
			if (url != null) {
				// Deleting the partial copy lets a later call copy again instead of skipping it as
				// existing.
				new File(url).delete();
			}
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ex) {
				Log.i("open error", ex.getMessage());
			}
		}
	}

	/**
	 * 读取sql文件，跳过空行和GO行
	 * @throws Exception 读取失败时抛出
	 */
	public List<String> loadSqlFile(String fileName) throws Exception {
		List<String> sqlList = new ArrayList<String>();
		try {
			sqlInputStream = new BufferedReader(new FileReader(
					context.getFilesDir() + FILE_PATH + fileName));

			String line = "";
			while (null != (line = sqlInputStream.readLine())) {
				// Matches are exact: a whitespace-only line or "go" is kept as a statement.
				if (("".equals(line)) || ("GO".equals(line))) {
					continue;
				}
				sqlList.add(line);
				Log.d("DatabaseHelper", line);
			}
			return sqlList;
		} catch (Exception ex) {
			// Only the message is kept; the original exception type is lost.
			throw new Exception(ex.getMessage());
		} finally {
			if (sqlInputStream != null) {
				sqlInputStream.close();
			}
		}
	}

	public void executeBatch(List<String> sqlList, DatabaseHelper dbHelper) {
		AndroidDatabaseConnection conn = null;
		boolean started = false;
		try {
			conn = new AndroidDatabaseConnection(dbHelper.getWritableDatabase(),
					true);
			// All statements commit together. An SQLException rolls the batch back and is
			// printed.
			conn.setAutoCommit(false);
			// started is set only after setAutoCommit returns, so a rollback is tried only once a
			// transaction has been begun.
			started = true;
			for (int i = 0; i < sqlList.size(); i++) {
				conn.executeStatement(sqlList.get(i),-1);
			} 
			conn.commit(null);
		} catch (SQLException e2) {
			e2.printStackTrace();
			if (conn != null && started) {
				try {
					conn.rollback(null);
				} catch (SQLException e3) {
					e3.printStackTrace();
				}
			}
		}
	}
}
