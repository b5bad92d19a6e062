/*
 * Lays out industry tags as a four-column grid, styles each cell by selection and name length, and
 * reports taps to a registered listener. setItemData works out a cell's row from its position to
 * add a spacer under every third row that another full row follows. getGridHeight computes the
 * total height with the same row and spacer rules. Selection is only read here: the listener
 * receives the current flag, and the adapter never changes it.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.widget.TagSelectView.tagSelectOnClickListener;
import com.bravevel.bravevel.adapter.TagChildSelectAdapter.TagSelectChildItemData;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.ArrayList;
import java.util.List;

public class TagFindSelectAdapter extends BaseAdapter{
	
	private tagSelectOnClickListener listener;

	private Context context;
	private List<TagSelectChildItemData> tag_child_select_list = new ArrayList<TagSelectChildItemData>();

	public TagFindSelectAdapter(List<TagSelectChildItemData> list,Context context) {
		this.context = context;
		tag_child_select_list = list;
	}
	
	@Override
	public int getCount() {
		return tag_child_select_list.size();
	}

	@Override
	public Object getItem(int position) {
		return tag_child_select_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.tag_find_select_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView)convertView.findViewById(R.id.tag_find_selected_item_text);
			// Measured once when the row is inflated: the TextView's layout text size in px is
			// converted to dip and becomes the base size that every later bind shrinks from.
			viewHolder.textSize = AgentUtils.px2dip(context, viewHolder.textView.getTextSize());
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		setItemData(viewHolder,position,tag_child_select_list.get(position));
		viewHolder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until setOnItemClick has been called. The listener gets no
				// parent view, the tapped view, the position, id 0, the industry and its selected
				// flag as read at tap time.
				if(listener != null){
					listener.onItemClick(null, v, position, 0, tag_child_select_list.get(position).industry, tag_child_select_list.get(position).selected);
				}
			}
		});
		return convertView;
	}

	
	private void setItemData(ViewHolder viewHolder,int position,TagSelectChildItemData tagSelectChildItemData){
		int dataSize = this.tag_child_select_list.size(); 
		// Rows are 1-based, and isNextRow means the row after this one is also full. Example with
		// 18 tags: position 9 is row 3 and 4*4 = 16 <= 18, so it gets the margin; position 0 is
		// row 1 and gets none.
		int row = position / 4 + 1;
		boolean isNextRow = false;
		if( (row + 1) * 4 <= dataSize ){
			isNextRow = true;
		}
		
		// every third row gets a separator margin below it when another full row follows
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.textView.getLayoutParams();
		if(  row % 3 == 0 && isNextRow){
			params.bottomMargin = (int)context.getResources().getDimension(R.dimen.tag_select_item_height_separator);
		}else{
			// Reset to 0 because a recycled view keeps the margin from its last position.
			params.bottomMargin = 0;
		}
		
		
		String name = tag_child_select_list.get(position).industry.getName();
		// Names over 9 chars drop 6 from the base size and names of 8 or 9 chars drop 4; a base of
		// 14 gives 8 or 10.
		if(name.length() > 9){
			int size = viewHolder.textSize - 4;
			viewHolder.textView.setTextSize(size - 2);
		}else if(name.length() > 7){
			int size = viewHolder.textSize - 2;
			viewHolder.textView.setTextSize(size - 2);
		}else{
			viewHolder.textView.setTextSize(viewHolder.textSize);
		}
		
		viewHolder.textView.setText(name);
		int colorRsid = 0;
		if(tagSelectChildItemData.selected){
			colorRsid = R.color.yellow_light;
		}else{
			colorRsid = R.color.tag_unselect_text_color;
		}
		// Every cell gets a white background, so selection shows through the text color alone.
		viewHolder.textView.setBackgroundColor(Color.WHITE);
		viewHolder.textView.setTextColor(context.getResources().getColor(colorRsid));
	}
	
	class ViewHolder{
		public TextView textView;
		int textSize;
	}

	/**
	 * Height is the number of rows times the item height, plus separators, plus 1dp. For example,
	 * 18 tags give ceil(18/4) = 5 rows and (18/4 - 1)/3 = 1 separator.
	 */
	public int getGridHeight(){
		int dataSize = this.tag_child_select_list.size();
		double coloumnF = Math.ceil((double)dataSize / 4);
		// Integer division counts spacers the way setItemData places them: 12 tags give (3-1)/3 =
		// 0, and 16 tags give (4-1)/3 = 1.
		int emptySize = (dataSize / 4 - 1) / 3;
		int oneColoumnHeight = (int) (coloumnF * context.getResources().getDimension(R.dimen.tag_select_item_height));
		int marginHeight = emptySize * (int)context.getResources().getDimension(R.dimen.tag_select_item_height_separator);
		
		int total = oneColoumnHeight + marginHeight + AgentUtils.dip2px(context, 1f);
		
		return total;
	}
	
	public void setOnItemClick(tagSelectOnClickListener listener){
		this.listener = listener;
	}
}
