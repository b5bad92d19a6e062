/*
 * Shows short or long toasts, either plain text or an icon beside the text. One cached text toast
 * and one cached image toast are reused, so a new message updates the existing toast instead of
 * stacking another. The public overloads take a string or a string resource id and forward the
 * application context, with LENGTH_SHORT or LENGTH_LONG, to private helpers. release cancels both
 * cached toasts and clears them, so the next call builds fresh ones.
 */
package com.app.bravevel.base.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Shared by both text helpers; it is null before the first text toast and after release.
	 */
	private static Toast txtToast = null;
	private static Toast imgToast = null;

	private static void showToast(Context context, String msg, int duration) {
        // On reuse, the text, centred gravity and duration are all reset; a newly created toast
        // keeps the platform's default position.
        if (txtToast != null) {
            txtToast.setText(msg);
            txtToast.setGravity(Gravity.CENTER, 0, 0);
            txtToast.setDuration(duration);
        } 
        else {
			// The application context is used so the cached toast does not keep a caller's
			// Activity alive.
			txtToast = Toast.makeText(context.getApplicationContext(), msg, duration);		
		}
        txtToast.show();
	}

	private static void showToast(Context context, int msgRes, int duration) {
        if (txtToast != null) {
            txtToast.setText(msgRes);
            txtToast.setGravity(Gravity.CENTER, 0, 0);
            txtToast.setDuration(duration);
        } 
        else {
            txtToast = Toast.makeText(context.getApplicationContext(), msgRes, duration);       
        }
        txtToast.show();
	}

	public static void release() {
	    if (txtToast != null) {
	        txtToast.cancel();
	        txtToast = null;
	    }
	    
        if (imgToast != null) {
            imgToast.cancel();
            imgToast = null;
        }	    
	}
	
	public static void showToast(Context context, String msg) {
		showToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
	}
	
	public static void showToast(Context mContext, int msgID) {
        showToast(mContext.getApplicationContext(), msgID, Toast.LENGTH_SHORT);
    }

	public static void showToastLongTime(Context mContext, String msg) {
        showToast(mContext.getApplicationContext(), msg, Toast.LENGTH_LONG);
    }
	
    public static void showToastLongTime(Context mContext, int msgID) {
        showToast(mContext.getApplicationContext(), msgID, Toast.LENGTH_LONG);
    }
	
	private static void showImageToast(Context context, int rid, String msg, int duration) {
        context = context.getApplicationContext();
        if (imgToast != null) {
            imgToast.setText(msg);
            imgToast.setGravity(Gravity.CENTER, 0, 0);
            imgToast.setDuration(duration);
        } 
        else {
            imgToast = Toast.makeText(context, msg, duration);      
        }
        // A second, throwaway toast is built only to borrow its standard text view, which is then
        // placed after the icon.
        View toastView = Toast.makeText(context, msg, duration).getView();
        ImageView img = new ImageView(context);
        img.setImageResource(rid);
        // LinearLayout defaults to horizontal orientation, so the image sits to the left of the
        // text.
        LinearLayout ll = new LinearLayout(context);
        ll.addView(img);
        ll.addView(toastView);

        // The cached toast's view is replaced on every call, so the icon and text shown always
        // come from this call.
        imgToast.setView(ll);
        imgToast.show();
	}
	
    private static void showImageToast(Context context, int rid, int msg, int duration) {
        context = context.getApplicationContext();
        if (imgToast != null) {
            imgToast.setText(msg);
            imgToast.setGravity(Gravity.CENTER, 0, 0);
            imgToast.setDuration(duration);
        } 
        else {
            imgToast = Toast.makeText(context, msg, duration);      
        }
        View toastView = Toast.makeText(context, msg, duration).getView();
        ImageView img = new ImageView(context);
        img.setImageResource(rid);
        LinearLayout ll = new LinearLayout(context);
        ll.addView(img);
        ll.addView(toastView);

        imgToast.setView(ll);
        imgToast.show();
    }
	
	/**
	 * The argument order differs here: the public image methods take the message before the
	 * resource id, while the helpers take the id first.
	 */
	public static void showImageToast(Context mContext, String msg, int rid) {
	    showImageToast(mContext.getApplicationContext(), rid, msg, Toast.LENGTH_SHORT);
	}

    public static void showImageToast(Context mContext, int msgID, int rid) {
        showImageToast(mContext.getApplicationContext(), rid, msgID, Toast.LENGTH_SHORT);
    }
	
    public static void showImageToastLongTime(Context mContext, String msg, int rid) {
        showImageToast(mContext.getApplicationContext(), rid, msg, Toast.LENGTH_LONG);
    }
	
	public static void showImageToastLongTime(Context mContext, int msgID, int rid) {
	    showImageToast(mContext.getApplicationContext(), rid, msgID, Toast.LENGTH_LONG);
	}
}
