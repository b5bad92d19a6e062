/*
 * Lists wallet cash-out records, one row each, showing the description, trade type, formatted
 * creation time, the amount with a leading minus sign, and a status label. The label comes from
 * getAccountStatus, which maps the record's status code to a string resource. The adapter keeps
 * the caller's list reference and never replaces it, so changes there appear once the caller
 * notifies the adapter.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.WalletCashOutRecordModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

public class WalletCashOutAdapter extends BaseAdapter {
	private List<WalletCashOutRecordModel> listData;
	private LayoutInflater inflater;
	private String titleTimeStr = "";
	private Context context;

	public WalletCashOutAdapter(Context context,
			List<WalletCashOutRecordModel> listData) {
		this.listData = listData;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public WalletCashOutRecordModel getItem(int position) {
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

			convertView = inflater.inflate(R.layout.list_item_cashout_record,
					null);
			holder.wallet_cashout_trade_describe = (TextView) convertView
					.findViewById(R.id.wallet_cashout_trade_describe);

			holder.wallet_cashout_trade_time = (TextView) convertView
					.findViewById(R.id.wallet_cashout_trade_time);

			holder.wallet_cashout_trade_amount = (TextView) convertView
					.findViewById(R.id.wallet_cashout_trade_amount);

			holder.wallet_cashout_status = (TextView) convertView
					.findViewById(R.id.wallet_cashout_status);
			holder.wallet_cashout_trade_type = (TextView) convertView
					.findViewById(R.id.wallet_cashout_trade_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WalletCashOutRecordModel item = getItem(position);

		// create_time is parsed with Long.valueOf before formatting, so a value that is not a
		// whole number throws NumberFormatException during binding.
		String time = AgentUtils.formatTimeForWallet(
				Long.valueOf(item.getCreate_time()), 6);

		holder.wallet_cashout_trade_time.setText(time);
		holder.wallet_cashout_trade_describe.setText(item.getTrade_desc());
		// The sign is only prepended to the stored text, not computed; for example, a stored
		// "12.50" is displayed as "-12.50".
		holder.wallet_cashout_trade_amount.setText("-" + item.getAmount());
		holder.wallet_cashout_status.setText(getAccountStatus(item.getStatus()));
		holder.wallet_cashout_trade_type.setText(item.getTrade_type());

		return convertView;
	}

	class ViewHolder {
		public TextView wallet_cashout_trade_describe;
		public TextView wallet_cashout_trade_time;
		public TextView wallet_cashout_trade_amount;
		public TextView wallet_cashout_status;
		public TextView wallet_cashout_trade_type;
	}

	private String getAccountType(String status) {
		String r_status = "";
		if (status.equals("1")) {
			r_status = context.getString(R.string.wallet_wechat_account);
		}
		if (status.equals("2")) {
			r_status = context.getString(R.string.wallet_alipay_account);
		}

		return r_status;
	}

	/**
	 * Maps status codes to labels: "1" and "2" both give the checking text, "3" the success text,
	 * "4" the failed text, and any other value an empty string. The checks are separate ifs, but
	 * the codes are distinct, so at most one sets the result; a null status throws on the first
	 * equals.
	 */
	private String getAccountStatus(String status) {
		String r_status = "";
		if (status.equals("1") || status.equals("2")) {
			r_status = context.getString(R.string.wallet_pay_status_checking);
		}
		if (status.equals("3")) {
			r_status = context.getString(R.string.wallet_pay_status_sucess);
		}
		if (status.equals("4")) {
			r_status = context.getString(R.string.wallet_pay_status_failed);
		}

		return r_status;
	}
}
