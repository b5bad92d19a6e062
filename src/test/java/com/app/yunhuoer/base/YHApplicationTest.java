/*
 * Checks the application Robolectric creates from the manifest. The static accessor must return
 * it, and its event bus, image loader and network job manager must exist after start-up. The
 * per-jid sync flags and counters must lock and release apart from the signal-sync ones, and
 * configXmppConnection must turn a host:port server setting into the connection's configuration.
 */
package com.app.yunhuoer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application from the manifest starts, and the shared state it keeps for the sync chain and
 * the XMPP login behaves as the services rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class YHApplicationTest {

    @Test
    public void manifestApplicationStartsAndSetsUpTheLibraries() {
        // The cast holds only if the manifest names YHApplication as its application class.
        YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();
        assertSame(app, YHApplication.get());
        assertNotNull(app.getEventBus());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(app.getNetJobManager());
    }

    @Test
    public void notifiesDuringARunningSyncAreCountedUntilReleased() {
        YHApplication app = YHApplication.get();
        String jid = "1001@im.example";
        // A fresh application has no sync running for this jid.
        assertFalse(app.getSyncRun(jid));
        app.lockSyncRun(jid);
        app.lockSyncArc(jid);
        app.lockSyncArc(jid);
        assertTrue(app.getSyncRun(jid));
        // Each lockSyncArc call adds one, so two calls give 2.
        assertEquals(2, app.getSyncArc(jid));
        // the signal sync keeps its own flags
        assertFalse(app.getSigSyncRun(jid));
        assertEquals(0, app.getSigSyncArc(jid));

        app.releaseSyncRun(jid);
        // One release takes the count from 2 straight to 0, so it clears the count rather than
        // taking one off.
        app.releaseSyncArc(jid);
        assertFalse(app.getSyncRun(jid));
        assertEquals(0, app.getSyncArc(jid));
    }

    @Test
    public void xmppConnectionIsBuiltFromTheServerSetting() {
        YHApplication app = YHApplication.get();
        app.configXmppConnection("1001", "tok", "mobile", "127.0.0.1:15222", "Pixel", "dev-1", "2");
        ConnectionConfiguration conf = app.getXMPPConnection().getConfiguration();
        assertEquals("127.0.0.1", conf.getHost());
        assertEquals(15222, conf.getPort());
        // The service name is not part of the server argument; the application supplies it itself.
        assertEquals("im.example", conf.getServiceName());
        assertEquals("1001", conf.getUsername());
        assertEquals("tok", conf.getPassword());
        assertEquals("mobile", conf.getResource());
        assertEquals("dev-1", conf.getDev_id());
        assertEquals("2", conf.getLogin_type());

        // With no port in the server setting, the port falls back to 5222.
        app.configXmppConnection("1001", "tok", "mobile", "127.0.0.1", "Pixel", "dev-1", "1");
        assertEquals(5222, app.getXMPPConnection().getConfiguration().getPort());
    }
}
