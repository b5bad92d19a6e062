/*
 * Callback pair for a drop-down menu being shown and dismissed.
 */
package com.baiiu.filter.interfaces;

public interface OnDropDownMenuChangeListener {
    void OnShow();
    void OnDismiss();
}
