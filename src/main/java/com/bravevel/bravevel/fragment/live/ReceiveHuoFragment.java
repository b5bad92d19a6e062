/*
 * Reuses SendHuoFragment's list, paging and event handling for the received-jobs view. Returning
 * false from isSendHuo makes party_time drive the paging cursor, and the URL comes from the
 * POST_HUO_LIST template, which takes no user id.
 */
package com.bravevel.bravevel.fragment.live;

import com.bravevel.bravevel.utils.ServerConstants;

public class ReceiveHuoFragment extends SendHuoFragment {

    public static final String TAG = "YH-ReceiveHuoFragment";

    @Override
    protected boolean isSendHuo() {
        return false;
    }

    @Override
    protected String getApiUrl(long startTime, long endTime) {
        // Uses the same 20-item page size that the parent's notifyChange relies on.
        int count = 20;
        int page = 1;
        int tab = 7;

        return String.format(ServerConstants.Path.POST_HUO_LIST(getActivity()),
                startTime,
                endTime,
                count,
                page,
                tab
        );
    }

    @Override
    protected CharSequence getTitle() {
        return "我接的活";
    }

}
