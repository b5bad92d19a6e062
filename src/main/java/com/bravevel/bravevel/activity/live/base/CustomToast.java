package com.bravevel.bravevel.activity.live.base;

/**
 * The older name of the app's single toast; the toast is
 * com.bravevel.bravevel.activity.live.widget.CustomToast and its static showToast methods are
 * reached through this name as well.
 */
public class CustomToast extends com.bravevel.bravevel.activity.live.widget.CustomToast {
}
