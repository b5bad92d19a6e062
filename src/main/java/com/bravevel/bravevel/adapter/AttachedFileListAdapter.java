/*
 * Lists attachment models as rows showing a file-type icon, the file name and a formatted size,
 * recycling row views through a ViewHolder stored as each row's tag. When the adapter is built
 * with type 1, every row shows a delete control. Tapping it posts a DeleteAttachedFileEvent on the
 * application's event bus, so the listening screen can remove the entry. The adapter keeps the
 * caller's list reference, so edits to that list show up after notifyDataSetChanged.
 */
package com.bravevel.bravevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ActivitySelectFile;
import com.bravevel.bravevel.activity.live.AttachedFileListActivity;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.util.List;

public class AttachedFileListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<PostAttachmentModel> dataList;
    /**
     * Row mode: 1 shows the delete control on every row, and any other value hides it.
     */
    private  int type;

    public AttachedFileListAdapter(int type , Context context,
            List<PostAttachmentModel> dataList) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.type = type;
    }

    /**
     * Indexes straight into the caller's list, so an out-of-range position throws as List.get
     * does.
     */
    public PostAttachmentModel getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids never distinguish one row from another.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child lookups cached only when no recycled view is
        // supplied; otherwise the cached holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.attached_file_list_item, null);
            viewHolder.attached_file_list_item_icon = (ImageView) convertView.findViewById(R.id.attached_file_list_item_icon);
            viewHolder.attached_file_list_item_name = (TextView) convertView.findViewById(R.id.attached_file_list_item_name);
            viewHolder.attached_file_list_item_size = (TextView) convertView.findViewById(R.id.attached_file_list_item_size);
            viewHolder.attached_file_list_item_delete = convertView.findViewById(R.id.attached_file_list_item_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PostAttachmentModel model = getItem(position);
        // selectFileName turns the model's file type into the drawable resource id used for the
        // icon.
        int fileTypeImage = ActivitySelectFile.selectFileName(model.getFile_type());
        viewHolder.attached_file_list_item_icon.setImageResource(
                fileTypeImage);
        viewHolder.attached_file_list_item_name.setText(model.getFile_name());
        viewHolder.attached_file_list_item_size.setText(AgentUtils.formatFileSize(model.getFile_size()));

        // The listener is replaced on every bind so that a recycled view captures the position and
        // model of the row it now shows, not those of its previous row.
        viewHolder.attached_file_list_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the constant 1, the row position at bind time and the file
                // name.
                YHApplication.get().getEventBus().post(
                        new AttachedFileListActivity.DeleteAttachedFileEvent(1, position, model.getFile_name()));
            }
        });
        // Both branches set visibility because a recycled view keeps whatever state its last bind
        // left.
        if(type == 1){
            viewHolder.attached_file_list_item_delete.setVisibility(View.VISIBLE);
        }else{
            viewHolder.attached_file_list_item_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {

        public TextView attached_file_list_item_name;
        public ImageView attached_file_list_item_icon;
        public TextView attached_file_list_item_size;
        public View attached_file_list_item_delete;
    }

}
