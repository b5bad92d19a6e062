/*
 * Contract for a progress indicator with show and dismiss; the showing flag changes only through
 * setShowing.
 */
package com.app.yunhuoer.base.http.async;

public abstract class AbsProcessHandler {

	private boolean isShowing = false;

	public AbsProcessHandler() {

	}

	public abstract void show();

	public abstract void dismiss();

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}
}
