package com.lordelor.mall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.api.ApiService;
import com.lordelor.mall.backend.BackendServer;
import com.lordelor.mall.config.UrlConfig;
import com.google.gson.Gson;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.net.model.PublishItemBean;
import com.lordelor.mall.store.PreferenceStore;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The host's part: the backend stand-in on a free port of this machine, and what a screen shows. */
public final class AppHost {
    private static BackendServer backend;

    private AppHost() {
    }

    /** Starts the backend stand-in once per JVM and points the app's server setting at it. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = new BackendServer();
            try {
                backend.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        UrlConfig.setServer(backend.getBaseUrl());
        return backend;
    }

    /** Logs the phone's user in through the backend (sendSmsCode, lastCode, loginBySms) and stores it. */
    public static CurrentUserBean login(String phone) {
        BackendServer server = backend();
        ApiService api = ApiClient.getInstance().getService();
        api.sendSmsCode(phone).blockingFirst();
        CurrentUserBean user = api.loginBySms(phone, server.lastCode(phone)).blockingFirst().data;
        PreferenceStore.saveCurrentUser(user);
        return user;
    }

    /** Publishes a question with this title as the logged-in user, through the API. */
    public static void publishQuestion(String title) {
        String json = new Gson().toJson(new PublishItemBean(null, title, title, 3, null, null));
        ApiClient.getInstance().getService()
                .addPublish(RequestBody.create(MediaType.parse("application/json"), json)).blockingFirst();
    }

    /** Runs the main looper until the background calls have delivered their results. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Plays a started video player's clip: its TextureView gets the surface a drawn window would give it,
     * ShadowMediaPlayer takes any URL as a one-minute clip, and the MediaPlayer reports its first frame.
     */
    public static void playVideo(Jzvd player) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        JZMediaInterface.SAVED_SURFACE = null;
        player.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        runVideo(player);
        shadowOf(((JZMediaSystem) player.mediaInterface).mediaPlayer)
                .invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        runVideo(player);
    }

    /** Runs the player's media thread and the main looper in turn until the calls between them are done. */
    public static void runVideo(Jzvd player) {
        for (int i = 0; i < 5; i++) {
            if (player.mediaInterface.mMediaHandlerThread != null) {
                shadowOf(player.mediaInterface.mMediaHandlerThread.getLooper()).idle();
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The left volume of the player's MediaPlayer. */
    public static float videoVolume(Jzvd player) {
        return shadowOf(((JZMediaSystem) player.mediaInterface).mediaPlayer).getLeftVolume();
    }

    /** Installs a WeChat app with the signature the WeChat SDK checks, so its sendReq hands intents to it. */
    public static void installWeChat() throws ReflectiveOperationException {
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) sig.get(null))};
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window, and the dialog over it if one shows, into a PNG. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((w - decor.getWidth()) / 2f, (h - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
