/*
 * Builds an editable post body as a vertical list of AddImageLayout rows, each holding text and an
 * optional picture, capped around mMaxImageSize rows. onViewCreated either rebuilds rows from the
 * content and picture lists in the arguments or starts with two empty rows. Every row goes through
 * addImageLayout, which wires its callbacks, gives it the running mIndex and appends it to both
 * the container and mListImageLayout, so a row's index equals its list position. Row callbacks
 * record mSelectedIndex and start the picker (request 4) or the viewer (request 7), and
 * onActivityResult then fills or clears rows from that index. getPostContent reads the rows back
 * in order.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.GalleyDeleteActivity;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.EditTextSmile;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.view.AddImageLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * -----------------------------------------------------------------
 * Description: 版本一的界面
 */
public class ModelOneFragment extends ModelFragment {
    public static final String TAG   = "YUN-ModelOneFragment";
    /**
     * Row limit; it bounds the picker count in onAddImage and decides when the add button is
     * hidden.
     */
    public static final int mMaxImageSize = 12; //版本一中最多添加的图片数量
    // 模式是内容+图片并且列表型式展现
    private LinearLayout mContainer; //图片列表容器
    private View         mAddModel;  //添加按钮
    private List<AddImageLayout> mListImageLayout = new ArrayList<AddImageLayout>(); //图片添加View的列表
    /**
     * Starts at -1 so the first increment before a row is added yields 0; it is the index each row
     * reports back to its callbacks.
     */
    private int mIndex         = -1;   //新添加View的起始位置
    /**
     * Written by the row callbacks before an activity is started and read again in
     * onActivityResult, getEmptySize and notifyDataChange.
     */
    private int mSelectedIndex = 0;    //点击过图片跳转到大图浏览的索引

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each row keeps its own image cache, so every row created in this fragment is released
        // here.
        for (AddImageLayout imageLayout : mListImageLayout) {
            imageLayout.clearMemoryCache();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_model_one, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = (LinearLayout) view.findViewById(R.id.model_one_container);
        mAddModel = view.findViewById(R.id.add_model);
        mAddModel.setOnClickListener(mOnClickListener);
        Bundle bundle = getArguments();
        // Requires arguments to be set; with is_action false the rows come only from
        // defaultLayout.
        boolean isAction = bundle.getBoolean("is_action");
        if (isAction) {
            List<ImageItemModel> listContent = (List<ImageItemModel>) bundle.getSerializable("extra_data_content");
            List<String> listPicture  = (List<String>) bundle.getSerializable("extra_data_picture");
            // A missing or empty content list falls back to the two blank rows instead of
            // rebuilding.
            if (listContent == null) {
                defaultLayout();
                return;
            } else {
                if (listContent.size() == 0) {
                    defaultLayout();
                    return;
                }
            }
            int getPicIndex = 0;
            for (int i = 0; i < listContent.size(); i++) {
                ImageItemModel imageItemModel = listContent.get(i);
                String content = imageItemModel.getText();
                String imageUrl  = imageItemModel.getUrl();
                AddImageLayout addImageLayout = new AddImageLayout(getActivity());
                if (!TextUtils.isEmpty(content)) {
                    addImageLayout.setContent(PostHelper.getEmojiText(getActivity(), content));
                }
                // The whole condition reduces to the item having a non-empty URL; text-only items
                // take no picture and do not advance getPicIndex.
                if (!TextUtils.isEmpty(imageItemModel.getUrl())
                        && (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(imageUrl)) && !TextUtils.isEmpty(imageUrl)) {
                    // Pictures are consumed in order, one per item with a URL, so listPicture
                    // needs at least that many entries; for content [text, text+url, url] entries
                    // 0 and 1 are used.
                    String uri = listPicture.get(getPicIndex);
                    addImageLayout.setPicWidth(imageItemModel.getWidth());
                    addImageLayout.setPicHeight(imageItemModel.getHeight());
                    addImageLayout.setImage(uri);
                    getPicIndex++;
                }
                // The item at position 12, the thirteenth, gets no add-image control and hides the
                // add button, matching what the add button's last step does.
                if (i == mMaxImageSize) {
                    addImageLayout.hideAddImage();
                    mAddModel.setVisibility(View.GONE);
                }
                mIndex++;
                addImageLayout(addImageLayout);
            }
        } else {
            defaultLayout();
        }
    }


    /**
     * Two empty rows, indexes 0 and 1, leaving mIndex at 1.
     */
    private void defaultLayout() {
        mIndex++;
        AddImageLayout addImageLayout = new AddImageLayout(getActivity());
        addImageLayout(addImageLayout);
        mIndex++;
        addImageLayout = new AddImageLayout(getActivity());
        addImageLayout(addImageLayout);
    }

    /**
     * Used after picking when more pictures came back than there were empty rows.
     */
    private void addEmptyLayout() {
        mIndex++;
        AddImageLayout addImageLayout = new AddImageLayout(getActivity());
        addImageLayout(addImageLayout);
    }

    @Override
    public List<ImageItemModel> getPostContent() {
        List<ImageItemModel> listContent = new ArrayList<ImageItemModel>();
        for (int i=0; i<mListImageLayout.size(); i++) {
            AddImageLayout addImageLayout = mListImageLayout.get(i);
            String content      = addImageLayout.getContent();
            String fullImageUri = addImageLayout.getImagePath();
            String thumbnailUri = addImageLayout.getThumbnailUri();
            ImageItemModel imageItemModel = new ImageItemModel();
            imageItemModel.setText(content);
            // The thumbnail URI is preferred when set; otherwise the full image path is sent,
            // which is null or empty for a row without a picture.
            if (!"".equals(thumbnailUri) && thumbnailUri!= null) {
                imageItemModel.setUrl(thumbnailUri);
            } else {
                imageItemModel.setUrl(fullImageUri);
            }
            imageItemModel.setHeight(addImageLayout.getPicHeight());// 添加了图片宽高信息
            imageItemModel.setWidth(addImageLayout.getPicWidth());
            // Rows without text or picture still produce an item, so the list size always equals
            // the row count.
            listContent.add(imageItemModel);
        }

        return listContent;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect the rows this fragment
     * tracks.
     */
    public List<AddImageLayout> getmListImageLayout() { return mListImageLayout;  }

    public void addImageLayout(final AddImageLayout addImageLayout) {
        addImageLayout.setOnImageCallback(new AddImageLayout.OnImageCallback() {
            @Override
            public void onImageClick(View view, int index) {
                // Relies on index matching the row's position in mListImageLayout, which holds
                // because setIndex and add use the same mIndex.
                AddImageLayout imager = mListImageLayout.get(index);
                String imageUri = imager.getImagePath();
                PhotoItemModel imageItem  = new PhotoItemModel(imageUri, imageUri);
                // The viewer gets a one-item list, so any removal it reports concerns only the
                // selected row.
                imageItem.setId(0);

                List<PhotoItemModel> listItem = new ArrayList<PhotoItemModel>();
                listItem.add(imageItem);
                // 点击图片，查看大图
                mSelectedIndex = index;
                final Intent intent = new Intent(getActivity(), GalleyDeleteActivity.class);
                intent.putExtra("image_list", (Serializable) listItem);
                intent.putExtra("from_index", 0);
                // Request 7 is handled in onActivityResult, which clears this row if something was
                // removed.
                startActivityForResult(intent, 7);
            }

            @Override
            public void onAddImage(View view, int index) {
                mSelectedIndex = index;
                int emptyCount = 0;
                int listSize   = mListImageLayout.size();
                Debuger.printfLog(TAG, "layoutSize--->" + listSize);
                // Counts empty rows from the clicked row onward, ignoring rows at position 12 and
                // beyond.
                for (int i=mSelectedIndex; i<listSize; i++) {
                    int count = mMaxImageSize;
                    if (i < count) {
                        AddImageLayout layout = mListImageLayout.get(i);
                        if (layout.getImagePath() == null || "".equals(layout.getImagePath())) {
                            Debuger.printfLog(TAG, "empty");
                            emptyCount++;
                        }
                    }
                }

                int maxCount = 0;
                // Under the limit, the picker may return the rows still free below the limit plus
                // the empty ones after the click: 5 rows, click on row 3, rows 3 and 4 empty gives
                // 12 + 2 - 5 = 9.
                if (listSize < mMaxImageSize) {
                    maxCount = (mMaxImageSize + emptyCount) - (listSize == (mMaxImageSize + 1) ?  mMaxImageSize :  listSize);
                } else {
                    // At or over the limit, only existing empty rows can be filled.
                    maxCount = emptyCount;
                }
                Debuger.printfLog(TAG, "llll--->" + maxCount );
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImagePickGridActivity.class);
                intent.putExtra("ok_title", "确定");
                intent.putExtra("max_count", maxCount);
                intent.putExtra("origin_btn", false);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // Request 4 is handled in onActivityResult, which places the picked files starting
                // at mSelectedIndex.
                startActivityForResult(intent, 4);
            }

            @Override
            public void OnTextClickListener(EditTextSmile editTextSmile) {
                if (mOnContentClickListener != null) {
                    mOnContentClickListener.onContentClickListener(editTextSmile);
                }
            }

            @Override
            public void onTextFocusChangeListener(EditTextSmile editTextSmile, boolean hasFocus) {
                if (mOnContentFocusChangeListener != null) {
                    mOnContentFocusChangeListener.onContentFocusChangeListener(editTextSmile, hasFocus);
                }
            }
        });

        addImageLayout.setIndex(mIndex);
        mContainer.addView(addImageLayout);
        mListImageLayout.add(addImageLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave all rows unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 接收选择的图片返回值
        if (requestCode == 4) {
            ArrayList<FileModel> imagePathList = (ArrayList<FileModel>) data.getSerializableExtra("image_picker_uris");
            int emptyCount = getEmptySize();
            int size       = imagePathList.size();
            // New rows are appended only for pictures that do not fit the existing empties: 2
            // empty rows and 5 pictures gives 3 new rows.
            int addViewCount = (size < emptyCount) ? 0 : size-emptyCount;
            for (int i = 0; i < addViewCount; i++) {
                addEmptyLayout();
            }
            int addValue = 0;
            int listSize = mListImageLayout.size();
            // Fills empty rows in order from the clicked row, skipping rows that already hold a
            // picture; new rows sit at the end, so they are reached last.
            for (int i = mSelectedIndex; i < listSize; i++) {
                AddImageLayout layout = mListImageLayout.get(i);
                // Stops as soon as every picked picture is placed, leaving later empty rows blank.
                if (addValue == size) {
                    return;
                }

                String filePath = layout.getImagePath();
                if (filePath == null || "".equals(filePath)) {
                    FileModel fileModel = imagePathList.get(addValue);
                    layout.setImage(fileModel.getFileUri());
                    // The medium URI is stored as the thumbnail, which getPostContent later
                    // prefers over the full file URI.
                    layout.setThumbnailUri(fileModel.getMediumUri());
                    addValue++;
                }
            }

        } else if (requestCode == 7) {
            List<Integer> removeIndexList = (ArrayList<Integer>) data.getSerializableExtra("remove_list");
            // The removal list is only checked for being non-empty; the row cleared is always the
            // one at mSelectedIndex.
            notifyDataChange(removeIndexList);
        }
    }

    // 获取点击的索引位置后的空View为可添加图片的空间
    private int getEmptySize() {
        int emptyCount = 0;
        // Unlike the count in onAddImage, this loop has no row limit, so rows past position 12 are
        // counted too.
        for (int i = mSelectedIndex; i < mListImageLayout.size(); i++) {
            AddImageLayout layout = mListImageLayout.get(i);
            String filePath = layout.getImagePath();
            if (filePath == null || "".equals(filePath)) {
                emptyCount++;
            }
        }
        return emptyCount;
    }

    @Override
    public void notifyDataChange(List<Integer> removeData) {
        // Clearing both paths makes the row count as empty again for getEmptySize and
        // getPostContent, and showAddImage restores its add control.
        if (removeData.size() > 0) {
            AddImageLayout imageLayout = mListImageLayout.get(mSelectedIndex);
            imageLayout.setImagePath("");
            imageLayout.setThumbnailUri("");
            imageLayout.showAddImage();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_model:
                    // While mIndex is 10 or less, a normal row is appended; starting from
                    // defaultLayout's mIndex of 1, this adds rows with indexes 2 to 11.
                    if (mIndex <= (mMaxImageSize - 2)) {
                        mIndex++;
                        AddImageLayout addImageLayout = new AddImageLayout(getActivity());
                        addImageLayout(addImageLayout);
                    }
                    else if (mIndex >= (mMaxImageSize - 1)) {
                        mIndex++;
                        AddImageLayout addImageLayout = new AddImageLayout(getActivity());
                        addImageLayout.hideAddImage();
                        addImageLayout(addImageLayout);
                        mAddModel.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
