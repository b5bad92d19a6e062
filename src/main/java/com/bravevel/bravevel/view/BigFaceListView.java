/*
 * Controls a pull-to-refresh list of downloadable big-face libraries, with pull-to-refresh turned
 * off. It owns the collection list and shares it with a BigFaceListAdapter. initData sends a GET
 * to the big-face list path, and the response handler passes the parsed array to onUpdate.
 * onUpdate refills the list and sets each model's status from the locally stored BigFaceLib: none
 * gives 0, activited "1" gives 1, and "0" gives 2. Tapping a row opens BigFaceDetailActivity with
 * that model.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.activity.BigFaceDetailActivity;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.BigFaceLib;
import com.bravevel.bravevel.base.orm.logic.BigFaceLibLogic;
import com.bravevel.bravevel.model.BigFaceModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import org.json.JSONObject;

public class BigFaceListView extends AbstractListView {

    private BigFaceListAdapter adapter;
    private String myId = null;
    /**
     * The adapter holds this same list object, so onUpdate changes it in place and then only needs
     * notifyDataSetChanged, without building a new adapter.
     */
    public List<BigFaceModel> collection;

    BigFaceLibLogic bigFaceLibLogic = null;


    public BigFaceListView(Activity activity, PullToRefreshSwipeListView listView) {
        super(activity, listView);
        init();
    }

    private void init() {
        myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();
        collection = new ArrayList<BigFaceModel>();
        adapter = new BigFaceListAdapter(this, collection);
        setAdapter(adapter);

        // An empty BitmapDrawable as the selector removes the visible highlight when a row is
        // pressed.
        listView.setSelector(new BitmapDrawable());
        ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);

        bigFaceLibLogic = new BigFaceLibLogic(getActivity().getHelper());

    }

    @Override
    public BaseDbActivity getActivity() {
        return (BaseDbActivity) super.getActivity();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted to turn the row position into a collection index, so the row at
        // position 1 opens collection.get(0).
        BigFaceModel model = collection.get(position - 1);
        Intent intent = new Intent();
        intent.putExtra("faceLibModel", model);
        intent.setClass(getActivity(), BigFaceDetailActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean OnItemLongClickListener(AdapterView<?> parent, View view,
                                           int position, long id) {
        return false;
    }

    public void initData() {
        HttpUtils.get(
                ServerConstants.Path.GET_BIG_FACE_LIST(getActivity()),
                new OnGetDataResponseHandler(getActivity(), true));
    }

    private class OnGetDataResponseHandler extends JsonAsyncRespoListener {

        public OnGetDataResponseHandler(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(JSONObject json) {
            super.onSuccess(json);
            BigFaceModel[] result = HttpUtils.getResult(json, BigFaceModel[].class, "data");

            onUpdate(result);
        }

        @Override
        public void onFailure(Throwable error, JSONObject json) {
            // Failure only runs the base handler, so the list keeps its previous contents.
            super.onFailure(error, json);
        }
    }

    private void onUpdate(BigFaceModel[] result) {
        // The list is cleared first, so a null or empty result leaves it empty rather than stale.
        collection.clear();
        if (result != null && result.length > 0) {
            List<BigFaceModel> temp = new ArrayList<BigFaceModel>(Arrays.asList(result));

            for (int i = 0; i < temp.size(); i++) {
                BigFaceLib bigFaceLib = bigFaceLibLogic.getByLibId(temp.get(i).getFacelib_id());
                if (bigFaceLib == null) {
                    temp.get(i).setStatus(0);
                } else {
                    // An activited value other than "1" or "0" leaves the status that came from
                    // the server unchanged.
                    if ("1".equals(bigFaceLib.getActivited())) {
                        temp.get(i).setStatus(1);
                    } else if ("0".equals(bigFaceLib.getActivited())) {
                        temp.get(i).setStatus(2);
                    }
                }
            }
            collection.addAll(temp);
        }
        adapter.notifyDataSetChanged();
    }
}
