package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravevel.bravevel.utils.SmileUtils;

import java.util.List;

/**
 * Cells of an emoji page. Each item is an emoji's field name in SmileUtils ("e1".."e100"), or
 * "delete_expression" for the delete key. A cell shows the emoji's picture (drawable named like
 * the item) when there is one, else the emoji character itself.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public static final String DELETE = "delete_expression";

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : newCell();
		String filename = getItem(position);
		Context context = getContext();
		int resId = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
		if (resId != 0) {
			cell.setText("");
			cell.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
		} else {
			cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			cell.setText(DELETE.equals(filename) ? "⌫" : SmileUtils.emojiNameToUnicode(nameOf(filename)));
		}
		return cell;
	}

	/** The "[name]" text of an emoji field, or "" when there is no such field. */
	static String nameOf(String filename) {
		try {
			Object value = SmileUtils.class.getField(filename).get(null);
			return value instanceof String ? (String) value : "";
		} catch (Exception e) {
			return "";
		}
	}

	private TextView newCell() {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		return cell;
	}
}
