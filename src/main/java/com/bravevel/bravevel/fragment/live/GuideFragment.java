package com.bravevel.bravevel.fragment.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.utils.AgentUtils;

/**
 * One page of the LiveGuide mask. It shows one of three things, whichever was set last before it
 * was added: a drawable (setImageRes), an advert picture with its link (setImageUrl), or a whole
 * guide layout (setLayoutID). A tap on an advert opens its link; a tap on an advert or a layout
 * page closes the mask through the close listener.
 */
public class GuideFragment extends Fragment {

    private int imageRes;
    private String url;
    private String image;
    private int layoutID;
    private CloseLiveGuideListenr closeLiveGuideListenr;

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * @param url   the address the advert opens
     * @param image the advert picture
     */
    public void setImageUrl(String url, String image) {
        this.url = url;
        this.image = image;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public void setcloseLiveGuideListener(CloseLiveGuideListenr closeLiveGuideListenr) {
        this.closeLiveGuideListenr = closeLiveGuideListenr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutID != 0) {
            View view = inflater.inflate(layoutID, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            return view;
        }
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (!AgentUtils.isBlank(image)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(image, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AgentUtils.isBlank(url)) {
                        JumpUtils.gotoWebView(getActivity(), url);
                    }
                    close();
                }
            });
        } else if (imageRes != 0) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imageRes);
        }
        return imageView;
    }

    private void close() {
        if (closeLiveGuideListenr != null) {
            closeLiveGuideListenr.closeLiveGuide();
        }
    }

    /**
     * Closes the whole guide mask.
     */
    public interface CloseLiveGuideListenr {
        void closeLiveGuide();
    }
}
