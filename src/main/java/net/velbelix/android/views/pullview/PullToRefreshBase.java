/*
 * Wraps a scrollable view between two LoadingLayout rows and turns vertical drags at either end
 * into a pull by scrolling this container itself: a negative scrollY reveals the header and a
 * positive one reveals the footer. onInterceptTouchEvent decides when a drag belongs to the pull
 * rather than the child. onTouchEvent then feeds each move to pullEvent, which maps finger
 * distance to scroll and picks the State, and setState updates the row on the side held in
 * mCurrentMode. Releases and onRefreshComplete animate through smoothScrollTo, whose Scroller is
 * stepped by computeScroll on each redraw.
 */
package net.velbelix.android.views.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Vertical container that wraps a scrollable view T and lets the user pull it down at its top (or
 * up at its end) to ask for a refresh. A header and a footer sit just outside the visible area;
 * pulling further than the header's height and letting go shows the loading state and calls the
 * OnRefreshListener once. The caller ends the loading state with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    /**
     * Says which ends may be pulled; DISABLED makes isPullToRefreshEnabled false, so neither touch
     * handler acts.
     */
    public enum Mode
    {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * BOTH answers true here and in showFooter, so either end may start a pull.
         */
        boolean showHeader()
        {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter()
        {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * During a drag the state moves from RESET to PULL_TO_REFRESH and between that and
     * RELEASE_TO_REFRESH; a release goes to REFRESHING past the threshold or back to RESET
     * otherwise, and onRefreshComplete takes REFRESHING back to RESET.
     */
    public enum State
    {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Pull distance is divided by this, so the content follows the finger at half speed. */
    private static final float FRICTION = 2.0f;

    /**
     * Created once in init by the subclass and never replaced; child views declared in a layout
     * are forwarded to it by addView.
     */
    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    /** The side of the pull in progress (PULL_FROM_START or PULL_FROM_END). */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    /**
     * Only setState changes this, and it ignores repeated values, so each LoadingLayout call
     * happens once per change.
     */
    private State mState = State.RESET;
    private boolean mPullToRefreshEnabled = true;
    private boolean mOverScrollEnabled = true;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

    /**
     * Vertical distance in pixels a finger must travel before a move counts as a pull, scaled for
     * the screen by the platform.
     */
    private final int mTouchSlop;
    /**
     * mInitialMotionY is the down position and stays fixed for the gesture, so pullEvent measures
     * the whole pull from it; mLastMotionY is the latest Y once dragging; mInitialMotionX only
     * tells vertical moves from horizontal ones.
     */
    private float mInitialMotionY, mLastMotionY, mInitialMotionX;
    /**
     * Set once a move has been claimed as a pull; cleared on up or cancel.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Drives the release and completion animations; computeScroll reads it on each redraw.
     */
    private final Scroller mScroller;

    private OnRefreshListener<T> mOnRefreshListener;

    public PullToRefreshBase( Context context )
    {
        this( context, (AttributeSet) null );
    }

    public PullToRefreshBase( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        mTouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
        mScroller = new Scroller( context );
        init( context, attrs );
    }

    public PullToRefreshBase( Context context, Mode mode )
    {
        // Goes through the two-argument constructor with null attrs, then applies the mode; since
        // the default is PULL_FROM_START, passing that or null leaves the mode as it was.
        this( context );
        setMode( mode );
    }

    private void init( Context context, AttributeSet attrs )
    {
        setOrientation( LinearLayout.VERTICAL );
        setGravity( Gravity.CENTER );

        // The true flag selects the pull-down texts; the order of the adds below puts the header
        // above the wrapped view and the footer below it.
        mHeaderLayout = new LoadingLayout( context, true );
        mFooterLayout = new LoadingLayout( context, false );
        mRefreshableView = createRefreshableView( context, attrs );

        int loadingHeight = dp( 60 );
        // Header and footer get a fixed 60 dp each while the wrapped view gets zero height with
        // weight 1, so it fills whatever space remains.
        addViewInternal( mHeaderLayout, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight ) );
        addViewInternal( mRefreshableView, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f ) );
        addViewInternal( mFooterLayout, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight ) );
        // Negative padding keeps header and footer just outside the visible area.
        setPadding( 0, -loadingHeight, 0, -loadingHeight );
    }

    /**
     * Calls LinearLayout's addView directly, bypassing this class's override, which would
     * otherwise send the header and footer into the wrapped view.
     */
    private void addViewInternal( View child, ViewGroup.LayoutParams params )
    {
        super.addView( child, -1, params );
    }

    /**
     * Children declared inside this view in a layout go into the refreshable view when it is a
     * ViewGroup.
     */
    @Override
    public void addView( View child, int index, ViewGroup.LayoutParams params )
    {
        // ViewGroup's shorter addView overloads end up here as well, so any of them lands in the
        // wrapped view or throws.
        if( mRefreshableView instanceof ViewGroup )
        {
            ((ViewGroup) mRefreshableView).addView( child, index, params );
        }
        else
        {
            throw new UnsupportedOperationException( "Refreshable View is not a ViewGroup so can't addView" );
        }
    }

    /**
     * Called once from inside the base constructor, before any subclass field initialisers have
     * run, so implementations must not rely on subclass fields.
     */
    protected abstract T createRefreshableView( Context context, AttributeSet attrs );

    /** True when the wrapped view shows its very first content, so a downward pull may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very last content, so an upward pull may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView()
    {
        return mRefreshableView;
    }

    public final Mode getMode()
    {
        return mMode;
    }

    /**
     * A null or unchanged mode is ignored; otherwise the content slides back to rest unless a
     * refresh is showing, while mState is left as it is.
     */
    public final void setMode( Mode mode )
    {
        if( mode != null && mode != mMode )
        {
            mMode = mode;
            if( mState != State.REFRESHING )
            {
                smoothScrollTo( 0 );
            }
        }
    }

    public final void setPullToRefreshEnabled( boolean enable )
    {
        mPullToRefreshEnabled = enable;
    }

    /**
     * Needs both the flag and a mode other than DISABLED; when this is false both touch handlers
     * return false at once and the child gets every touch.
     */
    public final boolean isPullToRefreshEnabled()
    {
        return mPullToRefreshEnabled && mMode != Mode.DISABLED;
    }

    /**
     * Kept for callers: the wrapped view's own over-scroll glow is turned on or off with it.
     */
    public final void setPullToRefreshOverScrollEnabled( boolean enabled )
    {
        mOverScrollEnabled = enabled;
        mRefreshableView.setOverScrollMode( enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER );
    }

    public final boolean isPullToRefreshOverScrollEnabled()
    {
        return mOverScrollEnabled;
    }

    public final boolean isRefreshing()
    {
        return mState == State.REFRESHING;
    }

    public final State getState()
    {
        return mState;
    }

    public final void setOnRefreshListener( OnRefreshListener<T> listener )
    {
        mOnRefreshListener = listener;
    }

    /** Ends the loading state and slides the header or footer back out of sight. */
    public final void onRefreshComplete()
    {
        // When already at rest this does nothing, so extra calls, such as a page finishing without
        // a pull, have no effect.
        if( mState != State.RESET )
        {
            setState( State.RESET );
            smoothScrollTo( 0 );
        }
    }

    /** Shows the loading header as if the user had pulled, without calling the listener. */
    public final void setRefreshing()
    {
        // Acts only when the top side may be used and no refresh is showing; mCurrentMode is
        // forced to the start side so setState updates the header and later completion treats it
        // as a top refresh.
        if( isPullToRefreshEnabled() && mMode.showHeader() && mState != State.REFRESHING )
        {
            mCurrentMode = Mode.PULL_FROM_START;
            setState( State.REFRESHING );
            smoothScrollTo( -mHeaderLayout.getHeight() );
        }
    }

    @Override
    public final boolean onInterceptTouchEvent( MotionEvent event )
    {
        if( !isPullToRefreshEnabled() )
        {
            return false;
        }
        // getActionMasked strips the pointer index, so events from a second finger compare as
        // their base action.
        int action = event.getActionMasked();
        // Up or cancel ends any claim and leaves the event to the child.
        if( action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP )
        {
            mIsBeingDragged = false;
            return false;
        }
        // Once claimed, every later move stays intercepted and is delivered to onTouchEvent.
        if( action != MotionEvent.ACTION_DOWN && mIsBeingDragged )
        {
            return true;
        }
        switch( action )
        {
        case MotionEvent.ACTION_DOWN:
            // Records the starting point without claiming, so taps and the child's own scrolling
            // still reach the child.
            mLastMotionY = mInitialMotionY = event.getY();
            mInitialMotionX = event.getX();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // While refreshing, drags are left to the child.
            if( mState == State.REFRESHING )
            {
                break;
            }
            float y = event.getY();
            // diff is measured from the down point because mLastMotionY is not moved until a pull
            // starts; oppositeDiff is horizontal travel from the down point.
            float diff = y - mLastMotionY;
            float oppositeDiff = Math.abs( event.getX() - mInitialMotionX );
            // Example: slop 16 px, finger 30 px down and 5 px sideways gives 30 > 16 and 30 > 5,
            // so a downward pull starts if the view is at its top; 30 px down and 40 px sideways
            // is left to the child.
            if( Math.abs( diff ) > mTouchSlop && Math.abs( diff ) > oppositeDiff )
            {
                if( diff > 0 && mMode.showHeader() && isReadyForPullStart() )
                {
                    // Moving mLastMotionY here only affects later checks; the pull distance is
                    // still taken from mInitialMotionY, so the first frame already includes the
                    // slop.
                    mLastMotionY = y;
                    mIsBeingDragged = true;
                    mCurrentMode = Mode.PULL_FROM_START;
                }
                else if( diff < 0 && mMode.showFooter() && isReadyForPullEnd() )
                {
                    mLastMotionY = y;
                    mIsBeingDragged = true;
                    mCurrentMode = Mode.PULL_FROM_END;
                }
            }
            break;
        }
        // Returning true takes the rest of the gesture from the child, which receives a cancel.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent( MotionEvent event )
    {
        if( !isPullToRefreshEnabled() )
        {
            return false;
        }
        switch( event.getActionMasked() )
        {
        case MotionEvent.ACTION_DOWN:
            // Reached when no child took the touch (e.g. an empty list): the gesture is kept if
            // it may become a pull.
            if( mState != State.REFRESHING && ((mMode.showHeader() && isReadyForPullStart()) || (mMode.showFooter() && isReadyForPullEnd())) )
            {
                // Records the start as the intercept path does, so the move checks below measure
                // from here.
                mLastMotionY = mInitialMotionY = event.getY();
                mInitialMotionX = event.getX();
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            // Same slop test as the intercept path but vertical only, for gestures that arrived
            // here straight from ACTION_DOWN.
            if( !mIsBeingDragged && mState != State.REFRESHING )
            {
                float diff = event.getY() - mLastMotionY;
                if( diff > mTouchSlop && mMode.showHeader() && isReadyForPullStart() )
                {
                    mIsBeingDragged = true;
                    mCurrentMode = Mode.PULL_FROM_START;
                }
                else if( diff < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd() )
                {
                    mIsBeingDragged = true;
                    mCurrentMode = Mode.PULL_FROM_END;
                }
            }
            if( mIsBeingDragged )
            {
                // From here mLastMotionY follows the finger on every move and pullEvent compares
                // it with the fixed down point.
                mLastMotionY = event.getY();
                pullEvent();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A release only counts if this gesture was claimed as a pull.
            if( mIsBeingDragged )
            {
                mIsBeingDragged = false;
                // Past the threshold: show the loading row fully on the pulled side and call the
                // listener once; the state stays REFRESHING until onRefreshComplete.
                if( mState == State.RELEASE_TO_REFRESH )
                {
                    setState( State.REFRESHING );
                    // Negative for the header so it sits fully inside the top edge, positive for
                    // the footer so it sits inside the bottom edge.
                    int target = mCurrentMode == Mode.PULL_FROM_START ? -mHeaderLayout.getHeight() : mFooterLayout.getHeight();
                    smoothScrollTo( target );
                    if( mOnRefreshListener != null )
                    {
                        mOnRefreshListener.onRefresh( this );
                    }
                }
                else
                {
                    // Released before the threshold: slide back and restore the idle texts.
                    setState( State.RESET );
                    smoothScrollTo( 0 );
                }
                return true;
            }
            break;
        }
        return false;
    }

    /** Moves the content with the finger and switches between pull and release states. */
    private void pullEvent()
    {
        int newScrollValue;
        int itemDimension;
        if( mCurrentMode == Mode.PULL_FROM_START )
        {
            // Only movement toward the pulled side counts: a start pull stays at zero or below, an
            // end pull at zero or above. Example: down at y=400, finger now at 500: min(-100, 0) /
            // 2 = -50, so the content moves 50 px down.
            newScrollValue = Math.round( Math.min( mInitialMotionY - mLastMotionY, 0 ) / FRICTION );
            itemDimension = mHeaderLayout.getHeight();
        }
        else
        {
            newScrollValue = Math.round( Math.max( mInitialMotionY - mLastMotionY, 0 ) / FRICTION );
            itemDimension = mFooterLayout.getHeight();
        }
        // scrollTo moves header, content and footer together, since all three are children of this
        // container.
        scrollTo( 0, newScrollValue );
        if( newScrollValue != 0 )
        {
            // The threshold is the loading row's height. Example: with a 120 px header, -50 gives
            // PULL_TO_REFRESH, while a 300 px pull gives -150, beyond 120, so RELEASE_TO_REFRESH;
            // at zero the state is left as it was.
            if( itemDimension >= Math.abs( newScrollValue ) )
            {
                setState( State.PULL_TO_REFRESH );
            }
            else
            {
                setState( State.RELEASE_TO_REFRESH );
            }
        }
    }

    private void setState( State state )
    {
        if( mState == state )
        {
            return;
        }
        mState = state;
        // The pull states update only the row on the current side, while RESET restores both rows
        // to their idle look.
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        switch( state )
        {
        case RESET:
            mHeaderLayout.reset();
            mFooterLayout.reset();
            break;
        case PULL_TO_REFRESH:
            layout.pullToRefresh();
            break;
        case RELEASE_TO_REFRESH:
            layout.releaseToRefresh();
            break;
        case REFRESHING:
            layout.refreshing();
            break;
        }
    }

    private void smoothScrollTo( int y )
    {
        // Stops any running animation first, so the new one starts from the current scrollY even
        // when called mid-animation.
        mScroller.forceFinished( true );
        int startY = getScrollY();
        if( startY != y )
        {
            // Runs for 200 ms; postInvalidate schedules a redraw, and each redraw calls
            // computeScroll.
            mScroller.startScroll( 0, startY, 0, y - startY, 200 );
            postInvalidate();
        }
    }

    @Override
    public void computeScroll()
    {
        // computeScrollOffset returns false once the animation is over, which ends the chain of
        // redraws.
        if( mScroller.computeScrollOffset() )
        {
            scrollTo( 0, mScroller.getCurrY() );
            postInvalidate();
        }
    }

    /**
     * The cast drops fractions: 60 dp at density 1.5 gives 90 px, and at density 1.33 gives 79 px
     * (79.8 cut to 79).
     */
    protected int dp( float value )
    {
        return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics() );
    }

    /** Text and spinner shown in the header (pull down) or footer (pull up). */
    static class LoadingLayout extends LinearLayout
    {
        /**
         * True for the top row; picks which texts reset and releaseToRefresh show.
         */
        private final boolean header;
        private final TextView text;
        private final ProgressBar progress;

        LoadingLayout( Context context, boolean header )
        {
            super( context );
            this.header = header;
            setOrientation( LinearLayout.HORIZONTAL );
            setGravity( Gravity.CENTER );
            float density = context.getResources().getDisplayMetrics().density;
            progress = new ProgressBar( context );
            int size = (int) (20 * density);
            addView( progress, new LinearLayout.LayoutParams( size, size ) );
            text = new TextView( context );
            text.setTextColor( 0xFF888888 );
            text.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14 );
            text.setPadding( (int) (8 * density), 0, 0, 0 );
            addView( text );
            // Starts in the idle look: spinner hidden and the pull text shown.
            reset();
        }

        void reset()
        {
            progress.setVisibility( View.GONE );
            text.setText( header ? "下拉刷新" : "上拉加载更多" );
        }

        /**
         * The pulling look is the same as the idle look.
         */
        void pullToRefresh()
        {
            reset();
        }

        void releaseToRefresh()
        {
            progress.setVisibility( View.GONE );
            text.setText( header ? "松开刷新" : "松开加载更多" );
        }

        /**
         * The loading text is the same for header and footer.
         */
        void refreshing()
        {
            progress.setVisibility( View.VISIBLE );
            text.setText( "加载中..." );
        }

        CharSequence getText()
        {
            return text.getText();
        }
    }

    /**
     * Called once per release past the threshold, from the touch handler.
     */
    public interface OnRefreshListener<V extends View>
    {
        void onRefresh( PullToRefreshBase<V> refreshView );
    }

    /**
     * Triggered by PullToRefreshListView's internal list; nothing in this base class calls it.
     */
    public interface OnLastItemVisibleListener
    {
        void onLastItemVisible();
    }
}
