package com.lordelor.mall;

import android.app.Activity;
import android.app.Dialog;

import com.lordelor.mall.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Starts the app the way its users do (not a test; the plain test run leaves it out):
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It prints what the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + AppHost.backend().getBaseUrl());
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppHost.settle();
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("texts: " + AppHost.texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
        }
        File png = new File("target/start-screen.png");
        AppHost.screenshot(activity, png);
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
