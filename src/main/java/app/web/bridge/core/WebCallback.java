package app.web.bridge.core;

/** The answer channel of one bridge call from a page (the bridge methods of this app answer nothing). */
public interface WebCallback {
}
