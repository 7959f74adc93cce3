// Stand-in for the third-party sign-in service's settings.
package com.umeng.socialize;

public final class Config {

    /** The Weibo sign-in redirect address. */
    public static String REDIRECT_URL = "";

    private Config() {
    }
}
