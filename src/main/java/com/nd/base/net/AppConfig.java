package com.nd.base.net;

/**
 * Switches of the HTTP layer.
 */
public class AppConfig {
    /** When true, every request and response is logged with its body. */
    public static boolean debug = false;
}
