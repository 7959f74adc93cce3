/*
 * Fixes the server environment at release, so ServerConfig.testServer() returns false.
 */
package com.ralridor.config;

// setting
final class ServerEnvs {

    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;
}
