/*
 * Shows a conversation's image messages as a grid of square thumbnails. getView parses each
 * ChatMsg's JSON body. When a cached local thumbnail path is stored, getView shows it directly.
 * Otherwise downloadImage asks the server for a download token with a thumbnail process string
 * built by getImageProcess, and OnGetFileDownloadToken loads the returned URL. After a successful
 * load, the disk-cache path is written back to the database and to the in-memory message, so later
 * getView calls for that row use the local path.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmera.xmpp.msg.body.YHMsgImage;
import com.selmera.xmpp.msg.body.YHMsgImageBody;
import com.selmera.xmpp.msg.body.YHMsgImageSize;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.imagepicker.DisplayUtils;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.List;

import org.json.JSONObject;

/**
 * The backing list is shared with the caller through getCollection and setCollection; getCount and
 * getItem read it directly.
 */
public class ChatImageGridAdapter extends BaseAdapter {

    private List<ChatMsg> collection = null;
    private LayoutInflater inflater = null;
    private BaseDbActivity mActivity;
    private String fromJID;

    //display operations
    private int screenWidth = 720;
    private DisplayImageOptions localOptions;
    /**
     * Used for server URLs; disk caching is on, and onLoadingComplete depends on the image being
     * written to the disk cache.
     */
    private DisplayImageOptions networkOptions;

    public ChatImageGridAdapter(BaseDbActivity activity, List<ChatMsg> collection, String fromJID) {
        this.collection = collection;
        this.mActivity = activity;
        this.fromJID = fromJID;
        this.inflater = LayoutInflater.from(activity);
        screenWidth = DisplayUtils.getScreenWidth(activity);

        localOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnFail(R.drawable.empty_image)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        networkOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnFail(R.drawable.empty_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public int getCount() {
       return  collection.size();
    }

    @Override
    public ChatMsg getItem(int position) {
        return collection.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsg model = getItem(position);
        // Parsed on every call, even when a stored thumbnail is shown, because the body's file key
        // and size are needed for the download branch.
        YHMsgImage image = JSON.parseObject(model.getMessage(), YHMsgImage.class);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_chat_image, null);
            holder = new ViewHolder();

            holder.grid_item_chat_image = (ImageView) convertView.findViewById(R.id.grid_item_chat_image);
            // Sizing happens only when a cell is first inflated; recycled cells keep their size.
            resizeImage(convertView, holder.grid_item_chat_image);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position tag lets the token callback tell whether this ImageView has since been
        // recycled for another row.
        holder.grid_item_chat_image.setTag(position);
        if (!AgentUtils.isBlank(model.getThumbnailUrl())){
            ImageLoader.getInstance().displayImage(model.getThumbnailUrl(),holder.grid_item_chat_image,localOptions);
        }else {
            downloadImage(image.getBody(), holder.grid_item_chat_image, position);
        }
        return convertView;
    }

    /**
     * 这样可以保持尺寸固定
     *
     * @param convertView
     */
    private void resizeImage(View convertView, ImageView img) {
        // Three columns share the screen width minus 16dp. For example, if 16dp is 48px on a
        // 1080px-wide screen, each cell is (1080 - 48) / 3 = 344px square.
        int size = (screenWidth - DisplayUtils.dpToPixel(mActivity, 16)) / 3;
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                size, size));
        img.setLayoutParams(new RelativeLayout.LayoutParams(size,
                size));
    }

    private class ViewHolder {
        public ImageView grid_item_chat_image;
    }

    private void downloadImage(YHMsgImageBody yhMsgImageBody,ImageView image,int position){

        FileInfoForm fileInfo = new FileInfoForm();

        // The bucket is always "0" for chat images; the process string asks the server for a
        // resized, auto-oriented copy.
        fileInfo.setBucket("0");
        fileInfo.setFile_key(yhMsgImageBody.getFilekey());
        fileInfo.setProcess(getImageProcess(yhMsgImageBody.getSize()));
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(mActivity),fileInfo,new OnGetFileDownloadToken(mActivity,false,image,position));
    }

    /**
     * Clamps the thumbnail width to 240–360 and scales the height to keep the aspect ratio. For
     * example, 200x100 becomes 240x120, 720x1280 becomes 360x640, and 300x500 stays the same.
     * Returns null when either dimension is blank.
     */
    private String getImageProcess(YHMsgImageSize yhMsgImageSize){

        String process = null;

        if(!AgentUtils.isBlank(yhMsgImageSize.getH()) && !AgentUtils.isBlank(yhMsgImageSize.getW())){
          float w = Float.parseFloat(yhMsgImageSize.getW());
          float h = Float.parseFloat(yhMsgImageSize.getH());

            float newWidth = w;
            float newHeight = h;
            if(w < 240){
                newWidth = 240;
                newHeight = newWidth * h / w ;
            } else if(w > 360){
                newWidth = 360;
                newHeight = newWidth * h / w ;
            }
            // Float-to-int conversion truncates, so a scaled height of 426.67 becomes 426.
            process = "imageMogr2/auto-orient/thumbnail/"+new Float(newWidth).intValue()+"x"+new Float(newHeight).intValue();
        }

        return process;
    }


    public List<ChatMsg> getCollection() {
        return collection;
    }

    public void setCollection(List<ChatMsg> collection) {
        this.collection = collection;
    }


    /**
     * Receives the token response for one cell and loads the image only if that cell still shows
     * the same row.
     */
    private class OnGetFileDownloadToken extends JsonAsyncRespoListener {

        private ImageView image;
        private int position;

        public OnGetFileDownloadToken(Context context, boolean isShowProgress,ImageView img,int position) {
            super(mActivity, isShowProgress);
            this.image = img;
            this.position = position;
        }


        @Override
        public void onSuccess(JSONObject jsonObject) {
            super.onSuccess(jsonObject);
            // If the view was reused for another position while the request ran, the result is
            // dropped so the wrong image isn't shown.
            if (!Integer.valueOf(position).equals(image.getTag())) {
                return;
            }
            FileDownloadModel fileDownloadModel = HttpUtils.getResult(jsonObject, FileDownloadModel.class, "data");
            ImageLoader.getInstance().displayImage(fileDownloadModel.getUrl(),image,networkOptions,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    ChatMsgLogic chatMsgLogic = new ChatMsgLogic(mActivity.getHelper());
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setMsgId(getItem(position).getMsgId());
                    // Rebuilds the path where the image loader stored the file by applying its
                    // default file name generator to the URI inside the app's image cache
                    // directory.
                    String path = "file://"+AgentUtils.getImageCachePath()+"/"+ DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
                    chatMsg.setThumbnailUrl(path);
                    chatMsgLogic.updateThumbnailUrl(chatMsg,fromJID);
                    getItem(position).setThumbnailUrl(path);
                    // Refreshing makes getView take the stored-thumbnail branch for this row from
                    // now on.
                    notifyDataSetChanged();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }



        @Override
        public void onFailure(Throwable throwable, JSONObject jsonObject) {
            super.onFailure(throwable, jsonObject);

        }
    }
}
