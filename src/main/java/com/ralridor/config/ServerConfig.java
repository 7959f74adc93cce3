/*
 * Reports whether the test server is in use by comparing the environment constant in ServerEnvs
 * with TEST, and defines the three environments.
 */
package com.ralridor.config;

final class ServerConfig {

    public static boolean testServer() {
        return ServerEnvs.SERVER == ServerEnv.TEST;
    }

    public enum ServerEnv {
        TEST("t"),
        PRE_REL("p"),
        REL("r");

        /**
         * One-letter tag set by the constructor for each constant.
         */
        String tag;

        ServerEnv(String tag) {
            this.tag = tag;
        }
    }
}
