/*
 * An abstract base for post-editing fragments, holding the argument keys used to pass existing
 * post data in, and the two listeners a host sets to hear about clicks and focus changes on the
 * content editor. getPostContent and notifyDataChange are defaults a subclass overrides: one
 * returns an empty list and the other does nothing.
 */
package com.bravevel.bravevel.fragment.live;

import com.bravevel.bravevel.activity.live.widget.EditTextSmile;
import com.bravevel.bravevel.model.ImageItemModel;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelFragment extends LiveBaseFragment {

    /**
     * The key's string differs from the constant's name, so senders must use the constant.
     */
    public static final String EXTRA_IS_EDIT = "is_action";
    public static final String EXTRA_DATA_CONTENT = "extra_data_content";
    public static final String EXTRA_DATA_PICTURE = "extra_data_picture";
    public static final String EXTRA_DATA_POST_TYPE = "extra_data_post_type";


    /**
     * 编辑
     */
    protected OnContentClickListener mOnContentClickListener;

    /**
     * 编辑
     */
    protected OnContentFocusChangeListener mOnContentFocusChangeListener;
    /**
     * Default result when a subclass has no content to report: a new empty list on each call.
     */
    public List<ImageItemModel> getPostContent() {
        return new ArrayList<>();
    }
    public interface OnContentClickListener {
        public void onContentClickListener(EditTextSmile editText);
    }

    public interface OnContentFocusChangeListener {
        public void onContentFocusChangeListener(EditTextSmile editText, boolean hasFocus);
    }

    /**
     * Default no-op; the list holds ids of items to remove.
     */
    public void notifyDataChange(List<Integer> removeData) {
    }

    public OnContentClickListener getOnContentClickListener() {
        return mOnContentClickListener;
    }

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.mOnContentClickListener = onContentClickListener;
    }

    public OnContentFocusChangeListener getOnContentFocusChangeListener() {
        return mOnContentFocusChangeListener;
    }

    public void setOnContentFocusChangeListener(OnContentFocusChangeListener onContentFocusChangeListener) {
        this.mOnContentFocusChangeListener = onContentFocusChangeListener;
    }
}
