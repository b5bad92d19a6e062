/*
 * Callback interface whose single method, onBack, handles a back action.
 */
package com.bravevel.bravevel.fragment.live;

public interface OnBackListener {

    void onBack();
}
