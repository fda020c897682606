/*
 * Static holder for the application Context and a Handler on the main looper, both filled by init;
 * the other methods post work to the main thread or read assets, resources and strings through
 * that Context. Methods that touch these fields throw NullPointerException until init has run.
 */
package com.nd.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class AppContext {

    /*
    * 作用返回主线程
    * 动态加载资源
    * */
    private static Context appContext;
    private static Handler mainHandler;
    private static Thread mainThread;

    public static void init (Context context){
        appContext = context;
        // Records whichever thread calls init, which is the main thread only if init is called
        // from it.
        mainThread = Thread.currentThread();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable runnable){
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis){
        mainHandler.postDelayed(runnable,delayMillis);
    }

    public static AssetManager getAssets(){
        return appContext.getAssets();
    }

    public static Resources getResources(){
        return  appContext.getResources();
    }

    /**
     * 判断当前线程是否为主线程
     * @return 是否
     */
    public static boolean isMainThread(){
        // Compares loopers directly, so it works even before init.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getAppDirectory() {
        // 自己的APP文件夹
        String imageDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        // Builds the VancouverKnown folder path under the external storage root and returns it
        // whether or not mkdirs succeeded.
        String shareImgdir = imageDir + "/" + "VancouverKnown";

        File dirFile = new File(shareImgdir);
        if (!dirFile.exists()) { // 如果不存在,那就建立这个文件夹
            dirFile.mkdirs();
        }

        return shareImgdir;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getString(int id){
        return appContext.getString(id);
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            // A null argument clears every pending callback and message on the shared handler,
            // including work posted by other callers.
            mainHandler.removeCallbacksAndMessages(null);
        } else {
            mainHandler.removeCallbacks(runnable);
        }
    }
}
