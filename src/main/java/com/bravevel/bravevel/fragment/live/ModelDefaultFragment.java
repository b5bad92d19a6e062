/*
 * Edits a post made of one text body and a grid of up to 12 photos. In edit mode it rebuilds the
 * photo list and text from the fragment arguments; it then wires the text view's click and focus
 * events to the parent's listeners, and the grid's plus and item taps to a picker and a gallery
 * screen. Results from those screens add photos to, or remove them from, mPhotoListItem, which the
 * grid displays. getPostContent turns the current text and photos back into ImageItemModel
 * entries.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.bravevel.base.util.ToastUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.GalleyDeleteActivity;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.EditTextSmile;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.view.ImageGridLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelDefaultFragment extends ModelFragment {
    private ImageGridLayout mImageGridLayout;

    private int mPostType;
    private EditTextSmile mContent;
    private EditText mEditText;

    /**
     * Shared by the grid, both click handlers and getPostContent; the grid is given this same list
     * in defaultLayout, so mutations followed by notifyDataChange refresh it.
     */
    private List<PhotoItemModel> mPhotoListItem = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_model_default, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = (EditTextSmile) view.findViewById(R.id.note_content);
        mImageGridLayout = (ImageGridLayout) view.findViewById(R.id.note_image_grid);
        mEditText = (EditText) view.findViewById(R.id.editText);
        Bundle args = this.getArguments();
        // Content items and pictures are paired by order: each content item with a non-empty url
        // takes the next picture. For example, urls [a, "", b] with pictures [p0, p1] yield photos
        // p0 and p1, sized from the first and third items.
        if (args.getBoolean(ModelFragment.EXTRA_IS_EDIT)) {
            List<ImageItemModel> contentList = (List<ImageItemModel>) args.getSerializable(ModelFragment.EXTRA_DATA_CONTENT);
            List<String> pictures = (List<String>) args.getSerializable(ModelFragment.EXTRA_DATA_PICTURE);
            mPostType = args.getInt(ModelFragment.EXTRA_DATA_POST_TYPE);

            // If either list is missing or content is empty, the editor is left blank.
            if (pictures == null || contentList == null) {
                contentList = new ArrayList<>();
            }

            // set default value
            int getPicIndex = 0;
            for (int i = 0; i < contentList.size(); i++) {
                ImageItemModel imageItemModel = contentList.get(i);
                String key = imageItemModel.getUrl();

                if (!TextUtils.isEmpty(key)) {
                    String uri = pictures.get(getPicIndex);

                    // The same uri is used as both thumbnail and full image, so getPostContent
                    // later writes this uri back as the url.
                    PhotoItemModel photoItemModel = new PhotoItemModel(uri, uri);
                    photoItemModel.setWidth(imageItemModel.getWidth());
                    photoItemModel.setHeight(imageItemModel.getHeight());

                    mPhotoListItem.add(photoItemModel);
                    getPicIndex++;
                }
            }

            // 标题写入
            if (contentList.size() > 0) {
                ImageItemModel imageItemModel = contentList.get(0);
                mContent.setText(PostHelper.getEmojiText(getActivity(), imageItemModel.getText()));
            }
        }

        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContent.requestFocus();
                // Stops the parent from intercepting touches so scrolling inside the text view
                // reaches it.
                mContent.getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnContentClickListener != null) {
                    mOnContentClickListener.onContentClickListener(mContent);
                }
            }
        });

        mContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnContentFocusChangeListener != null) {
                    mOnContentFocusChangeListener.onContentFocusChangeListener(mContent, hasFocus);
                }
                // On losing focus a toast warns once the text reaches 9999 characters, and the
                // parent may intercept touches again.
                if (!hasFocus) {
                    String text = mContent.getText().toString();
                    if (text.length() >= 9999) {
                        ToastUtil.showToast(getActivity(), "最多可输入9999个字符");
                    }
                    //点击除编辑以外区域 （1）设置标志位false
                    mContent.setIsRequest(false);
                    //（2）允许父布局拦截触摸事件
                    mContent.getParent().requestDisallowInterceptTouchEvent(false);
                    //（3）设置不拦截触摸事件
                    mContent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                } else {
                    //（1）设置标志位true
                    mContent.setIsRequest(true);
                    //（2）编辑获得焦点后禁止父布局拦截触摸事件
                    mContent.getParent().requestDisallowInterceptTouchEvent(true);
                    //（3）editText响应触摸事件
                    mContent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            //限定此时ACTION为滑动的时候
                            if ((event.getAction() == MotionEvent.ACTION_MOVE) && mOnContentClickListener != null) {
                                mOnContentClickListener.onContentClickListener(mContent);
                            }
                            return false;
                        }
                    });
                }
            }
        });

        defaultLayout();
    }

    /**
     * Clearing focus after enabling touch focus leaves the text unfocused until the user taps it.
     */
    private void defaultLayout() {
        mContent.setFocusableInTouchMode(true);
        mContent.clearFocus();
        mImageGridLayout.setData(mPhotoListItem);
        mImageGridLayout.notifyDataChange();
        mImageGridLayout.setPlusImageOnClick(mOnPlusImageOnClick);
        mImageGridLayout.setImageItemOnClick(mOnImageItemOnClick);
    }

    /**
     * 获取带格式的内容数据
     */
    @Override
    public List<ImageItemModel> getPostContent() {
        // image
        List<ImageItemModel> list = new ArrayList<>();

        // With no photos the result is a single text-only item; otherwise there is one item per
        // photo, with the text attached to the first only.
        int picSize = mPhotoListItem.size();
        if (picSize == 0) {
            ImageItemModel imageItemModel = new ImageItemModel();

            String text = this.mContent.getText().toString();
            imageItemModel.setText(text);

            list.add(imageItemModel);
        } else {
            for (int i = 0; i < picSize; i++) {
                PhotoItemModel photoItemModel = mPhotoListItem.get(i);
                ImageItemModel imageItemModel = new ImageItemModel();

                if (i == 0) {
                    String text = this.mContent.getText().toString();
                    imageItemModel.setText(text);
                }

                // The thumbnail uri is preferred; the full image uri is used when the thumbnail is
                // null or empty.
                if ("".equals(photoItemModel.getThumbnailUri()) || photoItemModel.getThumbnailUri() == null) {
                    imageItemModel.setUrl(photoItemModel.getFullImageUri());
                } else {
                    imageItemModel.setUrl(photoItemModel.getThumbnailUri());
                }

                imageItemModel.setWidth(photoItemModel.getWidth());
                imageItemModel.setHeight(photoItemModel.getHeight());
                list.add(imageItemModel);
            }
        }


        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 4 matches the picker launched from the plus button; request code 7
            // matches the gallery launched from an image tap.
            if (requestCode == 4) { // add image
                ArrayList<FileModel> selectImagePaths = (ArrayList<FileModel>) data.getSerializableExtra("image_picker_uris");
                List<PhotoItemModel> photoItemModelList = new ArrayList<>();

                // New photos take the medium uri as thumbnail and the file uri as full image, and
                // are appended after the existing ones.
                for (int i = 0; i < selectImagePaths.size(); i++) {
                    FileModel fileModel = selectImagePaths.get(i);
                    String fullImageUri = fileModel.getFileUri();
                    String thumbnailUri = fileModel.getMediumUri();
                    PhotoItemModel photoItemModel = new PhotoItemModel(thumbnailUri, fullImageUri);
                    photoItemModelList.add(photoItemModel);
                }

                mPhotoListItem.addAll(photoItemModelList);
                mImageGridLayout.notifyDataChange();
            } else if (requestCode == 7) {// remove image
                List<Integer> removeList = (ArrayList<Integer>) data.getSerializableExtra("remove_list");
                this.notifyDataChange(removeList);
            }
        }
    }

    @Override
    public void notifyDataChange(List<Integer> removeData) {
        for (int i = 0; i < removeData.size(); i++) {
            int id = removeData.get(i);
            for (int j = 0; j < mPhotoListItem.size(); j++) {
                PhotoItemModel model = mPhotoListItem.get(j);
                if (id == model.getId()) {
                    mPhotoListItem.remove(j);
                    break;
                }
            }
        }
        mImageGridLayout.notifyDataChange();
    }

    public EditTextSmile getmContent() {
        return mContent;
    }

    public EditText getHideEditText() {
        return mEditText;
    }

    private ImageGridLayout.OnPlusImageOnClick mOnPlusImageOnClick = new ImageGridLayout.OnPlusImageOnClick() {
        @Override
        public void onPlusImageOnClick() {

            // The picker is capped at the remaining slots out of 12; with 5 photos it may return 7
            // more.
            int lastSize = 12 - mPhotoListItem.size();
            Intent intent = new Intent();
            intent.setClass(getActivity(), ImagePickGridActivity.class);
            intent.putExtra("ok_title", "确定");
            intent.putExtra("origin_btn", false);
            intent.putExtra("max_count", lastSize);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, 4);
        }
    };

    private ImageGridLayout.OnImageItemOnClick mOnImageItemOnClick = new ImageGridLayout.OnImageItemOnClick() {
        @Override
        public void onImageItemOnClick(int index) {
            Intent tIntent = new Intent(getActivity(), GalleyDeleteActivity.class);
            // Ids are renumbered to current positions so the ids sent back in "remove_list" can be
            // matched by notifyDataChange.
            for (int i = 0; i < mPhotoListItem.size(); i++) {
                PhotoItemModel photoItemModel = mPhotoListItem.get(i);
                photoItemModel.setId(i);
            }
            tIntent.putExtra("image_list", (Serializable) mPhotoListItem);
            tIntent.putExtra("from_index", index);
            startActivityForResult(tIntent, 7);
        }
    };

}
