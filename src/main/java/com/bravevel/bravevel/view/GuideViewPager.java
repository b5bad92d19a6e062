/*
 * Turns a finished horizontal swipe into a callback naming the neighbouring page index, leaving
 * any page change to the listener.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 集成ViewPager 拦截左右滑动事件，实现ViewPager 滑动到左右尽头时，触发其他事件
 */
public class GuideViewPager extends ViewPager {
    private OnGuideViewPagerTouchListener listenr;
    /**
     * Raw screen coordinates of the touch-down, compared with the lift-up point to measure the
     * swipe.
     */
    private double startX;
    private double startY;
    private Context context;

    public GuideViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every event is consumed and none is passed to ViewPager's own onTouchEvent, so this method
     * alone decides what a swipe does; a listener must be set before a long enough swipe ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
       switch (ev.getAction()){
           case MotionEvent.ACTION_DOWN:
               startX =ev.getRawX();
               startY = ev.getRawY();
               break;
           case MotionEvent.ACTION_MOVE:

               break;
           case MotionEvent.ACTION_UP:
                double currentX = ev.getRawX();
                double currentY = ev.getRawY();
                // The sign of disX picks the direction and the straight-line distance must reach
                // 50 pixels: down at (100, 200) and up at (40, 230) gives disX -60, disY 30 and
                // about 67, a left swipe, so on page 2 onTouchToLeft(3) is called.
                double disX = currentX - startX;
                double disY = currentY - startY;

                /*右滑动*/
                if (disX > 0) {
                    if (Math.sqrt(Math.pow(disX, 2) + Math.pow(disY, 2)) >= 50) {
                        int pos = this.getCurrentItem();
                        // On the first page a right swipe reports nothing, since pos - 1 would be
                        // negative.
                        if (pos > 0) {

                            listenr.onTouchToRight(pos - 1);
                        }
                    }

                }
                //左滑动
                if(disX<0){
                    if(Math.sqrt(Math.pow(disX, 2) + Math.pow(disY, 2)) >= 50) {
                        int pos = this.getCurrentItem();
                        if (pos <=this.getAdapter().getCount()-1) {
                            listenr.onTouchToLeft(pos + 1);
                        }


                    }

                }
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();

               break;
       }
        return true;
    }


    public void setOnGuideViewPagerTouchListener(OnGuideViewPagerTouchListener listener){
        listenr = listener;
    }

    public interface OnGuideViewPagerTouchListener{
        public void onTouchToRight(int position);
        public void onTouchToLeft(int position);

    }
}
