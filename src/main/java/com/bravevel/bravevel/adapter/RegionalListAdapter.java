/*
 * Lists region entries and walks the user down through region levels until a level with no entries
 * below is tapped, then saves that choice as the user's work address. A tap builds the address
 * text from the row and checks the local database for entries one level below. It then either
 * opens another RegionalListActivity for that level or sends the address to the server with a PUT.
 * When the server answers 200, the address is written to the local Person record and handed back
 * to the previous screen as the activity result. The adress field carries the text between these
 * steps, so a click must set it before any of them run.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.RegionalListActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.City;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.Province;
import com.bravevel.bravevel.base.orm.logic.CityLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.ProvinceLogic;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.model.RegionalModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegionalListAdapter extends AbstractListAdapter<RegionalModel>{

	
	public RegionalListAdapter(AbstractListView view,List<RegionalModel> list) {
		super(view,list);
	
	}


	public RegionalModel getItem(int position) {
		return super.getItem(position);
	}
	
	public int getCount() {
		return super.getCount();
	}


	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Reuses a recycled row through its ViewHolder tag but rebinds the text and the click listener
	 * on every call, so both always match the model at this position and never one the row showed
	 * before.
	 */
	public View getView(int posistion, View contentView,
			ViewGroup parent) {
		RegionalModel model = getItem(posistion);
		int itemViewType = getItemViewType(posistion);
		ViewHolder viewHoder = null;
		if(contentView == null){
			viewHoder = new ViewHolder();
			contentView = inflater.inflate(R.layout.list_item_regional, null);
			viewHoder.list_item_regional_line  = contentView.findViewById(R.id.list_item_regional_line);
			viewHoder.list_item_regional_name  = (TextView) contentView.findViewById(R.id.list_item_regional_name);
			viewHoder.list_item_regional_area = (LinearLayout)contentView.findViewById(R.id.list_item_regional_area);
			contentView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHolder)contentView.getTag();
		}
		
		viewHoder.list_item_regional_name.setText(model.getValue());
		
		viewHoder.list_item_regional_area.setOnClickListener(new OnContactClickListener(model));
		
		return contentView;
	}
	
	
	/**
	 * Runs after a successful PUT. It finds the signed-in user's Person rows by the user id kept
	 * in shared preferences and writes adress as the work address of the first match. In ORMLite,
	 * getHelper and releaseHelper are a counted pair, so the release at the end balances this
	 * method's own acquire.
	 */
	private void updateUserEdit(){
		helper = OpenHelperManager.getHelper(getActivity(),
				DatabaseHelper.class);
		PersonLogic _logic = new PersonLogic(helper);
		UserModel user = AgentSharedPreferences.getUserInfo(getActivity());
		Person _dto = new Person();
		_dto.setUserId(user.getUser_id());
		
		List<Person> _pdtos = _logic.selectByUserid(_dto);
		
		Person _updto = new Person();

		_updto = _pdtos.get(0);
	
		_updto.setWorkaddress(adress);
		_logic.update(_updto);
		
		OpenHelperManager.releaseHelper();
	}
	
	private void putRequest(RegionalModel model){
		UpdateUserInfoForm form = new UpdateUserInfoForm();
		// The address is sent as built in onClick, the same value that is stored locally and returned.
		form.setWork_address(adress);

		// The PUT is asynchronous and shows a loading indicator, so the local update and the
		// screen close happen later in UpdateUserInfoListener, not before this method returns.
		HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(getActivity()), form, new UpdateUserInfoListener(getActivity(),true));
	}

	/**
	 * Chains the follow-up steps to the PUT response: on a 200 it updates the local record first,
	 * then returns the address to the calling screen and finishes the activity.
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener {

		public UpdateUserInfoListener(Context context, boolean isShowLoading) {
			super(context, isShowLoading);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			if (statusCode == 200) {
				
				updateUserEdit();
				
				bactToBefore();
				
			}
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if (errorResponse != null) {
				ResultModel restul = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
				if (!"".equals(restul.getCode())) {
				}
			}
		}
	}
	
	/**
	 * Returns adress under the "adress" extra, with RegionalListActivity.UNIQUE_CODE as the result
	 * code, and closes the current activity.
	 */
	private void bactToBefore(){
		Intent intent = new Intent();
		intent.putExtra("adress", adress);
		getActivity().setResult(RegionalListActivity.UNIQUE_CODE, intent);
		getActivity().finish();
	}
	
	 /**
	  * Decides where a tap goes from the row's type. Type "0" and "1" rows query the next table
	  * down (provinces, then cities) by the row's cd. They open that level if it has entries and
	  * submit the address if it has none. Type "2" rows always submit. Any other type only builds
	  * the address.
	  */
	 public class OnContactClickListener implements View.OnClickListener{
	    RegionalModel model;
		
		public OnContactClickListener(RegionalModel model) {
			this.model = model;
		}

		public void onClick(View v) {
			
			
			
			// The helper acquired here is released at the end of onClick, and every branch reaches
			// that release, including an unknown type.
			helper = OpenHelperManager.getHelper(getActivity(),DatabaseHelper.class);
			String type = model.getType();
			// Example: selected value "A" and value "B" give "A B"; a null or empty selected value
			// gives just "B".
			if(model.getSelectedVlaue() != null && !"".equals(model.getSelectedVlaue())){
				adress = model.getSelectedVlaue()+" "+model.getValue();
			}else{
				adress = model.getValue();
			}
			
			
			List<Province> provinceList;
			switch (type) {
			case "0":
				ProvinceLogic provinceLogic = new ProvinceLogic(helper);
				Province provinceDto = new Province();
				provinceDto.setIdx(model.getCd());
				provinceList = provinceLogic.selectAllByCountryId(provinceDto);
				
				if(provinceList == null || provinceList.isEmpty()){
					putRequest(model);
				}else{
					toRegional(model,"1");
				}
				
				break;
			case "1":
				CityLogic cityLogic = new CityLogic(helper);
				City cityDto = new City();
				cityDto.setIdx(model.getCd());

				List<City> cityList = cityLogic.selectAllByCountryId(cityDto);
				
				if(cityList == null || cityList.isEmpty()){
					putRequest(model);
				}else{
					toRegional(model,"2");
				}
				
				break;
			case "2":
				putRequest(model);
				
				break;
			}
			
			
			
			OpenHelperManager.releaseHelper();
		}
    }	 
	/**
	 * Opens the next level as a new RegionalListActivity for a result, passing the address built
	 * so far, the level type to show and the tapped row's cd as selectedId.
	 */
	private void toRegional(RegionalModel model,String type){
		Intent intent = new Intent();
		intent.putExtra("adress", adress);
		intent.putExtra("regionalType", type);
		intent.putExtra("selectedId", model.getCd());
		intent.setClass(getActivity(), RegionalListActivity.class);
		getActivity().startActivityForResult(intent,RegionalListActivity.UNIQUE_CODE);
	}
	
	/**
	 * Address text built by the last tap; putRequest, updateUserEdit, bactToBefore and toRegional
	 * all read it.
	 */
	private String adress;
    /**
     * Both onClick and updateUserEdit acquire it at their start and release it at their end.
     */
    private volatile DatabaseHelper helper;
	
	class ViewHolder{
		TextView list_item_regional_name;
		LinearLayout list_item_regional_area;
		View list_item_regional_line;
	}
}
