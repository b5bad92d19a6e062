/*
 * Supplies the twelve cells of a numeric keypad. initData builds a fixed list of key models, and
 * getView draws each one with its digit, its letters and a background chosen by its type. A click
 * listener on each cell reports that key's type and number string to the registered keyCallback.
 * setkeyCallback must be called before any key is clicked, because onClick calls the callback
 * without checking for null.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;

import java.util.ArrayList;

/**
 * 输入密码
 */
public class WalletKeybordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds twelve entries once the constructor has run, and nothing here adds, removes or
	 * reorders them, so getCount returns 12.
	 */
	private ArrayList<WalletKeybordModel> listData;
	/**
	 * The one receiver of key presses; each setkeyCallback call replaces it.
	 */
	private keyCallback callback;
	private Context context;

	public WalletKeybordAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		initData();
	}

	private void initData() {
		listData = new ArrayList<WalletKeybordModel>();
		// Positions follow keypad order: 0 to 8 hold digits 1 to 9 with their letter groups, 9 is
		// a blank type-3 key, 10 is digit 0, and 11 is a blank type-2 key.
		for (int i = 0; i < 12; i++) {
			WalletKeybordModel data = new WalletKeybordModel();
			switch (i) {
			case 0:
				data.setNumber("1");
				data.setLetter("");
				data.setType(1);
				break;
			case 1:
				data.setNumber("2");
				data.setLetter("ABC");
				data.setType(1);
				break;
			case 2:
				data.setNumber("3");
				data.setLetter("DEF");
				data.setType(1);
				break;
			case 3:
				data.setNumber("4");
				data.setLetter("GHI");
				data.setType(1);
				break;
			case 4:
				data.setNumber("5");
				data.setLetter("JKL");
				data.setType(1);
				break;
			case 5:
				data.setNumber("6");
				data.setLetter("MNO");
				data.setType(1);
				break;
			case 6:
				data.setNumber("7");
				data.setLetter("PQRS");
				data.setType(1);
				break;
			case 7:
				data.setNumber("8");
				data.setLetter("TUV");
				data.setType(1);
				break;
			case 8:
				data.setNumber("9");
				data.setLetter("WXYZ");
				data.setType(1);
				break;
			case 9:
				data.setNumber("");
				data.setLetter("");
				data.setType(3);
				break;
			case 10:
				data.setNumber("0");
				data.setLetter("");
				data.setType(1);
				break;
			case 11:
				data.setNumber("");
				data.setLetter("");
				data.setType(2);
				break;
			// Never reached for i in 0 to 11; a model left here would keep null text and type 0.
			default:
				break;
			}
			listData.add(data);
		}

	}

	@Override
	public int getCount() {
		return this.listData.size();
	}

	@Override
	public WalletKeybordModel getItem(int position) {
		return this.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_keybord, null);
			holder.keybord_num = (TextView) convertView
					.findViewById(R.id.keybord_num);
			holder.keybord_letter = (TextView) convertView
					.findViewById(R.id.keybord_letter);
			holder.keybord_view_area = (RelativeLayout) convertView
					.findViewById(R.id.keybord_view_area);
			// Captured from the freshly inflated layout before any gray tint is applied, so a
			// recycled cell that was gray can be restored when it is reused for a type-1 key.
			holder.defaultBackground = holder.keybord_view_area.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletKeybordModel data = getItem(position);
		// A new listener is set on every call because a recycled view may now show another
		// position, and the old listener would report the wrong key.
		holder.keybord_view_area.setOnClickListener(new OnKeyClickListener(
				position));
		// Every key gets its text, which is empty for types 2 and 3. Types 2 and 3 are tinted gray.
		holder.keybord_num.setText(data.getNumber());
		holder.keybord_letter.setText(data.getLetter());
		if (data.getType() == 1) {
			holder.keybord_view_area.setBackgroundDrawable(holder.defaultBackground);
		}
		if (data.getType() == 2) {
			holder.keybord_view_area.setBackgroundColor(context.getResources()
					.getColor(R.color.gray));
		}

		if (data.getType() == 3) {
			holder.keybord_view_area.setBackgroundColor(context.getResources()
					.getColor(R.color.gray));
		}
		return convertView;
	}

	public void setkeyCallback(keyCallback callback) {

		this.callback = callback;
	}

	/**
	 * Stored on the row with setTag, so findViewById runs only once for each inflated view.
	 */
	class ViewHolder {
		public RelativeLayout keybord_view_area;
		public TextView keybord_num;
		public TextView keybord_letter;
		public Drawable defaultBackground;
	}

	private class OnKeyClickListener implements View.OnClickListener {
		private int position;

		public OnKeyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// For example, tapping position 10 passes type 1 and "0", and tapping position 11
			// passes type 2 and an empty string.
			WalletKeybordAdapter.this.callback.keyboardCallback(
					listData.get(position).type, listData.get(position)
							.getNumber());
		}
	}

	public interface keyCallback {
		public void keyboardCallback(int key1, String key2);
	}

	public class WalletKeybordModel {
		private int type;
		private String number;
		private String letter;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getLetter() {
			return letter;
		}

		public void setLetter(String letter) {
			this.letter = letter;
		}
	}
}
