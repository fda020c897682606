package com.lordelor.mall.thirdparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lordelor.mall.config.UrlConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

/**
 * WeChat shares and mini programs through the WeChat SDK, and the Umeng set-up. A share first asks,
 * in a small board, whether it goes to a chat or to Moments.
 */
public class WeixinShare {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final int THUMB_SIZE = 120;

    private interface SceneCallback {
        void onScene(int scene);
    }

    private interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public static void initUmeng(Application application) {
        UMConfigure.init(application, UMENG_APP_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        api(application).registerApp(WX_APP_ID);
    }

    /**
     * Shares the app's home page, with the invite picture as its thumbnail.
     */
    public static void shareDefault(Activity activity) {
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        shareWebWithBoard(activity, appName, "", UrlConfig.invGifUrl(), UrlConfig.getServer());
    }

    public static void shareImageWithBoard(final Activity activity, final String imageUrl) {
        showBoard(activity, scene -> loadBitmap(activity, imageUrl, 0, bitmap -> {
            if (bitmap == null) {
                return;
            }
            WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
            send(activity, message, scene);
        }));
    }

    public static void shareWebWithBoard(final Activity activity, final String title, final String desc,
                                         final String image, final String url) {
        showBoard(activity, scene -> loadBitmap(activity, image, THUMB_SIZE, bitmap -> {
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
            message.title = title;
            message.description = desc;
            if (bitmap != null) {
                message.setThumbImage(bitmap);
            }
            send(activity, message, scene);
        }));
    }

    /**
     * id is the mini program's original id (gh_...), path its start page.
     */
    public static void launchMiniProgram(Context context, String id, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api(context).sendReq(req);
    }

    private static IWXAPI api(Context context) {
        return WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
    }

    private static void showBoard(Activity activity, final SceneCallback callback) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"微信好友", "朋友圈"}, (dialog, which) -> callback.onScene(
                        which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline))
                .show();
    }

    /**
     * Hands over the picture at url, size x size when size > 0, or null when it can't be loaded.
     */
    private static void loadBitmap(Activity activity, String url, int size, final BitmapCallback callback) {
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmap(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onBitmap(null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        if (size > 0) {
            Glide.with(activity).asBitmap().load(url).override(size, size).centerCrop().into(target);
        } else {
            Glide.with(activity).asBitmap().load(url).into(target);
        }
    }

    private static void send(Context context, WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api(context).sendReq(req);
    }
}
