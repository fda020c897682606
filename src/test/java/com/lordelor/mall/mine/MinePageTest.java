/*
 * Exercises the Mine tab of MainActivity: the profile row, children and desks, the scan button,
 * the share board, the tool rows' analytics events and the feed tabs. Data is set up with direct
 * API calls made as the logged-in user. The page is made to reload by pausing and resuming the
 * activity, or by posting MySelfFragment.RefreshTypeEvent on the default EventBus. Rows in
 * mine_recycler are scrolled into place before they are clicked or their texts are read.
 */
package com.lordelor.mall.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.activity.CaptureActivity;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.main.MainActivity;
import com.lordelor.mall.main.MySelfFragment;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.net.model.PublishItemBean;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.mine.UserInfoActivity;
import com.lordelor.mall.ui.web.CommWebActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    @Before
    public void setUp() {
        AppHost.backend();
        PreferenceStore.clearUser();
        PreferenceStore.setTermAgreed(true);
    }

    private static void addChild(String name) {
        // Posts a JSON body with the name, gender 1 and a fixed birthday as the current user, and
        // blocks until the server answers.
        MineHost.api().addChild(MineHost.json(java.util.Map.of("name", name, "gender", 1, "birthday", "2019-01-01")))
                .blockingFirst();
    }

    /** Scans through the scanner stand-in and answers it with this text. */
    private static void scan(Activity main, String text) {
        main.findViewById(R.id.ivScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // startActivityForResult also records the intent among started activities. Taking it off
        // here means the next getNextStartedActivity returns only what the scan result opens.
        shadowOf(main).getNextStartedActivity();
        // The scanned text is returned under the extra "qr_scan_result".
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", text));
        AppHost.settle();
    }

    @Test
    public void minePage() {
        AppHost.login("13930000001");
        addChild("小树");
        ActivityController<MainActivity> controller = MineHost.openMine();
        Activity main = controller.get();
        ShadowActivity shadow = shadowOf(main);
        List<String> shown = MineHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("用户0001", "小树", "管理孩子", "我的台桌", "分享给好友")));
        // This user has no desk, so desk_recycler is expected to be gone.
        assertEquals(View.GONE, main.findViewById(R.id.desk_recycler).getVisibility());

        RecyclerView list = main.findViewById(R.id.mine_recycler);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        CurrentUserBean edited = PreferenceStore.getCurrentUser();
        edited.name = "小树妈妈";
        edited.tags = "爱游泳";
        PreferenceStore.saveCurrentUser(edited);
        // The name and tags were changed only in PreferenceStore, so pausing and resuming is what
        // makes the page show them.
        controller.pause().resume();
        assertTrue(MineHost.texts(main).containsAll(List.of("小树妈妈", "爱游泳")));

        // The sn value is read up to the "&", giving T4PAD01 here, which must appear in the
        // padBindUrl passed to the web screen.
        scan(main, "https://pad.example.com/bind?sn=T4PAD01&v=1");
        Intent web = shadow.getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(UrlConfig.padBindUrl("T4PAD01"), web.getStringExtra("url"));

        main.findViewById(R.id.shareToFriend).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        AppHost.settle();
        assertTrue(AppHost.texts(board.getWindow().getDecorView()).containsAll(List.of("微信好友", "朋友圈")));
        board.dismiss();

        list.scrollToPosition(3);
        AppHost.settle();
        // MobclickAgent.EVENTS is static, so it is cleared before the clicks; element 1 of each
        // entry holds the event's label.
        MobclickAgent.EVENTS.clear();
        main.findViewById(R.id.layoutVisionTool).performClick();
        main.findViewById(R.id.layoutHunchbackedTool).performClick();
        assertEquals("视力检查", MobclickAgent.EVENTS.get(0)[1]);
        assertEquals("驼背检查", MobclickAgent.EVENTS.get(1)[1]);

        addChild("小叶");
        // Refresh type 1 reloads the children, so the child added after the page opened appears;
        // type 2 below reloads the feed.
        EventBus.getDefault().post(new MySelfFragment.RefreshTypeEvent(1));
        AppHost.settle();
        list.scrollToPosition(0);
        AppHost.settle();
        assertTrue(MineHost.texts(main).contains("小叶"));

        list.scrollToPosition(4);
        AppHost.settle();
        shown = MineHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("我的问答", "收藏", "点赞", "关注", "你还没有问答噢～")));
        MineHost.api().addPublish(MineHost.json(new PublishItemBean(null, "", "四岁孩子怎么学游泳", 3, null, null)))
                .blockingFirst();
        EventBus.getDefault().post(new MySelfFragment.RefreshTypeEvent(2));
        AppHost.settle();
        shown = MineHost.texts(main);
        assertTrue(shown.toString(), shown.toString().contains("四岁孩子怎么学游泳"));
        assertFalse(shown.contains("你还没有问答噢～"));
        ((TabLayout) main.findViewById(R.id.mine_feeds_tablayout)).getTabAt(1).select();
        AppHost.settle();
        assertTrue(MineHost.texts(main).contains("你还没有收藏噢～"));
    }

    /** The seed user's desk shows and opens its page; a code without "sn=" is refused. */
    @Test
    public void deskRowAndScanCodes() {
        AppHost.login("13800000001");
        Activity main = MineHost.openMine().get();
        List<String> shown = MineHost.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("乐乐的学习桌", "设备编号: SN20210001")));
        RecyclerView desks = main.findViewById(R.id.desk_recycler);
        desks.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(UrlConfig.padDetailUrl("1"), shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // Each of the three codes must show the invalid-code toast and open nothing: one has no
        // sn, one is not a URL, and one has an empty query.
        for (String code : new String[]{"https://pad.example.com/bind?id=9", "sn=ABC", "https://pad.example.com/bind?"}) {
            ShadowToast.reset();
            scan(main, code);
            assertEquals(code, "无效的二维码", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
    }
}
