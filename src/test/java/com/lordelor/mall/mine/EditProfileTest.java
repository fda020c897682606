/*
 * Drives the profile editor UserInfoActivity against the backend that AppHost.backend prepares.
 * The test picks an avatar, sets the name and tags, chooses gender and address through their sheet
 * and picker, then saves from the toolbar. A successful save is checked in two places: on the
 * server through the user-information call, and in the user stored by PreferenceStore. The failure
 * test checks that a failed avatar upload, or a refused empty name, leaves the screen open. Each
 * helper calls AppHost.settle after its clicks, so the assertions run on the settled screen.
 */
package com.lordelor.mall.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.net.model.UserInfoBean;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.mine.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Before
    public void setUp() {
        AppHost.backend();
        PreferenceStore.clearUser();
        PreferenceStore.setTermAgreed(true);
        // Camera and storage permissions are granted up front, so permission checks on the camera
        // and album paths pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Activity open() {
        Activity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        AppHost.settle();
        return a;
    }

    /** Opens the avatar or gender sheet and taps its first (camera, "男") or second (album, "女") entry. */
    private static void sheet(Activity a, int opener, int entry) {
        a.findViewById(opener).performClick();
        // The latest dialog is the sheet just opened by the click, so the entry id is looked up
        // inside it rather than in the activity.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        AppHost.settle();
    }

    private static void save(Activity a) {
        Toolbar bar = a.findViewById(R.id.immersive_toolbar);
        // The save button is the action view of the toolbar's android.R.id.custom menu item, and
        // it is clicked directly.
        bar.getMenu().findItem(android.R.id.custom).getActionView().performClick();
        AppHost.settle();
    }

    private static UserInfoBean profile(CurrentUserBean user) {
        // blockingFirst waits for the first emission, so the profile the server stored is read
        // synchronously.
        return MineHost.api().getUserInformation(String.valueOf(user.id)).blockingFirst().data;
    }

    @Test
    public void editAndSave() throws Exception {
        CurrentUserBean me = AppHost.login("13930000401");
        Activity a = open();
        EditText name = a.findViewById(R.id.etName);

        sheet(a, R.id.ivAvatar, R.id.tvPhoto);
        // The album entry starts an ACTION_GET_CONTENT intent for a result; the test answers it
        // with a file URI it wrote into the cache dir.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(a.getCacheDir(), "t4_avatar.jpg");
        Files.write(photo.toPath(), "t4 avatar".getBytes());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        name.setText("小树妈妈");
        ((EditText) a.findViewById(R.id.etTags)).setText("爱游泳");
        // tvCamera is the first entry of the gender sheet, "男", which the save later sends as
        // gender 1.
        sheet(a, R.id.tvGender, R.id.tvCamera);
        assertEquals("男", ((TextView) a.findViewById(R.id.tvGender)).getText().toString());
        a.findViewById(R.id.tvAddress).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView places = picker.findViewById(R.id.lvAddress);
        // Each click goes one level deeper: position 2, then 1, then 1 choose province, city and
        // district. After the third choice the picker closes and the label reads 广东省/深圳市/南山区.
        for (int position : new int[]{2, 1, 1}) {
            places.performItemClick(null, position, position);
        }
        assertFalse(picker.isShowing());
        assertEquals("广东省/深圳市/南山区", ((TextView) a.findViewById(R.id.tvAddress)).getText().toString());

        save(a);
        assertTrue(a.isFinishing());
        UserInfoBean saved = profile(me);
        assertEquals("小树妈妈", saved.name);
        assertEquals("爱游泳", saved.tags);
        assertEquals(1, saved.gender);
        assertEquals("广东省/深圳市/南山区", saved.address);
        // The saved img is a URL ending in the picked file's name, and reading it back gives "t4
        // avatar", so the picked bytes themselves were uploaded.
        assertTrue(saved.img, saved.img.endsWith("t4_avatar.jpg"));
        assertEquals("t4 avatar", new String(new java.net.URL(saved.img).openStream().readAllBytes()));
        assertEquals("小树妈妈", PreferenceStore.getCurrentUser().name);
        assertEquals(saved.img, PreferenceStore.getCurrentUser().img);
    }

    /**
     * The camera's photo with the network down: the upload fails, the save stops there (no update, no
     * message), the loading closes and the screen stays. Without a new avatar, a profile the server refuses shows its message.
     */
    @Test
    public void saveFailures() throws Exception {
        CurrentUserBean me = AppHost.login("13930000402");
        Activity a = open();
        sheet(a, R.id.ivAvatar, R.id.tvCamera);
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent carries its output URI. The test writes the photo under that URI's
        // last path segment in the external Pictures dir, then returns RESULT_OK with no data, as
        // a camera does.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(photo.toPath(), "t4 photo".getBytes());
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ((EditText) a.findViewById(R.id.etName)).setText("新名字");
        // Switching the server before the save makes the upload fail. The finally block restores
        // the backend even if save throws, so the profile reads below can reach it.
        UrlConfig.setServer("http://127.0.0.1:1/");
        ShadowToast.reset();
        try {
            save(a);
        } finally {
            AppHost.backend();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // A null name both on the server and in the stored user shows that the profile update was
        // never sent.
        assertEquals(null, profile(me).name);
        assertEquals(null, PreferenceStore.getCurrentUser().name);

        Activity b = open();
        ((EditText) b.findViewById(R.id.etName)).setText("");
        save(b);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(b.isFinishing());
    }
}
