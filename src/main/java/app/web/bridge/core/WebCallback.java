package app.web.bridge.core;

/** Answers one bridge call from a page: the result goes to the page's JavaScript callback. */
public interface WebCallback {
    void complete(Object result);
}
