/*
 * Binds a list of BigFaceModel entries to rows that show a description, a rounded thumbnail and a
 * download button. The button state depends on the model's status: 0 shows an enabled "下载" button,
 * and any other value shows a disabled "已下载" button with no background. Tapping download sends a
 * GET to the big-face list path plus "/" plus the library's facelib_id. On success, each returned
 * face is stored as a BigFaceItem and the library as a BigFaceLib with activited "1" through the
 * ORM logic classes. The row's status is then set to 1 and the list is redrawn. The adapter casts
 * its activity to BaseDbActivity for the database helper and toasts, so it needs that activity
 * type.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.BigFaceItem;
import com.bravevel.bravevel.base.orm.dto.BigFaceLib;
import com.bravevel.bravevel.base.orm.logic.BigFaceItemLogic;
import com.bravevel.bravevel.base.orm.logic.BigFaceLibLogic;
import com.bravevel.bravevel.model.BigFaceDetailModel;
import com.bravevel.bravevel.model.BigFaceModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.List;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

import org.json.JSONObject;

public class BigFaceListAdapter extends AbstractListAdapter<BigFaceModel> {

    /**
     * Thumbnails are cached in memory and on disk, drawn with 5 dp rounded corners in RGB_565, and
     * fall back to default_avatar when the URL is empty or the load fails.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();


    public BigFaceListAdapter(AbstractListView listView, List<BigFaceModel> models) {
        super(listView, models);
    }

    @Override
    public BigFaceModel getItem(int position) {
        return super.getItem(position);
    }

    private class OnBtnClickListener implements View.OnClickListener {
        /**
         * The position is fixed when getView binds the row, so a click downloads the model that
         * was at that position at bind time.
         */
        private int position = -1;

        OnBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.list_item_big_face_btn_download:
                    getFaceDetail(position);
                    break;
                default:
                    break;
            }
        }

    }

    class ViewHolder {
        TextView list_item_big_face_txt_name;
        ImageView list_item_big_face_img_avatar;
        Button list_item_big_face_btn_download;
        /**
         * The button's original background is captured once when the row is inflated. A recycled
         * row whose background was cleared for a downloaded item can then be given it back when it
         * shows a status-0 item.
         */
        Drawable list_item_big_face_btn_download_bg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_big_face, null);
            viewHolder = new ViewHolder();
            viewHolder.list_item_big_face_txt_name = (TextView) convertView.findViewById(R.id.list_item_big_face_txt_name);
            viewHolder.list_item_big_face_img_avatar = (ImageView) convertView.findViewById(R.id.list_item_big_face_img_avatar);
            viewHolder.list_item_big_face_btn_download = (Button) convertView.findViewById(R.id.list_item_big_face_btn_download);
            viewHolder.list_item_big_face_btn_download_bg = viewHolder.list_item_big_face_btn_download.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BigFaceModel model = getItem(position);

        if (model.getStatus() == 0) {
            viewHolder.list_item_big_face_btn_download.setBackgroundDrawable(viewHolder.list_item_big_face_btn_download_bg);
            viewHolder.list_item_big_face_btn_download.setText("下载");
            viewHolder.list_item_big_face_btn_download.setEnabled(true);
        } else {
            viewHolder.list_item_big_face_btn_download.setBackgroundResource(0);
            viewHolder.list_item_big_face_btn_download.setText("已下载");
            viewHolder.list_item_big_face_btn_download.setEnabled(false);
        }

        // A new listener is set on every bind, because recycled rows move to new positions and a
        // listener from an earlier bind would download the wrong library.
        viewHolder.list_item_big_face_btn_download.setOnClickListener(new OnBtnClickListener(position));

        viewHolder.list_item_big_face_txt_name.setText(model.getFacelib_desc());

        // Blank URLs get the default avatar directly instead of going through ImageLoader. Setting
        // it on every bind also replaces any thumbnail left on a recycled row.
        if (AgentUtils.isBlank(model.getFacelib_url())) {
            viewHolder.list_item_big_face_img_avatar.setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoader.getInstance().displayImage(model.getFacelib_url(), viewHolder.list_item_big_face_img_avatar, options);
        }

        return convertView;
    }

    private class OnGetDataResponseHandler extends JsonAsyncRespoListener {


        private int position;

        public OnGetDataResponseHandler(Context context, boolean isShowProgress, int position) {
            super(context, isShowProgress);
            this.position = position;
        }

        @Override
        public void onSuccess(JSONObject json) {
            super.onSuccess(json);

            // Parses the "data" field of the response into the array of faces that belong to the
            // requested library.
            BigFaceDetailModel[] result = HttpUtils.getResult(json, BigFaceDetailModel[].class, "data");
            // getItem(position) is read when the response arrives, so it refers to whatever model
            // sits at that position at that time.
            AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_DABIAOQING_XIAZAI,getItem(position).getFacelib_desc()+"_下载");
            BigFaceItemLogic logic = new BigFaceItemLogic(getActivity().getHelper());

            // Each returned face becomes one BigFaceItem row linked to its library through
            // facelib_id.
            for (BigFaceDetailModel bigFaceDetailModel : result) {
                BigFaceItem item = new BigFaceItem();
                item.setFace_desc(bigFaceDetailModel.getFace_desc());
                item.setFace_id(bigFaceDetailModel.getFace_id());
                item.setFace_url(bigFaceDetailModel.getFace_url());
                item.setFacelib_id(getItem(position).getFacelib_id());
                logic.create(item);
            }

            BigFaceLibLogic bigFaceLibLogic = new BigFaceLibLogic(getActivity().getHelper());
            BigFaceLib bigFaceLib = new BigFaceLib();
            // Marks the stored library as active with "1". BigFaceListView reads this value back
            // as status 1 when it rebuilds the list.
            bigFaceLib.setActivited("1");
            bigFaceLib.setFacelib_desc(getItem(position).getFacelib_desc());
            bigFaceLib.setFacelib_id(getItem(position).getFacelib_id());
            bigFaceLib.setFacelib_url(getItem(position).getFacelib_url());
            bigFaceLibLogic.create(bigFaceLib);

            // Status 1 makes the next getView show the disabled "已下载" button for this row once
            // notifyDataSetChanged redraws the list.
            getItem(position).setStatus(1);

            notifyDataSetChanged();
            getActivity().showToast("表情包下载成功！");
        }

        @Override
        public void onFailure(Throwable error, JSONObject json) {
            super.onFailure(error, json);
            getActivity().showToast("表情包下载失败！");
        }

    }


    /**
     * The request is sent with the progress flag set to true on the response handler. Success and
     * failure are both reported through the handler's toasts.
     */
    private void getFaceDetail(int position) {
        HttpUtils.get(
                ServerConstants.Path.GET_BIG_FACE_LIST(getActivity()) + "/" + getItem(position).getFacelib_id(),
                new OnGetDataResponseHandler(getActivity(), true, position));

    }

    @Override
    public BaseDbActivity getActivity() {
        return (BaseDbActivity) super.getActivity();
    }
}
