package com.bravevel.bravevel;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.Zone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import standin.http.UploadRoutes;

/**
 * Points the storage SDK's uploads at the stand-in: every Configuration the app builds (the jobs
 * build theirs with the SDK's default zone, whose hosts and addresses are outside) gets the zone
 * 127.0.0.1 and the port of the stand-in's upload host (UploadRoutes.port()). Every Robolectric run has
 * it (robolectric.properties names it with its package), so no upload leaves this machine.
 */
@Implements(value = Configuration.Builder.class, isInAndroidSdk = false)
public class ShadowUploadConfiguration {

    private static final Zone HERE = new Zone("127.0.0.1", "127.0.0.1", "127.0.0.1", "127.0.0.1");

    @RealObject
    private Configuration.Builder real;

    @Implementation
    protected Configuration build() {
        try {
            real.zone(HERE).upPort(UploadRoutes.port());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return reflector(BuilderReflector.class, real).build();
    }

    @ForType(Configuration.Builder.class)
    interface BuilderReflector {
        @Direct
        Configuration build();
    }
}
