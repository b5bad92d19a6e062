/*
 * A horizontal bar that switches between a nearby state and a search state. The nearby state shows
 * a single-choice horizontal tag list, and the search state shows a clickable search text. init
 * inflates the layout into the bar and looks up its child views, then setListener wires the three
 * click handlers. Each mode tap first swaps visibilities and then reports
 * CloudSearchHelper.TYPE_SEARCH or TYPE_NEAR to the ChangeSearchModeListener. Tag data arrives
 * through setNearByHotTagData, which forwards item taps to the listener from
 * setOnItemClickListener. The listener fields are read when a click happens, so they can be set
 * before or after the data.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.TagNearByHotAdapter;
import com.bravevel.bravevel.model.TagNearByHotModel;
import com.bravevel.bravevel.view.TwoWayView;

import java.util.List;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;

public class CloudNearByHotBar extends LinearLayout {

    private View mainView;
    private ImageView cloud_nearby_hot_tag_select_img;
    private TextView  cloud_nearby_hot_tag_select_text;
    private TwoWayView cloud_nearby_hot_tag_horizontalList;
    private TagNearByHotAdapter tagNearByHotAdapter;
    private TextView cloud_nearby_hot_tag_show_text;
    private ImageView cloud_nearby_hot_tag_unselect_img;
    private TextView cloud_nearby_hot_tag_unselect_text;
    /**
     * Optional outside listener for tag taps; while it is null, a tap only moves the checked item.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    private ChangeSearchModeListener changeSearchModeListener;
    private View.OnClickListener showSearchTextClickListener;
    private View cloud_nearby_hot_tag_select_layout;


    public CloudNearByHotBar(Context context) {
        super(context);
        init(context);
    }

    public CloudNearByHotBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudNearByHotBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With a non-null root, inflate attaches the layout's children to this bar and returns the
        // bar itself, so mainView refers to this view.
        mainView = LayoutInflater.from(context).inflate(R.layout.cloud_nearby_hot_tag, this);
        cloud_nearby_hot_tag_select_img= (ImageView) mainView.findViewById(R.id.cloud_nearby_hot_tag_select_img);
        cloud_nearby_hot_tag_select_layout = mainView.findViewById(R.id.cloud_nearby_hot_tag_select_layout);
        cloud_nearby_hot_tag_select_text = (TextView) mainView.findViewById(R.id.cloud_nearby_hot_tag_select_text);
        cloud_nearby_hot_tag_horizontalList = (TwoWayView) mainView.findViewById(R.id.cloud_nearby_hot_tag_horizontalList);
        cloud_nearby_hot_tag_show_text = (TextView) mainView.findViewById(R.id.cloud_nearby_hot_tag_show_text);
        cloud_nearby_hot_tag_unselect_img = (ImageView) mainView.findViewById(R.id.cloud_nearby_hot_tag_unselect_img);
        cloud_nearby_hot_tag_unselect_text= (TextView) mainView.findViewById(R.id.cloud_nearby_hot_tag_unselect_text);
        // Must run after the lookups above, because the handlers it installs dereference those
        // views.
        setListener();
    }

    private void setListener() {

        cloud_nearby_hot_tag_unselect_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar switches to search state before the listener is told, so the listener
                // already sees the new visibilities.
                resolveShowCloudSearchMode();

                if(changeSearchModeListener!=null){
                    changeSearchModeListener.change(CloudSearchHelper.TYPE_SEARCH);
                }
            }
        });

        cloud_nearby_hot_tag_unselect_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the handler above: the bar shows the tag list first, then the listener
                // is told TYPE_NEAR.
                resolveShowCloudNearByMode();
                if(changeSearchModeListener!=null){
                    changeSearchModeListener.change(CloudSearchHelper.TYPE_NEAR);
                }
            }
        });

        cloud_nearby_hot_tag_show_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showSearchTextClickListener!=null){
                    showSearchTextClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Each of the six views is set here and in resolveShowCloudSearchMode to opposite values, so
     * either call fully fixes the state whatever it was before. Callers can also use it to set the
     * state without firing the mode listener.
     */
    public  void resolveShowCloudNearByMode(){
        cloud_nearby_hot_tag_unselect_img.setVisibility(View.VISIBLE);
        cloud_nearby_hot_tag_select_text.setVisibility(View.VISIBLE);

        cloud_nearby_hot_tag_select_img.setVisibility(View.GONE);
        cloud_nearby_hot_tag_unselect_text.setVisibility(View.GONE);
        cloud_nearby_hot_tag_horizontalList.setVisibility(View.VISIBLE);
        cloud_nearby_hot_tag_show_text.setVisibility(View.GONE);
    }

    public  void resolveShowCloudSearchMode(){
        cloud_nearby_hot_tag_unselect_img.setVisibility(View.GONE);
        cloud_nearby_hot_tag_select_text.setVisibility(View.GONE);
        cloud_nearby_hot_tag_select_img.setVisibility(View.VISIBLE);
        cloud_nearby_hot_tag_unselect_text.setVisibility(View.VISIBLE);

        cloud_nearby_hot_tag_horizontalList.setVisibility(View.GONE);
        cloud_nearby_hot_tag_show_text.setVisibility(View.VISIBLE);
    }


    public void setNearByHotTagData(List<TagNearByHotModel> data){
        // Each call builds a new adapter and replaces the previous one, so passing a new list
        // discards the old tags and their checked state.
        tagNearByHotAdapter = new TagNearByHotAdapter(
                getContext(),
                R.layout.layout_nearby_hot_tag_item,
                data,
                cloud_nearby_hot_tag_horizontalList);
        cloud_nearby_hot_tag_horizontalList.setAdapter(tagNearByHotAdapter);

        cloud_nearby_hot_tag_horizontalList.setChoiceMode(TwoWayView.ChoiceMode.SINGLE);
        cloud_nearby_hot_tag_horizontalList.setItemMargin(10);
        // A null or empty list leaves nothing checked; with three tags, position 0 is preselected.
        if(data!=null&&data.size()>0){
            cloud_nearby_hot_tag_horizontalList.setItemChecked(0, true);
        }
        cloud_nearby_hot_tag_horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped tag is checked before the outside listener runs, so the highlight
                // follows the tap even when no listener is set.
                cloud_nearby_hot_tag_horizontalList.setItemChecked(position, true);
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(parent,view,position,id);
                }
            }
        });
    }


    /**
     * This changes only the text; it does not switch the bar into search state.
     */
    public void setSearchText(String tag){
        cloud_nearby_hot_tag_show_text.setText(tag);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }



    /**
     * change receives CloudSearchHelper.TYPE_SEARCH or TYPE_NEAR, after the bar has already
     * switched.
     */
    public interface ChangeSearchModeListener {
        void change(int mode);
    }

    public void setChangeSearchModeListener(ChangeSearchModeListener changeSearchModeListener) {
        this.changeSearchModeListener = changeSearchModeListener;
    }

    /**
     * Exposed so callers can read or change the checked tag directly.
     */
    public TwoWayView getHorizontalList() {
        return cloud_nearby_hot_tag_horizontalList;
    }


    public void setShowSearchTextClickListener(View.OnClickListener showSearchTextClickListener) {
        this.showSearchTextClickListener = showSearchTextClickListener;
    }

    /**
     * Applies the resource only to the select layout container, not to the whole bar.
     */
    public void setBackgroundShow(int resId){
        cloud_nearby_hot_tag_select_layout.setBackgroundResource(resId);
    }
}
