/*
 * Feeds failures straight into a NetworkJob's onResultError and counts the NetworkEvents posted on
 * the app's event bus. The test object registers itself as the subscriber through onEvent. A body
 * with the rejection code must give exactly one TokenNotAvailableEvent, and a failure with no
 * response must give one event of another kind.
 */
package com.app.yunhuoer.base;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.event.NetworkEvent;
import com.app.yunhuoer.base.event.TokenNotAvailableEvent;
import com.app.yunhuoer.base.job.NetworkJob;
import com.path.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A server error body with code 32770 (token rejected) raises TokenNotAvailableEvent; other
 * failures only report the failed job.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobTest {

    private final List<NetworkEvent> events = new ArrayList<NetworkEvent>();

    /**
     * Subscriber method the event bus calls with each event. JUnit makes a new instance per test,
     * so events starts empty each time.
     */
    public void onEvent(NetworkEvent event) {
        events.add(event);
    }

    private static class FailingJob extends NetworkJob {
        FailingJob() {
            // Params(1) sets the job's priority. The job is never queued and serves only to reach
            // onResultError.
            super(new Params(1));
        }

        void fail(VolleyError error) {
            onResultError(error);
        }
    }

    @Before
    public void setUp() {
        YHApplication.get().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        YHApplication.get().getEventBus().unregister(this);
    }

    private int tokenEvents() {
        int n = 0;
        for (NetworkEvent e : events) {
            if (e instanceof TokenNotAvailableEvent) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void rejectedTokenIsAnnounced() {
        byte[] body = "{\"error\":{\"code\":32770,\"description\":\"token invalid\"}}".getBytes();
        new FailingJob().fail(new VolleyError(new NetworkResponse(body)));
        assertEquals(1, tokenEvents());
    }

    @Test
    public void failureWithoutBodyOnlyReportsTheJob() {
        new FailingJob().fail(new VolleyError("timeout"));
        assertEquals(0, tokenEvents());
        assertEquals(1, events.size());
    }
}
