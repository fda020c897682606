/*
 * Robolectric tests that drive PublishActivity as a user would: typing, picking a photo through
 * the add tile and popup, and confirming 发布. Each result is then checked on the backend through
 * getMyQuestions. The first test publishes, edits the same question and re-creates the screen. The
 * second calls ImageUploadUtils.compressImages directly under native graphics. The third forces a
 * server refusal and a missing login. The helpers share the app field and AppHost's settle, which
 * drives the main looper until background calls deliver.
 */
package com.lordelor.mall;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.net.model.ListItemBean;
import com.lordelor.mall.store.ImageUploadUtils;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.publish.PublishActivity;
import com.nd.base.callback.HttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing and editing a question, the compression of its photos and its failure paths. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test logs in the same phone and pre-grants storage and camera, so the permission
     * request succeeds without a system prompt.
     */
    @Before
    public void setUp() {
        PreferenceStore.setTermAgreed(true);
        AppHost.login("13920000001");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A JPEG of random pixels (w x h) in the cache folder: a camera-sized photo compresses poorly. */
    static File photo(String name, int w, int h) throws Exception {
        // Random noise defeats JPEG compression, so the file's size grows with its pixel count.
        // Seed 1 gives the same bytes on every run.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, random.nextInt());
            }
        }
        // Written to the app's cache folder, which the picker answer below points at with a file
        // Uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(img, "jpg", file);
        return file;
    }

    /**
     * Assumes the latest dialog is an android.app.AlertDialog; any other dialog type makes the
     * cast throw.
     */
    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.settle();
    }

    /**
     * setup runs create, start and resume; settle then lets the screen's first loads finish.
     */
    private PublishActivity open(Intent intent) {
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    private static void type(Activity activity, String title, String content) {
        ((EditText) activity.findViewById(R.id.etTitle)).setText(title);
        ((EditText) activity.findViewById(R.id.etContent)).setText(content);
    }

    /** Taps the add tile, "从相册选择", and answers the picker with the file. */
    private void pickPhoto(PublishActivity activity, File file) {
        RecyclerView grid = activity.findViewById(R.id.imageRecycler);
        // The add tile is the grid's last child, after any picked photos.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvPhoto).performClick();
        AppHost.settle();
        // The gallery request must have gone out as ACTION_GET_CONTENT. Its own intent is then fed
        // back with a file Uri and RESULT_OK, as a picker would answer.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.settle();
    }

    /** Taps "发布", confirms, and waits for the screen to close or show a message (compression takes a while). */
    private static void publish(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The publish button is the action view of the toolbar item with id android.R.id.custom;
        // clicking it opens a confirmation dialog.
        toolbar.getMenu().findItem(android.R.id.custom).getActionView().performClick();
        // The toast count taken before confirming lets the loop below stop on a new message.
        int toasts = ShadowToast.shownToastCount();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Up to 30 settles of about a second each (40 sleeps of 25 ms). The loop stops as soon as
        // the screen finishes or shows a new toast.
        for (int i = 0; i < 30 && !activity.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) {
            AppHost.settle();
        }
    }

    /**
     * The tests read element 0 as the question they have just published.
     */
    private static List<ListItemBean> myQuestions() {
        return ApiClient.getInstance().getService().getMyQuestions(3, 1, 50).blockingFirst().getList();
    }

    @Test
    public void publishQuestionWithPhotoThenEditIt() throws Exception {
        File file = photo("t3_photo.jpg", 1600, 1200);
        PublishActivity activity = open(PublishActivity.Companion.createIntent(app, PublishActivity.typeQuestion));
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("提问"));
        type(activity, "t3 宝宝几点睡觉合适", "t3 两岁宝宝每天晚上十点才睡");
        pickPhoto(activity, file);
        RecyclerView grid = activity.findViewById(R.id.imageRecycler);
        assertEquals(2, grid.getAdapter().getItemCount()); // the photo and the add tile
        publish(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ListItemBean question = myQuestions().get(0);
        assertEquals("t3 宝宝几点睡觉合适", question.title);
        assertEquals(1, question.getImages().length);
        // The photo was uploaded: its stored URL points at the backend's files/ path, and the
        // assert message prints the URL when this fails.
        assertTrue(question.imgs, question.imgs.startsWith(AppHost.backend().getBaseUrl() + "files/"));

        // Edit mode (as JsBridge.toQuestionsEdit starts it) loads the article, and backing out asks first.
        PublishActivity edit = open(new Intent(app, PublishActivity.class).putExtra(PublishActivity.extraKeyId, question.id));
        assertEquals("t3 宝宝几点睡觉合适", ((EditText) edit.findViewById(R.id.etTitle)).getText().toString());
        // 2 again: the stored photo plus the add tile.
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.imageRecycler)).getAdapter().getItemCount());
        edit.onBackPressed();
        // Answering the back-press dialog with its negative button keeps the screen open.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        type(edit, "t3 宝宝几点睡觉合适", "t3 已经改到九点睡了");
        publish(edit);
        assertTrue(edit.isFinishing());
        ListItemBean edited = myQuestions().get(0);
        assertEquals(question.id, edited.id);
        assertEquals("t3 已经改到九点睡了", edited.content);
        // The edit keeps the same id and images; only the content changes.
        assertEquals(question.imgs, edited.imgs);

        // The phone turns while the camera is open: the re-created screen gets the camera's answer
        // (request 24) and stays. The camera itself is not opened here, since FileProvider keeps the
        // first test's folder for the whole run.
        ActivityController<PublishActivity> turned = Robolectric.buildActivity(PublishActivity.class,
                PublishActivity.Companion.createIntent(app, PublishActivity.typeQuestion)).setup();
        // recreate destroys and rebuilds the activity as a rotation would, so the result below
        // reaches the new instance.
        turned.recreate();
        // onActivityResult is protected, so reflection calls it with request code 24, RESULT_OK
        // and no data.
        ReflectionHelpers.callInstanceMethod(turned.get(), "onActivityResult", ClassParameter.from(int.class, 24),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertFalse(turned.get().isFinishing());
    }

    /** Under native graphics, as the app's start runs, so that BitmapFactory really decodes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressionMakesLargePhotosSmallerAndKeepsSmallOnes() throws Exception {
        File large = photo("t3_large.jpg", 2400, 1800);
        File small = photo("t3_small.jpg", 100, 100);
        // Guards the sizes the test depends on: one file above 500 KB and one at most 100 KB.
        assertTrue(large.length() > 500 * 1024 && small.length() <= 100 * 1024);
        List<File> out = new ArrayList<>();
        ImageUploadUtils.compressImages(Arrays.asList(large, small), new HttpCallback<List<File>>() {
            @Override
            public void onSuccess(List<File> files) {
                out.addAll(files);
            }
        });
        // compressImages reports through the callback later, so the test settles up to 30 times
        // until both files arrive.
        for (int i = 0; i < 30 && out.size() < 2; i++) {
            AppHost.settle();
        }
        assertEquals(2, out.size());
        assertTrue(out.get(0).length() + " of " + large.length(), out.get(0).length() > 0 && out.get(0).length() < large.length());
        assertNotNull(ImageIO.read(out.get(0)));
        // Order is kept, and the small photo comes back as the same File rather than a compressed
        // copy.
        assertEquals(small, out.get(1));
    }

    @Test
    public void failedUploadOrPublishShowsTheMessageAndKeepsTheScreen() throws Exception {
        // Taken first so the end can check that neither failing attempt added a question.
        int before = myQuestions().size();
        File file = photo("t3_small_photo.jpg", 200, 200);
        // The photo uploads, then the server refuses a question without text.
        PublishActivity empty = open(PublishActivity.Companion.createIntent(app, PublishActivity.typeQuestion));
        pickPhoto(empty, file);
        publish(empty);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone

        // The server refuses the upload itself (no login goes with it).
        PublishActivity activity = open(PublishActivity.Companion.createIntent(app, PublishActivity.typeQuestion));
        type(activity, "t3 上传被拒", "t3 没有登录");
        pickPhoto(activity, file);
        // Cleared only after the photo is picked, so just the upload at publish time runs without
        // a user.
        PreferenceStore.clearUser();
        publish(activity);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Logs back in before reading myQuestions, which would otherwise run with no stored user.
        AppHost.login("13920000001");
        assertEquals(before, myQuestions().size());
    }
}
