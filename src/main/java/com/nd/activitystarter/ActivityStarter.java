/*
 * Starts an activity, by class or from a ready Intent, and hands its result to a ResultCallback
 * instead of the caller's onActivityResult. With a callback it finds or attaches a headless
 * StartCallbackFragment in the caller's FragmentManager, and that fragment starts the activity.
 * Without a callback it starts the activity directly and tracks no result. Extras from setExtras
 * apply only to class-based starts.
 */
package com.nd.activitystarter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * 用于页面跳转或者订阅页面返回结果
 */
public class ActivityStarter {

    private static final String TAG;

    static {
        // Every ActivityStarter looks up this same tag, so one activity shares a single callback
        // fragment among all starters.
        TAG = "a";
    }

    private StartCallbackFragment fragment;
    private Class<?> targetClass;
    private Bundle extras;

    private ActivityStarter() { }

    /**
     * 创建对象
     */
    public static ActivityStarter create() {
        return new ActivityStarter();
    }

    private StartCallbackFragment findFragment(Activity activity){
        return (StartCallbackFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    /**
     * 设置Bundle
     */
    public ActivityStarter setExtras(Bundle extras){
        this.extras = extras;
        return this;
    }

    /**
     * 页面跳转
     */
    public void startForResult(Activity activity, Class<?> cls, final ResultCallback callback){
        // A null activity silently does nothing, and the callback is never called.
        if(activity==null){ return; }

        if (callback == null) {
            startActivity(activity, cls);
        } else {
            this.targetClass = cls;
            fragment = getOrAddFragment(activity);
            // A null class returns here, after the fragment has already been attached to the
            // activity.
            if (targetClass == null) {
                return;
            }
            Intent intent = new Intent(activity, targetClass);
            if (this.extras != null) {
                intent.putExtras(this.extras);
            }
            // Fragment request codes may use only the lower 16 bits, hence the mask; a hash code
            // of 0x12345678 becomes 0x5678 (22136). Callbacks whose hash codes share those bits
            // use the same slot in the fragment's table.
            startWithCallback(intent, callback.hashCode() & 0xFFFF, callback);
        }
    }

    /**
     * intent跳转
     */
    public void startIntentForResult(Activity activity, Intent intent, final ResultCallback callback){
        if(activity==null){ return; }
        if (callback == null) {
            activity.startActivity(intent);
        } else {
            fragment = getOrAddFragment(activity);
            startWithCallback(intent, callback.hashCode() & 0xFFFF, callback);
        }
    }

    private void startActivity(Activity activity, Class<?> targetClass){
        if(activity==null){ return;}
        this.targetClass = targetClass;
        if (targetClass == null) {
            return;
        }

        Intent intent = new Intent(activity,this.targetClass);
        if(this.extras!=null){
            intent.putExtras(this.extras);
        }
        activity.startActivity(intent);
    }

    private StartCallbackFragment getOrAddFragment(Activity activity) {
        StartCallbackFragment fragment = findFragment(activity);
        if(fragment==null){
            fragment =  new StartCallbackFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss lets this run even after the activity has saved its state.
            // Executing pending transactions right away attaches the fragment before launch calls
            // startActivityForResult, and lets the next findFragment see it.
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // 立即执行提交的事务
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Relies on fragment having been set by getOrAddFragment just before.
     */
    private void startWithCallback(Intent intent, final int requestCode, ResultCallback callback) {
        fragment.launch(intent,requestCode,callback);
    }

    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

}
