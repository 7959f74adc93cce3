/*
 * Offers one static provide() method whose body is empty, so calling it does nothing.
 */
package com.ralridor.config;

public class ExtraOptions {
    public static void provide() {
    }
}
