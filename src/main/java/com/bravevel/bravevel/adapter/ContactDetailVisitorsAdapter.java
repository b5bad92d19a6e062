/*
 * Shows visitors' profile photos as small rounded avatars in a list. getView reuses rows through a
 * ViewHolder. For each row it either sets the default avatar directly, when the photo URL is
 * blank, or hands the URL to the shared ImageLoader with the options built once in the
 * constructor.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.model.VisitorsModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

public class ContactDetailVisitorsAdapter extends BaseAdapter {
    private List<VisitorsModel> listData;
    private LayoutInflater inflater;
    private Context context;

    private DisplayImageOptions networkOptions;

    public ContactDetailVisitorsAdapter(Context context, List<VisitorsModel> listData) {
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // The default avatar stands in while loading, on failure and for an empty URI. Images are
        // cached in memory and on disk, decoded as RGB_565 to halve memory per pixel, and drawn
        // with corners rounded by 5 dp.
        networkOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(context, 5)))
                .build();
    }

    class ViewHolder {
        public ImageView visitor_avatar;

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public VisitorsModel getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_contact_avatar, null);

            holder.visitor_avatar = (ImageView) convertView
                    .findViewById(R.id.contact_detail_visitor_avatar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VisitorsModel model = getItem(position);
        // A blank URL never reaches the loader; the default avatar is set from resources instead.
        if(AgentUtils.isBlank(model.getProfile_photo())){
            holder.visitor_avatar.setImageResource(R.drawable.default_avatar);
        }else {
           ImageLoader.getInstance().displayImage(model.getProfile_photo(),holder.visitor_avatar, networkOptions);
        }


        return convertView;
    }

    /**
     * Only a non-null list replaces the shown one and notifies the view; a null list leaves the
     * shown list as it is.
     */
    public void upDateList(List<VisitorsModel> list) {
        if (list != null) {
            this.listData = list;
            this.notifyDataSetChanged();
        }
    }
}
