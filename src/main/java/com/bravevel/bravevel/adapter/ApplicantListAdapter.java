/*
 * Binds a list of ApplyPersonModel rows to applicant_list_item views for one of three list kinds
 * (APPLY, WORKING, ESTIMATE), and each kind picks its own timestamp, status panel and action
 * button. getView fills a recycled ViewHolder through initView for profile data. resolveItemLogic
 * then chooses resolveWorking, resolveEnd or resolveApply from apply_status, end_status and
 * estimate, and getView last decides whether the select button shows. Row taps run
 * resolveItemClick, which toggles the model's selected flag, keeps countSelect within maxCount
 * together with selectedList, relabels okBtn and redraws. Status buttons report through
 * onStateClickListener.update with the post id from postsInfoModel.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.CustomToast;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicantListAdapter extends BaseAdapter {
	
	/**
	 * List kinds passed as listType. The same values 1 to 3 are also sent as the type argument of
	 * onStateClickListener.update, whose own constants give different numbers to the same names.
	 */
	public static final int APPLY = 1;
	public static final int WORKING = 2;
	public static final int ESTIMATE = 3;


	private Context context;
	private List<ApplyPersonModel> dateList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private boolean isSelectEnable;
	/**
	 * People already chosen outside this adapter. It is never created here, so setSelectedList
	 * must be called before the first row tap, because resolveItemClick reads its size.
	 */
	private ArrayList<ApplyPersonModel> selectedList;
	/**
	 * Rows picked in this adapter, in tap order. Its size plus selectedList's size is held to
	 * maxCount on new picks, and getCountSelect hands out this same list object.
	 */
	private List<ApplyPersonModel> countSelect;
	/**
	 * Confirm button whose label shows the running pick count; resolveItemClick writes to it, so
	 * it must be set before any row tap.
	 */
	private Button okBtn;
	private int maxCount = 1;
	private PostsInfoModel postsInfoModel;

	private onStateClickListener clickListener;
	private int listType = APPLY;
	/**
	 * Only compared with zero: when nonzero, a WORKING list longer than two rows can collapse to
	 * two.
	 */
	private int otherListCount = 0;
	/**
	 * Expanded state of the WORKING list. It is shared by all rows, flipped by the more row, and
	 * read by both getCount and resolveItemLogic.
	 */
	private boolean  isApplyShowMore;

	/**
	 * Defaults listType to APPLY.
	 */
	public ApplicantListAdapter(Context context, List<ApplyPersonModel> dateList, boolean isSelectEnable) {
		init(context, dateList, isSelectEnable, APPLY);
	}
	
	public ApplicantListAdapter(Context context, List<ApplyPersonModel> dateList, boolean isSelectEnable,int listType){
		init(context, dateList, isSelectEnable,listType);
	}


	private void init(Context context, List<ApplyPersonModel> dateList, boolean isSelectEnable,int listType) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dateList = dateList;
		this.isSelectEnable = isSelectEnable;
		this.listType = listType;
		
		countSelect = new ArrayList<ApplyPersonModel>();
		// Empty or failed photo URIs fall back to default_avatar; images get 5dp rounded corners,
		// are cached in memory and on disk, and are decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).displayer(new RoundedBitmapDisplayer((ImageUtil.dp2px(context, 5))))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Only a collapsed WORKING list with more than two rows and a nonzero otherListCount is
		// cut to two. With 5 rows it reports 2 while collapsed and 5 once isApplyShowMore is true;
		// with 2 rows or otherListCount 0 it always reports the full size.
		int size = dateList.size();
		if(listType == WORKING){
			if(!isApplyShowMore && size > 2 && otherListCount != 0){
				size = 2;
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A new view is inflated and its subviews looked up once; a recycled view reuses the
		// holder stored in its tag, so every bind below must reset any state a previous row may
		// have left.
		if (view == null) {
			view = inflater.inflate(R.layout.applicant_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.applicant_list_item_img = (ImageView) view.findViewById(R.id.applicant_list_item_img);
			viewHolder.applicant_list_item_sex = (ImageView) view.findViewById(R.id.applicant_list_item_sex);
			viewHolder.applicant_list_item_img_select = (ImageView) view.findViewById(R.id.applicant_list_item_img_select);
			viewHolder.applicant_list_item_name = (TextView) view.findViewById(R.id.applicant_list_item_name);
			viewHolder.applicant_list_item_time = (TextView) view.findViewById(R.id.applicant_list_item_time);
			viewHolder.applicant_list_item_position = (TextView) view.findViewById(R.id.applicant_list_item_position);
			viewHolder.applicant_list_item_tag = (TextView) view.findViewById(R.id.applicant_list_item_tag);
			viewHolder.applicant_list_item_select_btn = (Button) view.findViewById(R.id.applicant_list_item_select_btn);
			viewHolder.applicant_list_item_type = (ImageView) view.findViewById(R.id.applicant_list_item_type);
			viewHolder.applicant_list_item = view.findViewById(R.id.applicant_list_item);
			
			viewHolder.applicant_list_item_more =  view.findViewById(R.id.applicant_list_item_more);
			viewHolder.applicant_list_item_more_text = (TextView) view.findViewById(R.id.applicant_list_item_more_text);
			viewHolder.applicant_list_item_more_img = (ImageView) view.findViewById(R.id.applicant_list_item_more_img);
			viewHolder.applicant_list_item_layout = view.findViewById(R.id.applicant_list_item_layout);
			viewHolder.applicant_list_control_layout =  view.findViewById(R.id.applicant_list_control_layout);
			viewHolder.applicant_list_control_layout_state_img = (ImageView) view.findViewById(R.id.applicant_list_control_layout_state_img);
			viewHolder.applicant_list_control_layout_btn = (TextView) view.findViewById(R.id.applicant_list_control_layout_btn);
			viewHolder.applicant_list_control_layout_state_text = (TextView) view.findViewById(R.id.applicant_list_control_layout_state_text);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ApplyPersonModel applicantModel = dateList.get(position);
		boolean select = applicantModel.isSelected();
		initView(viewHolder, applicantModel, select);
		
		ImageLoader.getInstance().displayImage(applicantModel.getProfile_photo(), viewHolder.applicant_list_item_img, options);

		// Listeners are set again on each bind because they capture this call's position, and a
		// recycled view may now show a different row.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resolveItemClick(position);
			}

		});
		viewHolder.applicant_list_item_select_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resolveItemClick(position);
				
			}
		});
		
		viewHolder.applicant_list_item_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping this changes what getCount returns, so notifyDataSetChanged makes the
				// list re-read its size and rebind the more row.
				isApplyShowMore = !isApplyShowMore;
				notifyDataSetChanged();
				
			}
		});
		//列表中 状态的逻辑处理
		resolveItemLogic(position, viewHolder, applicantModel);

		// This runs after resolveItemLogic and overrides the select-button visibility that method
		// set. In an APPLY list, or when selection is off, the row is disabled and the button
		// invisible, so neither can start resolveItemClick.
		if (isSelectEnable) {
			view.setEnabled(true);
			viewHolder.applicant_list_item_select_btn.setVisibility(View.VISIBLE);
			//如果是 申请列表 ，不显示选择按钮，且不能点击item进行选择
			if(listType == APPLY){
				view.setEnabled(false);
				viewHolder.applicant_list_item_select_btn.setVisibility(View.INVISIBLE);
			}
			
		} else {
			view.setEnabled(false);
			viewHolder.applicant_list_item_select_btn.setVisibility(View.INVISIBLE);
		}

		return view;
	}
	
	/**
	 * 
	* 方法名称: resolveItemLogic 
	* 功能描述: 处理列表状态 
	 */
	private void resolveItemLogic(int position, ViewHolder viewHolder, ApplyPersonModel applicantModel) {
		// The select button stays GONE unless the check at the end makes it visible.
		int btnEnable = View.GONE;
		// A row with status 1 gets the working UI
		// in any list except ESTIMATE. Other rows get the apply UI only in the APPLY list;
		// otherwise the status area is hidden.
		if(applicantModel.getApply_status() == 1 && listType !=ESTIMATE){
			//正在进行，状态 除了评价列表
			resolveWorking(viewHolder, applicantModel);
		}else{
			if(listType == APPLY){
				//申请列表，且不是 工作中 状态
				resolveApply(viewHolder, applicantModel);
			}else{
				//公用区域 隐藏
				viewHolder.applicant_list_item_img_select.setVisibility(View.GONE);
				viewHolder.applicant_list_control_layout.setVisibility(View.GONE);
			}
		}
		
		// Each list kind shows a different timestamp: create time for APPLY, handled time for
		// WORKING, end time for ESTIMATE.
		switch (listType) {
		case APPLY:
			viewHolder.applicant_list_item_time.setText(CommonUtils.stringFromInterval(applicantModel.getCreate_time()));
			resolveMoreButtonHide(viewHolder);
			break;
		case WORKING:
			viewHolder.applicant_list_item_time.setText(CommonUtils.stringFromInterval(applicantModel.getHandled_time()));
			// && binds tighter than ||, so the more row goes on the last shown row: index 1 when
			// collapsed, the last index when expanded. With 5 rows expanded, position 4 shows it
			// if otherListCount is nonzero.
			if(isApplyShowMore&& position == dateList.size()-1 || !isApplyShowMore&&position == 1){
				if(dateList.size() > 2 && otherListCount!= 0){
					resolveMoreButtonShow(viewHolder);
				}else{
					resolveMoreButtonHide(viewHolder);
				}
			}else{
				resolveMoreButtonHide(viewHolder);
			}
			break;
		case ESTIMATE:
			viewHolder.applicant_list_item_time.setText(CommonUtils.stringFromInterval(applicantModel.getEnd_time()));
			resolveMoreButtonHide(viewHolder);
			break;
		default:
			break;
		}
	
		// Shown for apply_status 0 or any ESTIMATE row, though getView's later block decides the
		// final visibility.
		if(applicantModel.getApply_status()==0||listType==ESTIMATE){
			//未录取，或者是评价列表，显示
			btnEnable = View.VISIBLE;
		}
		viewHolder.applicant_list_item_select_btn.setVisibility(btnEnable);
	}
	
	/**
	 * Label and arrow follow isApplyShowMore: arrow_up while expanded, arrow_down while collapsed.
	 */
	private void resolveMoreButtonChange(ViewHolder viewHolder) {
		if(isApplyShowMore){
			viewHolder.applicant_list_item_more_text.setText("收起");
			viewHolder.applicant_list_item_more_img.setImageResource(R.drawable.arrow_up);
		}else{
			viewHolder.applicant_list_item_more_text.setText("点击展开更多合作人");
			viewHolder.applicant_list_item_more_img.setImageResource(R.drawable.arrow_down);
		}
	}

	private void resolveMoreButtonShow(ViewHolder viewHolder) {
		viewHolder.applicant_list_item_more.setVisibility(View.VISIBLE);
		// Blinks the arrow by fading opacity from 1 to 0 and back every 400 ms, repeating without
		// end.
		Animation a =new AlphaAnimation(1,0); 
		a.setDuration(400);
		a.setRepeatCount(Animation.INFINITE); 
		a.setRepeatMode(Animation.REVERSE); 
		viewHolder.applicant_list_item_more_img.startAnimation(a);
		// The layout params object is changed in place, so the zero bottom margin lets the more
		// row sit directly under the item.
		LinearLayout.LayoutParams param= (LinearLayout.LayoutParams) viewHolder.applicant_list_item_layout.getLayoutParams();
		param.bottomMargin = 0;
		resolveMoreButtonChange(viewHolder);
		
	}

	private void resolveMoreButtonHide(ViewHolder viewHolder) {
		viewHolder.applicant_list_item_more.setVisibility(View.GONE);
		LinearLayout.LayoutParams param= (LinearLayout.LayoutParams) viewHolder.applicant_list_item_layout.getLayoutParams();
		// Restores the 5dp gap below a row that has no more row.
		param.bottomMargin = AgentUtils.dip2px(context, 5);
		
	}

	/**
	 * 
	* 方法名称: resolveApply 
	* 功能描述: 处理申请列表UI
	 */
	private void resolveApply(ViewHolder viewHolder, final ApplyPersonModel applicantModel) {
		// The state text and icon are filled in but left invisible, so only the action button is
		// seen.
		viewHolder.applicant_list_item_img_select.setVisibility(View.GONE);
		String btnText = "确认发活";
		String stateText = "发布中";
		viewHolder.applicant_list_control_layout_state_text.setText(stateText);
		viewHolder.applicant_list_control_layout_state_img.setImageResource(R.drawable.publish_icon);
		viewHolder.applicant_list_control_layout_state_text.setVisibility(View.INVISIBLE);
		viewHolder.applicant_list_control_layout_state_img.setVisibility(View.INVISIBLE);
		// When selection is off, the button is greyed and disabled, and no listener is set here.
		if(!isSelectEnable){
			viewHolder.applicant_list_control_layout_btn.setEnabled(false);
			viewHolder.applicant_list_control_layout_btn.setTextColor(context.getResources().getColor(R.color.dark_gray));
			viewHolder.applicant_list_control_layout_btn.setBackgroundResource(R.drawable.empty);
		}else{
			viewHolder.applicant_list_control_layout_btn.setEnabled(true);
			viewHolder.applicant_list_control_layout_btn.setTextColor(context.getResources().getColor(R.color.yellow_light));
			viewHolder.applicant_list_control_layout_btn.setBackgroundResource(R.drawable.common_btn_selector);
			viewHolder.applicant_list_control_layout_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener always sends one-element arrays, one apply id and one user id,
					// built when it is clicked.
					long[] applyId = {applicantModel.getApply_id()};
					long[] userId = {applicantModel.getUser_id()};
					if(clickListener != null){
						// Sends the adapter's ESTIMATE, value 3, which is the number
						// onStateClickListener.APPLY holds. postsInfoModel must be set before the
						// click, as its post id is read here.
						clickListener.update(ESTIMATE,postsInfoModel.getPost_id(),applyId, userId, applicantModel);
					}
				}
			});
		}
		viewHolder.applicant_list_control_layout_btn.setText(btnText);
	}

	/**
	 * 
	* 方法名称: resolveWorking 
	* 功能描述: 处理工作列表UI 
	 */
	private void resolveWorking(ViewHolder viewHolder, final ApplyPersonModel applicantModel) {
		viewHolder.applicant_list_item_img_select.setVisibility(View.VISIBLE);
		viewHolder.applicant_list_control_layout.setVisibility(View.VISIBLE);
		viewHolder.applicant_list_control_layout_state_text.setVisibility(View.VISIBLE);
		viewHolder.applicant_list_control_layout_state_img.setVisibility(View.VISIBLE);
		// end_status 1 hands the panel to resolveEnd, which sets its own state text, icon and
		// button; the return skips the in-progress setup.
		if(applicantModel.getEnd_status()==1){
			//已完成，状态
			resolveEnd(viewHolder, applicantModel);
			return;
		}else{
			viewHolder.applicant_list_control_layout_btn.setEnabled(true);
			viewHolder.applicant_list_control_layout_btn.setTextColor(context.getResources().getColor(R.color.yellow_light));
			viewHolder.applicant_list_control_layout_btn.setBackgroundResource(R.drawable.common_btn_selector);
				String stateText = "进行中";
				viewHolder.applicant_list_control_layout_state_img.setImageResource(R.drawable.working_icon);
				// apply_end_status 1 only changes the state text; the button and listener stay the
				// same.
				if(applicantModel.getApply_end_status() == 1){
					stateText = "进行中-申请完成";
				}
				 String btnText = "确认完成";
				viewHolder.applicant_list_control_layout_state_text.setText(stateText);
				viewHolder.applicant_list_control_layout_btn.setText(btnText);
			viewHolder.applicant_list_control_layout_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					long[] applyId = {applicantModel.getApply_id()};
					long[] userId = {applicantModel.getUser_id()};
					if(clickListener != null){
						// Sends COMPLETE, value 1, the same number as the adapter's APPLY.
						clickListener.update(onStateClickListener.COMPLETE,postsInfoModel.getPost_id(),applyId, userId, applicantModel);
					}
				}
			});
		}
	}
	

	/**
	 * 
	* 方法名称: resolveEnd 
	* 功能描述: 处理已完成列表UI 
	 */
	private void resolveEnd(ViewHolder viewHolder, final ApplyPersonModel applicantModel) {
		 String stateText = "已完成";
		    viewHolder.applicant_list_control_layout_state_text.setText(stateText);
			viewHolder.applicant_list_control_layout_state_img.setImageResource(R.drawable.complete_icon);
			String btnText;
			// estimate 1 disables and greys the button with no listener; any other value offers an
			// enabled button that reports the row.
			if(applicantModel.getEstimate() == 1){
				//已评价 状态
				viewHolder.applicant_list_control_layout_btn.setEnabled(false);
				viewHolder.applicant_list_control_layout_btn.setTextColor(context.getResources().getColor(R.color.dark_gray));
				viewHolder.applicant_list_control_layout_btn.setBackgroundResource(R.drawable.empty);
				 btnText = "已评价";
			}else{
				viewHolder.applicant_list_control_layout_btn.setEnabled(true);
				viewHolder.applicant_list_control_layout_btn.setTextColor(context.getResources().getColor(R.color.yellow_light));
				viewHolder.applicant_list_control_layout_btn.setBackgroundResource(R.drawable.common_btn_selector);
				//未评价，待评价 状态
				btnText = "评价";
				viewHolder.applicant_list_control_layout_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						long[] applyId = {applicantModel.getApply_id()};
						long[] userId = {applicantModel.getUser_id()};
						if(clickListener != null){
							// Sends the adapter's WORKING, value 2, which matches
							// onStateClickListener.ESTIMATE.
							clickListener.update(ApplicantListAdapter.WORKING,postsInfoModel.getPost_id(),applyId, userId, applicantModel);
						}
					}
				});
			}
		viewHolder.applicant_list_control_layout_btn.setText(btnText);
	}

	public void setListData(List<ApplyPersonModel> dateList) {

		// Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
		this.dateList = dateList;

	}

	private void initView(ViewHolder viewHolder, final ApplyPersonModel applicantModel, boolean select) {
		// The displayed name comes from PostHelper given the user id as a string and the stored
		// user name.
		String userName = PostHelper.resolveUserName(""+applicantModel.getUser_id(), applicantModel.getUser_name());
		
		viewHolder.applicant_list_item_name.setText(userName);
		// An empty or null address shows the placeholder text instead.
		String address = "未设置";
		if(!TextUtils.isEmpty(applicantModel.getAddress())){
			address = applicantModel.getAddress();
		}
		viewHolder.applicant_list_item_position.setText(address);
		String tags = "未设置";
		StringBuffer tagBuffer = new StringBuffer(); 
		// Tags are joined with "." and the trailing dot is removed, so ["A","B"] gives "A.B." then
		// "A.B". A null or empty list keeps the placeholder.
		if(applicantModel.getOffical_tags_desc()!=null && applicantModel.getOffical_tags_desc().size() > 0 ){
			for(int i=0;i<applicantModel.getOffical_tags_desc().size();i++){
				tagBuffer.append(applicantModel.getOffical_tags_desc().get(i)).append(".");
				}
				if(tagBuffer.length() > 1){
					tagBuffer.deleteCharAt(tagBuffer.length()-1);
				}
			}
		if(tagBuffer.length() > 0){
			tags = tagBuffer.toString();
		}
		viewHolder.applicant_list_item_tag.setText(tags);
		// The button background shows the model's own selected flag, so the selection survives
		// view recycling.
		if (select) {
			viewHolder.applicant_list_item_select_btn.setBackgroundResource(R.drawable.templat_selected);
		} else {
			viewHolder.applicant_list_item_select_btn.setBackgroundResource(R.drawable.templat_unselect);
		}
		// Only user type 3 shows the gender icon; types 1 and 2 and unknown types hide it, and
		// unknown types reuse type 1's image.
		switch (applicantModel.getUser_type()) {
			case 1:
				viewHolder.applicant_list_item_type.setImageResource(R.drawable.yunquan_qiye);
				viewHolder.applicant_list_item_sex.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.applicant_list_item_type.setImageResource(R.drawable.yunquan_gongzuoshi);
				viewHolder.applicant_list_item_sex.setVisibility(View.GONE);
				break;
			case 3:
				viewHolder.applicant_list_item_type.setImageResource(R.drawable.yunquan_geren);
				viewHolder.applicant_list_item_sex.setVisibility(View.VISIBLE);
				break;
			default:
				viewHolder.applicant_list_item_type.setImageResource(R.drawable.yunquan_qiye);
				viewHolder.applicant_list_item_sex.setVisibility(View.GONE);
				break;
		}
		// For genders other than 0 and 1 the icon is hidden.
		switch (applicantModel.getGender()) {
			case 0:
				viewHolder.applicant_list_item_sex.setImageResource(R.drawable.yunquan_nan);
				break;
			case 1:
				viewHolder.applicant_list_item_sex.setImageResource(R.drawable.yunquan_nv);
				break;
			default:
				viewHolder.applicant_list_item_sex.setVisibility(View.GONE);
				break;
		}
		
		// Tapping the avatar opens the contact detail screen for this row's user id; the view's
		// tag keeps the bound model.
		viewHolder.applicant_list_item_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpUtils.goToContactDetailActivity(v.getContext(), applicantModel.getUser_id());
				
			}
		});
		viewHolder.applicant_list_item_img.setTag(applicantModel);
	}
	

	private void resolveItemClick(int position) {
		// A new pick is refused with a toast when earlier picks already reach maxCount. For
		// example, with maxCount 3, one person in selectedList and two in countSelect, tapping an
		// unselected row shows the limit, while tapping a selected row still unselects it.
		boolean preIsSelect = dateList.get(position).isSelected();
		if (selectedList.size() + countSelect.size() >= maxCount && !preIsSelect) {
			CustomToast.showToast(context, "最多可选择" + maxCount + "人", 0);
			return;
		}

		// The flag is flipped first, then countSelect is brought in line, adding on select and
		// removing on unselect.
		dateList.get(position).setIsSelected(!preIsSelect);
		boolean isSelect = dateList.get(position).isSelected();
		if (isSelect) {
			if (countSelect.size() >= maxCount) {
				return;
			}
			countSelect.add(dateList.get(position));
		} else if (countSelect.contains(dateList.get(position))) {
			countSelect.remove(dateList.get(position));
		}
		// The confirm label gets the count in brackets when at least one row is picked, for
		// example "(2)"; ESTIMATE lists use the estimate string and others the ok string.
		if(listType == ESTIMATE){
			if (countSelect.size() == 0) {
				okBtn.setText(context.getString(R.string.cloud_ring_activity_applicant_estimate));
			} else {
				okBtn.setText(context.getString(R.string.cloud_ring_activity_applicant_estimate) + "(" + (countSelect.size()) + ")");
			}
		}else{
			if (countSelect.size() == 0) {
				okBtn.setText(context.getString(R.string.cloud_ring_activity_applicant_list_ok));
			} else {
				okBtn.setText(context.getString(R.string.cloud_ring_activity_applicant_list_ok) + "(" + (countSelect.size()) + ")");
			}
		}
		// Rebinding makes each row redraw its select button from the changed flag.
		notifyDataSetChanged();

	}

	/**
	 * Caches one row's subviews so findViewById runs only when a view is inflated.
	 */
	class ViewHolder {
		public ImageView applicant_list_item_img;
		public TextView applicant_list_item_name;
		public TextView applicant_list_item_time;
		public TextView applicant_list_item_position;
		public TextView applicant_list_item_tag;
		public Button applicant_list_item_select_btn;
		public ImageView applicant_list_item_img_select;
		public ImageView applicant_list_item_type;
		public ImageView applicant_list_item_sex;
		public View applicant_list_item;
		private View applicant_list_item_more;
		private TextView applicant_list_item_more_text;
		private ImageView applicant_list_item_more_img;
		private View applicant_list_item_layout;
		private View applicant_list_control_layout;
		private ImageView applicant_list_control_layout_state_img;
		private TextView applicant_list_control_layout_btn;
		private TextView applicant_list_control_layout_state_text;
	}

	/**
	 * Takes effect on the next bind, as only getView and resolveApply read it.
	 */
	public void setIsSelectEnable(boolean isSelectEnable) {
		this.isSelectEnable = isSelectEnable;
	}

	public void setSelectedList(ArrayList<ApplyPersonModel> selectedList) {
		this.selectedList = selectedList;
	}

	/**
	 * Counts selectedList and countSelect together, and defaults to 1.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Returns the live list, so later taps keep changing what the caller holds.
	 */
	public List<ApplyPersonModel> getCountSelect() {
		return countSelect;
	}

	public void setOkBtn(Button okBtn) {
		this.okBtn = okBtn;
	}

	public PostsInfoModel getPostsInfoModel() {
		return postsInfoModel;
	}

	public void setPostsInfoModel(PostsInfoModel postsInfoModel) {
		this.postsInfoModel = postsInfoModel;
	}

	public List<ApplyPersonModel> getDateList() {
		return dateList;
	}

	/**
	 * Same as setListData; no redraw happens until notifyDataSetChanged.
	 */
	public void setDateList(List<ApplyPersonModel> dateList) {
		this.dateList = dateList;
	}
	
	public onStateClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(onStateClickListener clickListener) {
		this.clickListener = clickListener;
	}

	

	public int getOtherListCount() {
		return otherListCount;
	}

	/**
	 * Call before the list is drawn, since getCount and the more-row check read it on every bind.
	 */
	public void setOtherListCount(int otherListCount) {
		this.otherListCount = otherListCount;
	}

	
	/**
	 * Callback for the status buttons. Each call gets the sender's type value, the post id,
	 * one-element id arrays and the row's model.
	 */
	public interface onStateClickListener{
		public static final int COMPLETE = 1;
		public static final int ESTIMATE = 2;
		public static final int APPLY = 3;
		 public void update(int type,long postId,long[] applyIds,long[] userIds, ApplyPersonModel applicant);
	}

}
