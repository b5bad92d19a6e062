/*
 * Shows an action popup for a note, with edit, delete and share buttons routed to the caller's
 * listener, plus a cancel button. The optional editView is an icon outside the popup. Both cancel
 * and a release above pop_layout set that icon back to the note_click_menu drawable before
 * dismissing. Sizing, focus and the translucent background match the other selection popups.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bravevel.bravevel.R;

public class SelectNotePopupWindow extends PopupWindow {

	private Button btn_edit_note;
	private Button btn_delete_note;
	private Button btn_share_note;
	private Button btn_cancel;
	private View mMenuView;

	/**
	 * editView may be null, in which case only the dismissal happens; the final modifiers let the
	 * anonymous listeners capture editView.
	 */
	public SelectNotePopupWindow(final Activity context,
			View.OnClickListener itemsOnClick, final ImageView editView) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.common_select_note, null);
		btn_edit_note = (Button) mMenuView.findViewById(R.id.btn_edit_note);
		btn_delete_note = (Button) mMenuView.findViewById(R.id.btn_delete_note);
		btn_share_note = (Button) mMenuView.findViewById(R.id.btn_share_note);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			// Resets the outside icon first, then closes the popup.
			public void onClick(View v) {
				if (null != editView) {
					editView.setImageResource(R.drawable.note_click_menu);
				}
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_delete_note.setOnClickListener(itemsOnClick);
		btn_edit_note.setOnClickListener(itemsOnClick);
		btn_share_note.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						// Applies the same icon reset as cancel; dismissal through the item
						// listener does not pass through here, so that reset is left to the
						// caller.
						if (null != editView) {
							editView.setImageResource(R.drawable.note_click_menu);
						}
						dismiss();
					}
				}
				// Consumes every touch so releases on the dimmed area go no further.
				return true;
			}
		});

	}
}
