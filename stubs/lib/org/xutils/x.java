// Replacement of xUtils3's entry point x: hands out the HTTP and image managers, which do the real work.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

public final class x {

    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();
    private static Application app;

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static class Ext {

        private Ext() {
        }

        /** Keeps the application; the managers need nothing else to start. */
        public static void init(Application application) {
            app = application;
        }
    }
}
