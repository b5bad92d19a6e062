/*
 * Shows the members of one group as a selectable list for choosing whom to remove, and keeps a
 * confirm button's label in step with how many are chosen. getData loads members on a background
 * thread, fills allCollection and copies it into collection, the list the adapter draws;
 * filterData narrows collection by name without touching allCollection. Both lists hold the same
 * model objects, so a selection made while filtered stays on that member after the filter changes.
 * setGroupId must come before getData, and setBtnOK before the first row click.
 */
package com.bravevel.bravevel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.GroupMemberModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.selmera.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupMemberDeleteListView extends AbstractListView {

    /**
     * Every member loaded for the group; the source for filtering and for counting selections.
     */
    private List<GroupMemberModel> allCollection;
    /**
     * The rows currently shown; the adapter was given this exact list, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<GroupMemberModel> collection;
    private GroupMemberDeleteListAdapter adapter;
    private String groupId;    //当前群组的ID
    private TextView btnOK;

    /**
     * These initializers run after the superclass constructor returns and before init(), so they
     * rely on getActivity() already returning a BaseDbActivity.
     */
    private String myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();
    private GroupMemberLogic groupMemberLogic = new GroupMemberLogic(getActivity().getHelper());
    private PersonLogic personLogic = new PersonLogic(getActivity().getHelper());

    public GroupMemberDeleteListView(Activity activity,
                                     PullToRefreshSwipeListView ptrSwipeListView) {
        super(activity, ptrSwipeListView);

        init();
    }

    @Override
    public BaseDbActivity getActivity() {
        return (BaseDbActivity) super.getActivity();
    }

    private void init() {
        allCollection = new ArrayList<>();
        collection = new ArrayList<>();

        adapter = new GroupMemberDeleteListAdapter(this, collection);

        this.setAdapter(adapter);

        // An empty BitmapDrawable as selector leaves pressed rows without a highlight;
        // pull-to-refresh is switched off below.
        listView.setSelector(new BitmapDrawable());

        ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onScrollToEnd(AbsListView absListView, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {
        super.onScrollToEnd(absListView, firstVisibleItem, visibleItemCount,
                totalItemCount);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public void onItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {

        // Row positions are one ahead of list indexes: position 1 is collection[0]. The member
        // whose user id (a JID) names the current user cannot be toggled.
        if (!myId.equals(JID.getName(collection.get(position - 1).getUserId()))) {
            // Flips the member's selected flag; the redraw and the relabel that follow keep the
            // row's look and the button count in agreement.
            if (collection.get(position - 1).isSelected()) {
                collection.get(position - 1).setSelected(false);
            } else {
                collection.get(position - 1).setSelected(true);
            }
            adapter.notifyDataSetChanged();
            updateBtnOk();
        }
    }

    //更新删除按钮
    private void updateBtnOk() {
        // Counts over allCollection rather than collection, so members hidden by the current
        // filter still count: with three selected the label reads 确定(3), with none just 确定.
        int selectedCount = 0;
        for (int i = 0; i < allCollection.size(); i++) {
            if (allCollection.get(i).isSelected())
                selectedCount++;
        }

        if (selectedCount > 0) {
            btnOK.setText("确定(" + selectedCount + ")");
        } else {
            btnOK.setText("确定");
        }
    }

    @Override
    public boolean OnItemLongClickListener(AdapterView<?> adapterView,
                                           View view, int index, long id) {
        return false;
    }

    public void getData() {
        GetDataTask task = new GetDataTask();
        task.execute();
    }

    public void filterData(String name) {
        // A blank query restores the full list; otherwise names are matched by case-sensitive
        // substring, so "an" keeps "Dan" but not "Andy".
        if (AgentUtils.isBlank(name)) {
            onUpdate(allCollection);
        } else {
            List<GroupMemberModel> list = new ArrayList<GroupMemberModel>();
            for (int i = 0; i < allCollection.size(); i++) {
                if (allCollection.get(i).getName().contains(name)) {
                    list.add(allCollection.get(i));
                }
            }

            onUpdate(list);
        }
    }

    private void onUpdate(List<GroupMemberModel> collection) {
        // The parameter shadows the field; clearing and then copying in keeps the adapter's list
        // reference, and a null or empty argument leaves no rows shown.
        this.collection.clear();
        if (collection != null && collection.size() > 0) {
            this.collection.addAll(collection);
        }
        adapter.notifyDataSetChanged();
    }

    private class GetDataTask extends
            AsyncTask<Void, Void, List<GroupMemberModel>> {

        @Override
        protected List<GroupMemberModel> doInBackground(Void... params) {

            // Runs off the main thread: each member row becomes a model that gets the person's
            // profile photo when a Person record exists, and a display name from the group-member
            // lookup.
            List<GroupMemberModel> resultList = new ArrayList<>();

            List<GroupMember> groupMembers = groupMemberLogic.selectByGroupId(groupId);

            for (int i = 0; i < groupMembers.size(); i++) {
                GroupMemberModel groupMemberModel = new GroupMemberModel(groupMembers.get(i));

                Person person = personLogic.getByUserId(groupMemberModel.getUserId());
                if (person != null) {
                    groupMemberModel.setAvatar(person.getProfilephoto());
                }
                groupMemberModel.setName(groupMemberLogic.getNameById(groupId, groupMemberModel.getUserId()));

                resultList.add(groupMemberModel);
            }
            return resultList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<GroupMemberModel> result) {
            super.onPostExecute(result);

            // Back on the main thread the full list is replaced first so later filtering and
            // counting see the new members; the earlier model objects, with their selection flags,
            // are dropped.
            allCollection.clear();
            allCollection.addAll(result);

            onUpdate(result);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public TextView getBtnOK() {
        return btnOK;
    }

    public void setBtnOK(TextView btnOK) {
        this.btnOK = btnOK;
    }

    /**
     * Returns the live list, not a copy; its selected flags tell a caller which members were
     * chosen.
     */
    public List<GroupMemberModel> getAllCollection() {
        return allCollection;
    }
}
