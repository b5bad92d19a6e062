package com.galravan.widget;

/**
 * Text item source for a wheel, with a count and a widest-length hint.
 */
public interface WheelAdapter {
	/** Item count */
	int getItemsCount();

	/**
	 * Get a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the item text
	 */
	String getItem(int index);

	/**
	 * Maximum length of values of wheel items. For example, it's 5 if
	 * collections contains [1, 32, 543, 9999, 10000].
	 * 
	 * @return max length of values
	 */
	int getMaximumLength();
}
