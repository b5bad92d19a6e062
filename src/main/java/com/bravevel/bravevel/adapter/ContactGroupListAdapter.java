/*
 * Lists contact groups with a portrait and a name on top of AbstractListAdapter, which supplies
 * the items, the inflater and the activity. When a group has an image URI, the portrait is loaded
 * asynchronously. Otherwise getView opens the database helper, builds a combined portrait from up
 * to nine members' photos and releases the helper again. getGroupImage reads members and their
 * person records through the helper field and loads each photo synchronously. It scales each photo
 * to a tile from the layout read by getBitmapEntitys, then joins the tiles with GroupPortrait.
 */
package com.bravevel.bravevel.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ContactGroupModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.PropertiesUtil;
import com.bravevel.bravevel.view.GroupPortrait;
import com.bravevel.bravevel.view.MyBitmapEntity;

import java.util.LinkedList;
import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

public class ContactGroupListAdapter extends AbstractListAdapter<ContactGroupModel> {

    /**
     * Used for the asynchronous portrait loads. The default avatar covers an empty URI, loading
     * and failure. The view is reset before each load, so a recycled row doesn't keep the previous
     * group's image. Caching is in memory only, and corners are rounded by 5 dp.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnLoading(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar)
            .cacheInMemory(true)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public ContactGroupListAdapter(AbstractListView listView, List<ContactGroupModel> model) {
        super(listView, model);
    }

    public ContactGroupModel getItem(int location) {
        return super.getItem(location);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {
        ImageView contact_group_item_portrait_img;
        TextView contact_group_item_group_name;
        LinearLayout contact_group_item_area;
        View contact_group_item_line;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup view) {
        ViewHolder viewHolder;
        ContactGroupModel model = getItem(position);
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_contact_group, null);
            viewHolder.contact_group_item_portrait_img = (ImageView) convertView
                    .findViewById(R.id.contact_group_item_portrait_img);
            viewHolder.contact_group_item_group_name = (TextView) convertView
                    .findViewById(R.id.contact_group_item_group_name);
            viewHolder.contact_group_item_area = (LinearLayout) convertView
                    .findViewById(R.id.contact_group_item_area);
            viewHolder.contact_group_item_line = convertView
                    .findViewById(R.id.contact_group_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (AgentUtils.isBlank(model.getImgURI())) {
            // The helper must be acquired before getGroupImage, which reads it through the helper
            // field, and released after the portrait is built. Each acquire here pairs with the
            // release below.
            helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
            // Cancels any pending asynchronous load on this view. Without it, a load started for
            // the row's earlier group could later overwrite the composite set next.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.contact_group_item_portrait_img);
            Bitmap bitmap = getGroupImage(model.getGroupId());
            viewHolder.contact_group_item_portrait_img.setImageBitmap(bitmap);
            OpenHelperManager.releaseHelper();
        } else {
            displayImage(model.getImgURI(), viewHolder.contact_group_item_portrait_img);
        }

        viewHolder.contact_group_item_group_name.setText(model.getGroupName());

        return convertView;
    }

    /**
     * Blocks until the image is loaded. A null result falls back to bg_head in getGroupImage.
     */
    private Bitmap imageload(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }

    /**
     * Every listener callback is empty, so the result reaches only the view, shaped by options.
     */
    private void displayImage(String url, ImageView image) {

        ImageLoader.getInstance().displayImage(url, image, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    /**
     * Set in getView just before getGroupImage runs. getGroupImage uses it without acquiring it.
     */
    private DatabaseHelper helper;

    private Bitmap getGroupImage(String groupId) {
        GroupMemberLogic memberLogic = new GroupMemberLogic(helper);
        PersonLogic personLogic = new PersonLogic(helper);
        // The group id is reduced to its JID name and a fixed domain is appended before the member
        // lookup.
        List<GroupMember> memberList = memberLogic.selectByGroupId(JID.getName(groupId) + "@im.example");
        if (memberList != null && !memberList.isEmpty()) {
            // For 12 members, memberNo becomes 9: the first nine in list order are drawn and the
            // layout for key 9 is read.
            int memberNo = memberList.size();

            // the combined portrait shows at most nine members
            if (memberList.size() > 9) {
                memberNo = 9;
            }
            // The layout must have at least memberNo entries, because the loop reads entry i for
            // each member.
            List<MyBitmapEntity> mEntityList = getBitmapEntitys(memberNo);
            Bitmap[] mBitmaps = new Bitmap[memberNo];

            for (int i = 0; i < memberNo; i++) {

                Person personDto = new Person();
                personDto.setUserId(JID.getName(memberList.get(i).getUserId()));

                // Only the first matching person is used. No match, or a photo that fails to load,
                // gives the bg_head image instead.
                List<Person> personList = personLogic.selectByUserid(personDto);

                Bitmap loadedBitMap = null;
                if (personList != null && personList.size() > 0) {
                    loadedBitMap = imageload(personList.get(0).getProfilephoto());

                }

                if (loadedBitMap == null) {
                    loadedBitMap = GroupPortrait.getScaleBitmap(getActivity().getResources(), R.drawable.bg_head);
                }

                // Each photo is cropped and scaled to its tile's width and height, truncated to
                // int.
                mBitmaps[i] = ThumbnailUtils.extractThumbnail(loadedBitMap, (int) (mEntityList.get(i).getWidth()), (int) (mEntityList.get(i).getHeight()));

            }

            return GroupPortrait.getCombineBitmaps(mEntityList, mBitmaps);

        } else {
            // A null or empty member list gets the single default avatar.
            return GroupPortrait.getScaleBitmap(getActivity().getResources(), R.drawable.default_avatar);
        }

    }


    // reads the tile layout (x,y,width,height per member, separated by ';') for the given member count
    private List<MyBitmapEntity> getBitmapEntitys(int memberNo) {
        List<MyBitmapEntity> mList = new LinkedList<MyBitmapEntity>();
        String data = PropertiesUtil.readData(getActivity(), String.valueOf(memberNo), R.raw.data);
        // Each entry must hold at least four numbers. Fewer throws ArrayIndexOutOfBoundsException,
        // and a non-number throws NumberFormatException from Float.valueOf.
        String[] entries = data.split(";");
        for (String str : entries) {
            String[] coords = str.split(",");
            MyBitmapEntity entity = null;
            if (coords != null) {
                entity = new MyBitmapEntity();
                entity.setX(Float.valueOf(coords[0]));
                entity.setY(Float.valueOf(coords[1]));
                entity.setWidth(Float.valueOf(coords[2]));
                entity.setHeight(Float.valueOf(coords[3]));
            }
            mList.add(entity);
        }
        return mList;
    }

}
