package com.lordelor.mall.config

import java.net.URLEncoder

/**
 * Every address the app uses, built on one server address: the API under "api/", web pages
 * under "h5/", images and videos under "static/".
 */
object UrlConfig {

    /**
     * The server, e.g. "http://127.0.0.1:8080/". Defaults to the system property "mall.server";
     * a trailing "/" is added when missing.
     */
    @JvmStatic
    var server: String = withSlash(System.getProperty("mall.server") ?: "http://mall-server.invalid/")
        set(value) {
            field = withSlash(value)
        }

    private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"

    private fun encode(value: String?) = URLEncoder.encode(value ?: "", "UTF-8")

    @JvmStatic
    fun apiBaseUrl() = server + "api/"

    @JvmStatic
    fun agreementUrl() = server + "h5/agreement"

    @JvmStatic
    fun privacyPolicyUrl() = server + "h5/privacy"

    @JvmStatic
    fun articleDetailUrl(articleId: String?) = server + "h5/article?id=" + encode(articleId)

    @JvmStatic
    fun childDetailUrl(childId: String?) = server + "h5/child?id=" + encode(childId)

    @JvmStatic
    fun recordUrl(childId: String?) = server + "h5/record?childId=" + encode(childId)

    @JvmStatic
    fun recordListUrl() = server + "h5/records"

    @JvmStatic
    fun encyclopediasUrl(tagId: String?, tagName: String?) =
        server + "h5/baike?id=" + encode(tagId) + "&name=" + encode(tagName)

    @JvmStatic
    fun padBindUrl(sn: String?) = server + "h5/pad/bind?sn=" + encode(sn)

    @JvmStatic
    fun padDetailUrl(padId: String?) = server + "h5/pad/detail?id=" + encode(padId)

    @JvmStatic
    fun padWeeklyUrl(padId: String?) = server + "h5/pad/weekly?id=" + encode(padId)

    @JvmStatic
    fun qaGifUrl() = server + "static/qa.gif"

    @JvmStatic
    fun invGifUrl() = server + "static/invite.gif"

    @JvmStatic
    fun timelineVideoUrl() = server + "static/timeline.mp4"

    @JvmStatic
    val demoVideoUrl: String
        get() = server + "static/demo.mp4"
}
