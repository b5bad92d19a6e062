/*
 * Binds a header card that holds a swipeable image pager with a circle page indicator. Each bind
 * clears and refills the holder's photo list with four fixed photo items. It then wraps that list
 * in a new SlideImageAdapter, resets the pager to page 0 and attaches the indicator at page 0. The
 * indicator is hidden only when the list holds one item or none.
 */
package com.bravevel.bravevel.activity.live.base.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.adapter.SlideImageAdapter;
import com.bravevel.bravevel.model.PhotoItemModel;
import com.bravevel.bravevel.view.LockableViewPager;

import java.util.ArrayList;
import java.util.List;

public class CardHeaderMyHolder extends BaseCardHolder {
    public static final int VIEW_CARD_MY_HOLDER = R.layout.layout_card_homepage_huo;

    public ImageView head;
    public TextView name;
    public TextView comment;
    public TextView address;
    public TextView tag;

    public ImageView image;
    public TextView content;

    public LockableViewPager viewPager;
    public CirclePageIndicator pageIndicator;
    private SlideImageAdapter imageAdapter;
    /**
     * This list is shared across binds. It is cleared at the start of each bind so that items do
     * not pile up when a recycled holder is bound again.
     */
    private List<PhotoItemModel> list = new ArrayList<PhotoItemModel>();
    public View view;

    public CardHeaderMyHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createItemView(View itemView) {
        // The root item view is kept in a public field so callers can reach it.
        view = itemView;
        head = (ImageView) itemView.findViewById(R.id.head);
        name = (TextView) itemView.findViewById(R.id.name);
        comment = (TextView) itemView.findViewById(R.id.comment);
        address = (TextView) itemView.findViewById(R.id.address);
        tag = (TextView) itemView.findViewById(R.id.tag);

        viewPager = (LockableViewPager) itemView.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.viewPageIndicator);

    }

    @Override
    public void onBindViewHolder(RecyclerDataModel data, int position) {
        // TODO 填充数据

        list.clear();
        list.add(new PhotoItemModel("http://file3.u148.net/2011/4/images/1302139127832.jpg",
                "http://file3.u148.net/2011/4/images/1302139127832.jpg"));
        list.add(new PhotoItemModel("http://file3.u148.net/2011/4/images/1302139131446.jpg",
                "http://file3.u148.net/2011/4/images/1302139131446.jpg"));
        list.add(new PhotoItemModel("http://file3.u148.net/2011/4/images/1302139115130.jpg",
                "http://file3.u148.net/2011/4/images/1302139115130.jpg"));
        list.add(new PhotoItemModel("http://file3.u148.net/2011/4/images/1302139153715.jpg",
                "http://file3.u148.net/2011/4/images/1302139153715.jpg"));
        // A new adapter is created on each bind over the same list instance, and the pager is
        // reset to the first page.
        imageAdapter = new SlideImageAdapter(list);
        viewPager.setAdapter(imageAdapter);

        viewPager.setCurrentItem(0);

        // With four pages and a limit of 2, the pager keeps up to two pages on either side of the
        // current one alive. From page 0 that means pages 1 and 2.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The indicator is attached after the adapter is set, so it can read the page count from
        // the pager.
        pageIndicator.setViewPager(viewPager, 0);
        // The indicator is hidden when there is at most one page.
        if (list.size() <= 1) {
            pageIndicator.setVisibility(View.GONE);
        }

    }
}
