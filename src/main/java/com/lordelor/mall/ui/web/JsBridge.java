/*
 * Lets JavaScript in a page drive native actions: each @JavascriptInterface method takes the call
 * argument, turns its toString() into a JSONObject and hands the work to AppContext.post instead
 * of doing it inside the JavaScript call. Navigation calls first ask the optional
 * NavigationListener and fall back to the hosting Activity or the WebView's own history. Image
 * saving runs in two stages: a background thread downloads the file through Glide, then a posted
 * task copies it into the app's pictures folder and registers it with the gallery. None of the
 * shown methods reply through the WebCallback argument.
 */
package com.lordelor.mall.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.cy.widgetlibrary.utils.FileCopyUtil;
import com.lordelor.mall.auth.LogoutHelper;
import com.lordelor.mall.thirdparty.WeixinShare;
import com.lordelor.mall.ui.expert.ExpertActivity;
import com.lordelor.mall.ui.publish.PublishActivity;
import com.nd.base.AppContext;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.web.bridge.core.BridgeBase;
import app.web.bridge.core.WebCallback;

public class JsBridge extends BridgeBase {

    WebView webView;
    /**
     * May be null; closeWindow and goBack then act on the activity and the WebView directly
     * instead of delegating.
     */
    NavigationListener listener;

    public JsBridge(Activity activity, WebView webView, NavigationListener listener) {
        super(activity);
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    @JavascriptInterface
    public void closeWindow(final Object obj, WebCallback callback) {

        // With a listener, closing is left to onClose; without one the whole hosting activity
        // finishes.
        AppContext.post(new Runnable() {
            @Override
            public void run() {

                if(listener != null) {
                    listener.onClose();
                } else {
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void goBack(final Object obj, WebCallback callback) {

        // Without a listener, WebView history is tried first, so the activity only handles back
        // once the page has no earlier entry.
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onBackPressed();
                } else {
                    if(webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        activity.onBackPressed();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void openWebView(final Object obj, WebCallback callback) {

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // getString, unlike the optString used elsewhere, throws when "url" is
                    // missing; the exception is caught below and no page is opened.
                    String url = json.getString("url");
                    CommWebActivity.start(activity, url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void saveImage(final Object obj, WebCallback callback) {

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // optString yields an empty string for a missing "url", which is still passed
                    // on to the download. The wider Exception catch here also covers a null
                    // argument, whose toString() call throws.
                    String url = json.optString("url");
                    downloadAndSaveImage(activity, url);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void shareImage(final Object obj, WebCallback callback) {

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    String url = json.optString("url");
                    WeixinShare.shareImageWithBoard(activity, url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void shareVideo(final Object obj, WebCallback callback) {

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    String url = json.optString("url");                    //视频地址
                    String title = json.optString("title");
                    String subTitle = json.optString("subTitle");

                    String image = json.optString("image");

                    // Videos are shared as web pages: "url" is the link the share opens and
                    // "image" its thumbnail.
                    WeixinShare.shareWebWithBoard(activity, title, subTitle, image, url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // params {'id' : ''}
    @JavascriptInterface
    public void toCircleView(final Object obj, WebCallback callback) {
        try {
            AppContext.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject json = new JSONObject(obj.toString());
                        json.getString("id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 退出登录
    @JavascriptInterface
    public void toLogin(Object obj, WebCallback callback) {
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                LogoutHelper.logout(activity);
            }
        });
    }

    // 问答编辑器  id 编辑的标题 id
    @JavascriptInterface
    public void toQuestionsEdit(final Object obj, WebCallback callback){
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    String id = json.optString("id");

                    PublishActivity.Companion.startWithArticleId(activity, id);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     *
     * 分享资讯
     */
    @JavascriptInterface
    public void toShareArticle(final Object obj, WebCallback callback) {

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject json = new JSONObject(obj.toString());

                    json.optString("id");
                    String imageUrl = json.optString("image");              //分享出去的图片

                    String url = json.optString("link");                    //分享的跳转链接
                    String title = json.optString("title");
                    String comment = json.optString("subTitle");

                    // The page's field names map onto the share call differently from shareVideo:
                    // "link" becomes the target link and "subTitle" the description.
                    WeixinShare.shareWebWithBoard(activity, title, comment, imageUrl, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 打开用户详情页
     * param is null
     * success: {
     * 'type' : '0',
     * 'id': ''
     * }
     */
    @JavascriptInterface
    public void toUserView(final Object obj, WebCallback callback) {

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // Both fields are required; a missing one throws and is logged. Only type "1"
                    // with a non-empty id opens the expert page, so {"type":"0","id":"42"} does
                    // nothing here.
                    String id = json.getString("id");
                    String type = json.getString("type");

                    // type == 1 专家或者问答者，其他为普通用户
                    if("1".equals(type)) {

                        if(!TextUtils.isEmpty(id)) {
                            ExpertActivity.start(activity, id);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 保存图片到相册
    private static void downloadAndSaveImage(final Context context, final String imageUrl) {
        // Glide's future get() blocks until the download finishes, so it must run on its own
        // thread and not on the posting thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // SIZE_ORIGINAL asks for the file as downloaded, without resizing; any failure
                    // leaves file null.
                    file = Glide.with(context).downloadOnly().load(imageUrl).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final File finalFile = file;
                AppContext.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download ends here silently, with nothing saved and no report
                        // to the page.
                        if (finalFile == null) {
                            return;
                        }
                        long timestamp = System.currentTimeMillis() / 1000;
                        // Named by seconds since the epoch, so two saves within the same second
                        // get the same file name.
                        String filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + timestamp + ".jpg";
                        FileCopyUtil.copyFile(finalFile.getAbsolutePath(), filePath);

                        // The gallery entry is made from the copy, not from Glide's cached file.
                        insertIntoGallery(context, new File(filePath));
                    }
                });
                // file里就是下载后的图片
            }
        }).start();
    }

    private static void insertIntoGallery(Context context, File file) {
        if (file == null) {
            return;
        }
        String path = file.getAbsolutePath();
        String fileName = file.getName();
        try {
            // insertImage adds the image to the media store; the broadcast also asks the media
            // scanner to index the file at its own path. Errors from either are only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + path)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Host hook for page-driven navigation: goBack calls onBackPressed and closeWindow calls
     * onClose.
     */
    public interface NavigationListener {
        void onBackPressed();
        void onClose();
    }
}
