// Stand-in for the Umeng Social 5.x settings (com.umeng.socialize.Config): the dialog shown while a share or
// sign-in runs (a Dialog, so that the app's own progress dialog fits).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}
