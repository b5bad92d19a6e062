/*
 * Callback that asks its implementer to refresh, passing a refresh type string.
 */
package com.bravevel.bravevel.activity.live.base;

public interface ForWardRefreshListener {

    void refreshActivity(String refreshType);
}
