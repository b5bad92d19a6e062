/*
 * Lists wallet recharge records, one row per record, with the description, the formatted trade
 * time and the amount prefixed by a plus sign. The list reference passed to the constructor can be
 * swapped through upDateList, which requests a redraw only for a non-null list. getView always
 * reads the current reference.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.WalletRechargeRecordModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

public class WalletRechargeRecordAdapter extends BaseAdapter {
	private List<WalletRechargeRecordModel> listData;
	private LayoutInflater inflater;
	private String titleTimeStr = "";
	private Context context;

	public WalletRechargeRecordAdapter(Context context,
			List<WalletRechargeRecordModel> listData) {
		this.listData = listData;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public WalletRechargeRecordModel getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflation and view lookups happen only for a new row; a recycled row supplies its
			// cached holder.
			convertView = inflater.inflate(R.layout.list_item_recharge_record,
					null);
			holder.wallet_recharge_record_trade_type = (TextView) convertView
					.findViewById(R.id.wallet_recharge_record_trade_type);
			holder.wallet_recharge_record_trade_describe = (TextView) convertView
					.findViewById(R.id.wallet_recharge_record_trade_describe);
			holder.wallet_recharge_record_trade_time = (TextView) convertView
					.findViewById(R.id.wallet_recharge_record_trade_time);
			holder.wallet_recharge_record_trade_amount = (TextView) convertView
					.findViewById(R.id.wallet_recharge_record_trade_amount);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WalletRechargeRecordModel item = getItem(position);

		// trade_time must hold a whole number for Long.valueOf; the result goes through AgentUtils
		// with format selector 6, the same selector the other wallet adapters here use for
		// individual records.
		String time = AgentUtils.formatTimeForWallet(
				Long.valueOf(item.getTrade_time()), 6);

		holder.wallet_recharge_record_trade_describe.setText(item.getTrade_desc());
		holder.wallet_recharge_record_trade_time.setText(time);
		// The sign is only prepended to the stored text; for example, an amount of "30" is
		// displayed as "+30".
		holder.wallet_recharge_record_trade_amount.setText("+" + item.getAmount());
		

		return convertView;
	}

	class ViewHolder {
		public TextView wallet_recharge_record_trade_type;
		public TextView wallet_recharge_record_trade_describe;
		public TextView wallet_recharge_record_trade_time;
		public TextView wallet_recharge_record_trade_amount;
	}

	/**
	 * Replaces the list reference; when null is passed, no redraw is requested.
	 */
	public void upDateList(List<WalletRechargeRecordModel> list) {
		listData = list;
		if (list != null) {
			notifyDataSetChanged();
		}
	}
}
