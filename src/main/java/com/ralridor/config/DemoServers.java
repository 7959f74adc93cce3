/*
 * Builds the API base address by choosing the test or release root through
 * ServerConfig.testServer(), then appends a fixed path for chat room calls.
 */
package com.ralridor.config;

public class DemoServers {

    private static final String API_SERVER = "https://app.netease.im/api/";
    private static final String API_SERVER_TEST = "https://apptest.netease.im/api/";

    public static final String apiServer() {
        // With ServerEnvs.SERVER set to REL, testServer() is false, so the release root is
        // returned.
        return ServerConfig.testServer() ? API_SERVER_TEST : API_SERVER;
    }

    // chat room demo server
    public static final String chatRoomAPIServer(){
        return apiServer() + "chatroom/";
    }

}
