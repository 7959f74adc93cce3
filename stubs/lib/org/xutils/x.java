// Replacement of xUtils3's entry point x: hands out the HTTP and image managers, which do the real work.
package org.xutils;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

public final class x {

    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }
}
