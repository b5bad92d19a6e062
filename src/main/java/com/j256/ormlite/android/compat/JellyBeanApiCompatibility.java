/*
 * Runs raw SQL queries that can be cancelled, by pairing each cancellation hook with a platform
 * CancellationSignal passed to rawQuery.
 */
package com.j256.ormlite.android.compat;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

/**
 * Jelly-bean API compatibility.
 */
@SuppressLint("NewApi")
public class JellyBeanApiCompatibility extends BasicApiCompatibility {

	@Override
	public Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs, CancellationHook cancellationHook) {
		// Without a hook the query runs through the overload that takes no signal.
		if (cancellationHook == null) {
			return db.rawQuery(sql, selectionArgs);
		} else {
			// The cast assumes the hook came from this class's createCancellationHook; any other
			// CancellationHook type throws ClassCastException.
			return db.rawQuery(sql, selectionArgs, ((JellyBeanCancellationHook) cancellationHook).cancellationSignal);
		}
	}

	@Override
	public CancellationHook createCancellationHook() {
		return new JellyBeanCancellationHook();
	}

	protected static class JellyBeanCancellationHook implements CancellationHook {

		private final CancellationSignal cancellationSignal = new CancellationSignal();

		public JellyBeanCancellationHook() {
			// create using new
		}

		@Override
		public void cancel() {
			cancellationSignal.cancel();
		}
	}
}
