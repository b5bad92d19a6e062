/*
 * Feeds wallet account detail records into a list where each record is drawn as one of two row
 * kinds sharing one layout. When the record's data type is "1" it is a header showing a time and a
 * total; otherwise it is a transaction row with type, description, time and amount. getView picks
 * the kind for each record and toggles the two areas' visibility. upDateList swaps in a new list
 * reference and asks the list to redraw. Trade times are held as strings and parsed to long before
 * being formatted through AgentUtils.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.WalletAccountDetailModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

public class WalletAccountDetailAdapter extends BaseAdapter {
	private List<WalletAccountDetailModel> listData;
	private LayoutInflater inflater;
	private Context context;

	public WalletAccountDetailAdapter(Context context,
			List<WalletAccountDetailModel> listData) {
		this.listData = listData;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public WalletAccountDetailModel getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views for both row kinds are looked up once per inflated row and cached, since a
		// recycled row may be reused for either kind.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_item_account_detail,
					null);
			holder.wallet_account_detail_time_area = (LinearLayout) convertView.findViewById(R.id.wallet_account_detail_time_area);
			holder.wallet_account_detail_month = (TextView) convertView
					.findViewById(R.id.wallet_account_detail_month);
			
			holder.wallet_account_detail_total = (TextView) convertView
					.findViewById(R.id.wallet_account_detail_total);
			
			holder.wallet_account_detail_trade_type = (TextView) convertView.findViewById(R.id.wallet_account_detail_trade_type);
			holder.wallet_account_detail_trade_describe = (TextView) convertView.findViewById(R.id.wallet_account_detail_trade_describe);
			holder.wallet_account_detail_trade_time = (TextView) convertView.findViewById(R.id.wallet_account_detail_trade_time);
			holder.wallet_account_detail_trade_amount = (TextView) convertView.findViewById(R.id.wallet_account_detail_trade_amount);
			
			holder.wallet_account_detail_area = (RelativeLayout) convertView
					.findViewById(R.id.wallet_account_detail_area);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WalletAccountDetailModel item = getItem(position);
		String time = "";
		// Long.valueOf throws NumberFormatException if trade_time is not a whole number, and
		// equals throws if the data type is null.
		if (item.getData_type().equals("1")) {
			// Header rows pass format selector 5 to formatTimeForWallet, while transaction rows
			// below pass 6.
			time = AgentUtils.formatTimeForWallet(Long.valueOf(item.getTrade_time()), 5);
			// Each branch hides one area and shows the other; both calls are needed because a
			// recycled row may come back with the opposite kind visible.
			holder.wallet_account_detail_area.setVisibility(View.GONE);
			holder.wallet_account_detail_time_area.setVisibility(View.VISIBLE);
			
			holder.wallet_account_detail_month.setText(time);
			holder.wallet_account_detail_total.setText(item.getAmount());
			
		} else {
			time = AgentUtils.formatTimeForWallet(Long.valueOf(item.getTrade_time()), 6);
			holder.wallet_account_detail_time_area.setVisibility(View.GONE);
			holder.wallet_account_detail_area.setVisibility(View.VISIBLE);
			
			holder.wallet_account_detail_trade_type.setText(item.getTrade_type());
			holder.wallet_account_detail_trade_describe.setText(item.getTrade_desc());
			holder.wallet_account_detail_trade_time.setText(time);
			// The amount text is the same for crdr "1" and "2"; only its color differs, black for
			// "1" and orangered for "2".
			if(item.getCrdr().equals("1")){
				holder.wallet_account_detail_trade_amount.setText(item.getAmount());
				holder.wallet_account_detail_trade_amount.setTextColor(context.getResources().getColor(R.color.black));
			}
			if(item.getCrdr().equals("2")){
				holder.wallet_account_detail_trade_amount.setText(item.getAmount());
				holder.wallet_account_detail_trade_amount.setTextColor(context.getResources().getColor(R.color.orangered));
			}
			
			
		}

		return convertView;
	}

	/**
	 * The new list replaces the old reference; the redraw request is made only when the new list
	 * is not null.
	 */
	public void upDateList(List<WalletAccountDetailModel> list) {
		listData = list;
		if (list != null) {
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public TextView wallet_account_detail_month;
		public TextView wallet_account_detail_total;

		public TextView wallet_account_detail_trade_type;
		public TextView wallet_account_detail_trade_time;
		public TextView wallet_account_detail_trade_describe;
		public TextView wallet_account_detail_trade_amount;
		public LinearLayout wallet_account_detail_time_area;
		
		public RelativeLayout wallet_account_detail_area;
	}
}
