/*
 * Builds a row of equal-width tab items, each inflated from a layout holding a label, an icon
 * checkbox and a count badge, and ties them to a MainActivityViewPager. Tapping any tab but index
 * 2 moves the pager to that page without animation. Each page change resets every tab to the
 * normal colour and unchecked, highlights the selected one, then forwards the event to an optional
 * PageChangeListener. The badge setters address fixed child indexes 1, 3 and 4, so tabs must be
 * built with setTabItemTitles first, and tab order decides which badge each setter drives.
 */
package net.velbelix.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.appbase.R;

import java.util.List;

import net.velbelix.android.views.swipeview.MainActivityViewPager;

public class ViewPagerMenu extends LinearLayout
{
    /**
     * Colour resource ids, resolved through getResources().getColor each time they are applied.
     */
    private static final int COLOR_TEXT_NORMAL_ID = R.color.black;
    private static final int COLOR_TEXT_HIGHLIGHTCOLOR = R.color.common_orange;

    public MainActivityViewPager mViewPager;
    private List<String> mTabTitles;
    private List<Integer> mTabImages;
    /**
     * Starting badge counts, one per tab, kept in the same order as titles and images.
     */
    public List<Integer> mViewCount;


    private PageChangeListener onPageChangeListener;

    private int mTabVisibleCount = 5;
    Context context;

    public interface PageChangeListener
    {
        public void onPageSelected( int position );

        public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels );

        public void onPageScrollStateChanged( int state );
    }

    public ViewPagerMenu( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        this.context = context;
    }

    public ViewPagerMenu( Context context )
    {
        // Chains through the two-argument constructor to the three-argument one with defStyle 0.
        this( context, null );
        this.context = context;
    }

    public ViewPagerMenu( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
        this.context = context;
    }

    /**
     * 设置可见的TAB数量
     *
     * @param count
     */
    public void setVisibleTabCount( int count )
    {
        this.mTabVisibleCount = count;
    }

    /**
     * 设置tab的标题内容 可选，可以自己在布局文件中写死
     *
     * @param texts
     * @param imgs
     * @param mViewCount
     */
    public void setTabItemTitles( List<String> texts, List<Integer> imgs, List<Integer> mViewCount )
    {
        // Rebuilds only when imgs and mViewCount are non-empty; mViewCount must not be null, and
        // imgs and mViewCount must be at least as long as texts, since index i is read from all
        // three lists. A null count entry throws on unboxing.
        if( imgs != null && imgs.size() > 0 && mViewCount.size() > 0 )
        {
            // Clears old tabs, so a second call replaces the row rather than appending to it.
            this.removeAllViews();

            this.mTabTitles = texts;
            this.mTabImages = imgs;
            this.mViewCount = mViewCount;

            for( int i = 0; i < texts.size(); i++ )
            {
                this.addView( generateTextView( texts.get( i ), imgs.get( i ), mViewCount.get( i ) ) );
            }
            // Called after every tab is added, because setItemClickEvent walks the current
            // children.
            setItemClickEvent();
        }
    }


    public void setChatNotice( int temToChat, int type )
    {
    	// Child 3 is the fourth tab, whose layout must contain both badge views.
    	LinearLayout view = (LinearLayout) this.getChildAt( 3 );
    	TextView countTxt = (TextView) view.findViewById( R.id.view_menu_item_txt_tip );
    	TextView countTxtForContact = (TextView) view.findViewById( R.id.view_menu_item_txt_tip_for_contact );
    	// Type 0 drives the contact badge, only shown or hidden with no number; type 1 drives the
    	// numbered badge; any other type changes nothing.
    	if(type == 0)
    	{
            countTxtForContact.setVisibility(View.VISIBLE);
            if( temToChat == 0 )
            {
                countTxtForContact.setVisibility( View.GONE );
            }
            else
            {
                countTxtForContact.setVisibility( View.VISIBLE );
            }
    	}
    	else if(type == 1)
    	{
            if( temToChat == 0 )
            {
                countTxt.setVisibility( View.GONE );
            }
            else
            {
                countTxt.setVisibility( View.VISIBLE );
                // Counts above 99 are capped: 150 shows 99+, 99 shows 99, and 0 hides the badge.
                if( temToChat > 99 )
                {
                    countTxt.setText( "99+" );
                }
                else
                {
                    countTxt.setText( String.valueOf( temToChat ) );
                }
            }
    	}
    }

    /**
     * 设置云圈面板的通知
     *
     * @param temToYun
     */
    public void setYunQuanNotice( int temToYun )
    {
        // Child 1 is the second tab; this badge is only shown or hidden and keeps whatever text it
        // already had.
        LinearLayout view = (LinearLayout) this.getChildAt( 1 );
        TextView countTxt = (TextView) view.findViewById( R.id.view_menu_item_txt_tip );

        if( temToYun == 0 )
        {
            countTxt.setVisibility( View.GONE );
        }
        else
        {
            countTxt.setVisibility( View.VISIBLE );
        }
    }

    /**
     * 设置游客面板的通知
     *
     * @param temToGuest
     */
    public void setGuestNotice( int temToGuest )
    {
        // Child 4 is the fifth tab; unlike the chat badge the number is not capped, so 150 shows
        // 150.
        LinearLayout view = (LinearLayout) this.getChildAt( 4 );
        TextView countTxt = (TextView) view.findViewById( R.id.view_menu_item_txt_tip );

        if( temToGuest == 0 )
        {
            countTxt.setVisibility( View.GONE );
        }
        else
        {
            countTxt.setVisibility( View.VISIBLE );
            countTxt.setText( String.valueOf( temToGuest ) );
        }

    }

    /**
     * 设置监听
     *
     * @param pageChangeListener
     */
    public void setOnPageChangeListener( PageChangeListener pageChangeListener )
    {
        this.onPageChangeListener = pageChangeListener;
    }

    /**
     * 设置关联的ViewPager
     *
     * @param mViewPager
     * @param pos
     */
    public void setViewPager( MainActivityViewPager mViewPager, int pos )
    {
        this.mViewPager = mViewPager;
        // Replaces any page change listener already on the pager; outside code listens through
        // setOnPageChangeListener, which this listener forwards to.
        mViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected( int position )
            {
                // Reset first so that exactly one tab is highlighted after each change.
                resetTextViewColor();
                highLightTextView( position );

                if( onPageChangeListener != null )
                {
                    onPageChangeListener.onPageSelected( position );
                }
            }

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
            {
                if( onPageChangeListener != null )
                {
                    onPageChangeListener.onPageScrolled( position, positionOffset, positionOffsetPixels );
                }
            }

            @Override
            public void onPageScrollStateChanged( int state )
            {
                if( onPageChangeListener != null )
                {
                    onPageChangeListener.onPageScrollStateChanged( state );
                }
            }
        } );

        // The pager need not call onPageSelected here, for example when pos is already current, so
        // the tab is highlighted directly on the next line.
        mViewPager.setCurrentItem( pos, false );
        highLightTextView( pos );
    }

    /**
     * 根据pos高亮text，并设置文本为高亮颜色
     *
     * @param position
     */
    protected void highLightTextView( int position )
    {
        // A position with no child is skipped, since getChildAt returns null and instanceof is
        // false for null.
        View view = getChildAt( position );
        if( view instanceof LinearLayout )
        {
            TextView txt = (TextView) view.findViewById( R.id.view_menu_item_txt );
            CheckBox chx = (CheckBox) view.findViewById( R.id.view_menu_item_chx );

            txt.setTextColor( getResources().getColor( COLOR_TEXT_HIGHLIGHTCOLOR ) );
            chx.setChecked( true );
        }
    }

    /**
     * 重置文本颜色
     */
    private void resetTextViewColor()
    {
        // Every LinearLayout child goes back to the normal colour and unchecked state.
        for( int i = 0; i < getChildCount(); i++ )
        {
            View view = getChildAt( i );
            if( view instanceof LinearLayout )
            {
                TextView txt = (TextView) view.findViewById( R.id.view_menu_item_txt );
                CheckBox chx = (CheckBox) view.findViewById( R.id.view_menu_item_chx );
                txt.setTextColor( getResources().getColor( COLOR_TEXT_NORMAL_ID ) );
                chx.setChecked( false );
            }
        }
    }

    /**
     * 设置每个Item的点击事件
     */
    public void setItemClickEvent()
    {
        int cCount = getChildCount();
        for( int i = 0; i < cCount; i++ )
        {
            // mViewPager is read only when a tab is tapped, so setViewPager must have been called
            // by then or the tap throws.
            if( i != 2 ) // 中间的Tab不响应点击
            {
                // Copied into a final local so each listener captures its own index.
                final int j = i;
                View view = getChildAt( i );
                view.setOnClickListener( new OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        // No animation; the pager's listener then moves the highlight.
                        mViewPager.setCurrentItem( j, false );
                    }
                } );
            }
        }
    }

    /**
     * 根据标题生成我们的TextView（标题及通知）
     *
     * @param text
     * @return
     */
    private LinearLayout generateTextView( String text, Integer integer, int countText )
    {

        // Inflated with a null parent, so the root's own layout params are dropped and set again
        // below.
        LinearLayout view = (LinearLayout) LayoutInflater.from( getContext() ).inflate( R.layout.view_menu_item, null );

        TextView txt = (TextView) view.findViewById( R.id.view_menu_item_txt );
        CheckBox chx = (CheckBox) view.findViewById( R.id.view_menu_item_chx );
        TextView countTxt = (TextView) view.findViewById( R.id.view_menu_item_txt_tip );

        // The badge starts hidden and stays hidden when integer is null.
        countTxt.setVisibility( View.GONE );

        // Without an image the item keeps its layout defaults: no title text, no icon and no
        // badge.
        if( integer != null )
        {
            txt.setText( text );
            chx.setBackgroundResource( integer );

            if( countText == 0 )
            {
                countTxt.setVisibility( View.GONE );
            }
            else
            {
                countTxt.setVisibility( View.VISIBLE );
                countTxt.setText( String.valueOf( countText ) );
            }
        }

        // Width 0 with weight 1 splits the row equally, so five tabs each get one fifth of the
        // width.
        LayoutParams lp = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        lp.width = 0;
        lp.weight = 1;
        view.setLayoutParams( lp );
        return view;
    }
}
