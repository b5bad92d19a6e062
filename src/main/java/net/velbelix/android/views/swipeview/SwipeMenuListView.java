/*
 * Turns a leftward drag on a list row into a sliding menu that the list draws itself.
 * onInterceptTouchEvent and onTouchEvent both look for a move that passes the touch slop and is
 * more than twice as wide as it is tall. startSwipe then gets the row's menu from the creator,
 * builds and measures it with buildMenuView, and stores the row, menu and width in shared fields.
 * setOffset moves the row and dispatchDraw paints the menu in the gap. On release the row snaps
 * open or shut, and the next touch on an open row goes to handleTapOnOpenRow; closeMenu resets
 * every field.
 */
package net.velbelix.android.views.swipeview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows can be swiped to the left to reveal a menu of buttons made by the
 * SwipeMenuCreator. The row slides left and the menu is drawn in the space it leaves; a tap on a
 * button reports the row's position in the adapter (header rows not counted), the menu and the
 * button's index, then closes the row. Only one row is open at a time; scrolling, a tap elsewhere
 * or a new layout closes it.
 */
public class SwipeMenuListView extends ListView
{
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * System touch slop in pixels. A drag must pass it to count as a swipe or, on an open menu, as
     * something other than a tap.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Set from startSwipe until the finger lifts. While it is set, moves change the offset instead
     * of scrolling the list.
     */
    private boolean mSwiping;
    /** True while a gesture that started on an open row is handled by the menu. */
    private boolean mMenuGesture;

    /**
     * Adapter position of the open row with header rows subtracted, or INVALID_POSITION when no
     * row is open.
     */
    private int mOpenPosition = INVALID_POSITION;
    /**
     * The child view that is shifted left. Null means no row is open; closeMenu clears it together
     * with every field below.
     */
    private View mOpenRow;
    private SwipeMenu mOpenMenu;
    /**
     * The menu buttons, laid out by hand and never added as a child. They are drawn only in
     * dispatchDraw.
     */
    private LinearLayout mMenuView;
    /**
     * Measured width of the built menu, the sum of its button widths. The offset is clamped to
     * this.
     */
    private int mMenuWidth;
    /**
     * How far the open row is pulled left, in pixels, from 0 to mMenuWidth.
     */
    private int mOffset;

    public SwipeMenuListView( Context context )
    {
        super( context );
        mTouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
    }

    public SwipeMenuListView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        mTouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
    }

    public SwipeMenuListView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        mTouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
    }

    public void setMenuCreator( SwipeMenuCreator menuCreator )
    {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener( OnMenuItemClickListener onMenuItemClickListener )
    {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public boolean isMenuOpen()
    {
        // A row counts as open only once it has moved. A swipe that has started but sits at offset
        // 0 does not count.
        return mOpenRow != null && mOffset > 0;
    }

    @Override
    protected void layoutChildren()
    {
        // Rows may be rebound to other data on a new layout, so an open row is closed first.
        closeMenu();
        super.layoutChildren();
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev )
    {
        if( ev.getActionMasked() == MotionEvent.ACTION_DOWN )
        {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mMenuGesture = false;
            // Taking the DOWN here means no child ever gets this gesture, so the row under the
            // finger neither presses nor clicks.
            if( isMenuOpen() )
            {
                // Any new touch while a row is open belongs to the menu: a button or a close.
                mMenuGesture = true;
                return true;
            }
        }
        else if( ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping && mMenuCreator != null )
        {
            // A swipe needs a leftward move past the slop that is more than twice the vertical
            // move. With slop 16, dx -30 and dy 10 starts one (30 > 20), but dx -30 and dy 20 does
            // not (30 < 40).
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // When the list intercepts on a move, the child that held the touch gets a cancel, so
            // it does not also act on the gesture.
            if( dx < -mTouchSlop && Math.abs( dx ) > Math.abs( dy ) * 2 && startSwipe( (int) mDownX, (int) mDownY ) )
            {
                return true;
            }
        }
        return super.onInterceptTouchEvent( ev );
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev )
    {
        int action = ev.getActionMasked();
        if( mMenuGesture )
        {
            // After a drag has already closed the menu, mOpenRow is null, so the tap handler here
            // only closes again.
            if( action == MotionEvent.ACTION_UP )
            {
                handleTapOnOpenRow( ev.getX(), ev.getY() );
                mMenuGesture = false;
            }
            else if( action == MotionEvent.ACTION_MOVE && (Math.abs( ev.getX() - mDownX ) > mTouchSlop || Math.abs( ev.getY() - mDownY ) > mTouchSlop) )
            {
                // A drag is not a tap on a button: it only closes the menu.
                closeMenu();
            }
            else if( action == MotionEvent.ACTION_CANCEL )
            {
                mMenuGesture = false;
            }
            // Every event of a menu gesture is consumed, so the list neither scrolls nor clicks
            // during it.
            return true;
        }
        if( action == MotionEvent.ACTION_DOWN )
        {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
        }
        else if( action == MotionEvent.ACTION_MOVE )
        {
            if( !mSwiping && mMenuCreator != null )
            {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if( dx < -mTouchSlop && Math.abs( dx ) > Math.abs( dy ) * 2 && startSwipe( (int) mDownX, (int) mDownY ) )
                {
                    // The list itself already owns this touch and may have started scrolling or
                    // pressing. A cancel copy stops that before the swipe takes over.
                    cancelSuperTouch( ev );
                }
            }
            if( mSwiping )
            {
                // The offset follows the finger from the down point. A finger 80 px left of where
                // it went down gives 80, which setOffset clamps to 0..mMenuWidth.
                setOffset( (int) (mDownX - ev.getX()) );
                return true;
            }
        }
        else if( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL )
        {
            if( mSwiping )
            {
                mSwiping = false;
                // Release snaps at the halfway point. With a 200 px menu, an offset of 101 opens
                // it fully and 100 or less closes it.
                if( mOffset > mMenuWidth / 2 )
                {
                    setOffset( mMenuWidth );
                }
                else
                {
                    closeMenu();
                }
                return true;
            }
        }
        return super.onTouchEvent( ev );
    }

    private void cancelSuperTouch( MotionEvent ev )
    {
        // A copy is changed and sent, so the caller's event keeps its action. The copy is recycled
        // once the list has seen it.
        MotionEvent cancel = MotionEvent.obtain( ev );
        cancel.setAction( MotionEvent.ACTION_CANCEL );
        super.onTouchEvent( cancel );
        cancel.recycle();
    }

    /** Builds the menu of the row under (x, y); false when that row has no menu items. */
    private boolean startSwipe( int x, int y )
    {
        int position = pointToPosition( x, y );
        if( position == INVALID_POSITION )
        {
            return false;
        }
        // Headers come before adapter rows, so they are subtracted. Example: 1 header, 10 items
        // and 1 footer give a count of 12; list position 1 becomes 0, and the footer at 11 becomes
        // 10, which is not below 12-1-1 and is rejected.
        int adapterPosition = position - getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        if( adapter == null || adapterPosition < 0 || adapterPosition >= adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount() )
        {
            return false;
        }
        SwipeMenu menu = new SwipeMenu( getContext() );
        // The creator sees the row's view type, so different kinds of row can get different menus
        // or none.
        menu.setViewType( adapter.getItemViewType( position ) );
        mMenuCreator.create( menu );
        if( menu.getMenuItems().isEmpty() )
        {
            return false;
        }
        // Children are indexed from the first visible row, so the list position is shifted to find
        // the on-screen view.
        View row = getChildAt( position - getFirstVisiblePosition() );
        if( row == null )
        {
            return false;
        }
        // Any row still open is shut and reset before the new row's state is stored.
        closeMenu();
        mOpenRow = row;
        mOpenPosition = adapterPosition;
        mOpenMenu = menu;
        mMenuView = buildMenuView( menu, row.getHeight() );
        mMenuWidth = mMenuView.getMeasuredWidth();
        mSwiping = true;
        // Asks the list's parents not to intercept the rest of this gesture while the row follows
        // the finger.
        requestDisallowInterceptTouchEvent( true );
        return true;
    }

    private LinearLayout buildMenuView( SwipeMenu menu, int height )
    {
        LinearLayout layout = new LinearLayout( getContext() );
        layout.setOrientation( LinearLayout.HORIZONTAL );
        for( SwipeMenuItem item : menu.getMenuItems() )
        {
            LinearLayout button = new LinearLayout( getContext() );
            button.setOrientation( LinearLayout.VERTICAL );
            button.setGravity( Gravity.CENTER );
            button.setBackgroundDrawable( item.getBackground() );
            if( item.getIcon() != null )
            {
                ImageView icon = new ImageView( getContext() );
                icon.setImageDrawable( item.getIcon() );
                button.addView( icon );
            }
            if( !TextUtils.isEmpty( item.getTitle() ) )
            {
                TextView title = new TextView( getContext() );
                title.setText( item.getTitle() );
                title.setGravity( Gravity.CENTER );
                if( item.getTitleSize() > 0 )
                {
                    title.setTextSize( TypedValue.COMPLEX_UNIT_SP, item.getTitleSize() );
                }
                title.setTextColor( item.getTitleColor() );
                button.addView( title );
            }
            // Each button is as wide as its item and as tall as the row.
            layout.addView( button, new LinearLayout.LayoutParams( item.getWidth(), height ) );
        }
        // The menu is never attached to a window, so it is measured and laid out here. Its width
        // is left free to become the sum of the buttons, and its height is fixed to the row's.
        layout.measure( MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED ), MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY ) );
        layout.layout( 0, 0, layout.getMeasuredWidth(), height );
        return layout;
    }

    private void setOffset( int offset )
    {
        if( mOpenRow == null )
        {
            return;
        }
        // Keeps the row between its own place and the full menu width. With a 200 px menu, -20
        // gives 0 and 250 gives 200.
        mOffset = Math.max( 0, Math.min( mMenuWidth, offset ) );
        mOpenRow.setTranslationX( -mOffset );
        // Makes dispatchDraw run again and paint the menu at the new offset.
        invalidate();
    }

    public void closeMenu()
    {
        if( mOpenRow != null )
        {
            // The row view can be reused for other data, so its shift is undone before it is let
            // go.
            mOpenRow.setTranslationX( 0 );
        }
        mOpenRow = null;
        mOpenMenu = null;
        mMenuView = null;
        mOpenPosition = INVALID_POSITION;
        mOffset = 0;
        mMenuWidth = 0;
        invalidate();
    }

    private void handleTapOnOpenRow( float x, float y )
    {
        View row = mOpenRow;
        // The hit area is the row's height band, from the row's right edge minus the offset to the
        // right.
        if( row != null && y >= row.getTop() && y < row.getBottom() && x >= row.getRight() - mOffset )
        {
            // Which button: walk the buttons from the menu's left edge.
            float menuX = x - (row.getRight() - mOffset);
            int index = -1;
            // Example: row right edge 1080, offset 200, tap at x 1000 gives menuX 120. That falls
            // in the second button when each button is 100 wide.
            for( int i = 0; i < mMenuView.getChildCount(); i++ )
            {
                View button = mMenuView.getChildAt( i );
                if( menuX >= button.getLeft() && menuX < button.getRight() )
                {
                    index = i;
                    break;
                }
            }
            // Position and menu are saved before closeMenu clears them, so the listener still gets
            // them and runs with the row already shut.
            int position = mOpenPosition;
            SwipeMenu menu = mOpenMenu;
            closeMenu();
            // index stays -1 when the tap hits no button, and then nothing is reported.
            if( index >= 0 && mOnMenuItemClickListener != null )
            {
                mOnMenuItemClickListener.onMenuItemClick( position, menu, index );
            }
            return;
        }
        closeMenu();
    }

    @Override
    protected void dispatchDraw( Canvas canvas )
    {
        // Children are drawn first, so the menu paints over the gap their shifted row leaves.
        super.dispatchDraw( canvas );
        if( mOpenRow != null && mMenuView != null && mOffset > 0 )
        {
            int save = canvas.save();
            // The clip shows only the strip the offset has uncovered. The translate puts the
            // menu's left edge where the row now ends.
            canvas.clipRect( mOpenRow.getRight() - mOffset, mOpenRow.getTop(), mOpenRow.getRight(), mOpenRow.getBottom() );
            canvas.translate( mOpenRow.getRight() - mOffset, mOpenRow.getTop() );
            mMenuView.draw( canvas );
            canvas.restoreToCount( save );
        }
    }

    public interface OnMenuItemClickListener
    {
        void onMenuItemClick( int position, SwipeMenu menu, int index );
    }
}
