package net.velbelix.android.views.swipeview;

/**
 * Fills the swipe menu of a row; a menu left empty means the row cannot be swiped.
 */
public interface SwipeMenuCreator
{
    void create( SwipeMenu menu );
}
