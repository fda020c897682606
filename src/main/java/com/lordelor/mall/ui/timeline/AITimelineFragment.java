/*
 * Shows the user's children as a list or, when there are none, an empty view with an intro video
 * and an add button. The list is fetched from the server on every resume and cached in
 * PreferenceStore. The cached has-child flag decides whether the video may play, and pauseVideo
 * and resumeVideo share videoPausedByFragment, so playback is released only when this fragment
 * started it. On the first load the first child's detail page opens over the list in a child
 * fragment. A long press deletes a child after confirmation.
 */
package com.lordelor.mall.ui.timeline;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.cy.widgetlibrary.base.BaseFragment;
import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.main.common.dialog.ConfirmDialog;
import com.lordelor.mall.main.view.widget.DividerDecoration;
import com.lordelor.mall.net.model.ChildBean;
import com.lordelor.mall.net.model.RespChildList;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.child.ChildInfoInputActivity;
import com.lordelor.mall.ui.recommend.RecommendActivity;
import com.lordelor.mall.ui.web.CommWebFragment;
import com.nd.base.callback.HttpCallback;
import com.nd.base.net.handler.HttpExecutor;
import com.nd.base.net.model.BaseResponse;
import com.nd.base.util.ToastUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class AITimelineFragment extends BaseFragment {

    // 视频播放器
    private JzvdStd videoPlayer;
    private ViewGroup container;
    private RecyclerView recyclerView;
    private View emptyView;

    /** 孩子列表 */
    private List<ChildBean> children = new ArrayList<>();
    private TimelineChildAdapter adapter;

    /** Fragment 是否处于隐藏状态 */
    private boolean hidden = false;
    /** 首次加载标志：为 true 时自动显示首个孩子的详情 */
    private boolean firstLoad = true;
    /** 为 true 表示视频由本 Fragment 启动，暂停时据此释放播放 */
    private boolean videoPausedByFragment = false;
    /**
     * 推荐页待弹出标志。
     * 孩子数据加载完成且确认无孩子时才弹出一次推荐页。
     */
    private boolean recommendPending = true;

    /**
     * 暂停视频：仅在视频由本 Fragment 启动时释放播放。
     */
    private void pauseVideo() {
        // Clearing the flag first makes a repeated call do nothing until resumeVideo starts
        // playback again.
        if (videoPlayer != null && videoPausedByFragment) {
            videoPausedByFragment = false;
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * The detail page shown in fragContainer, or null once it is closed.
     */
    CommWebFragment webFragment;

    /**
     * Results reaching this fragment are passed on to the open detail page, if any, after super
     * runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static AITimelineFragment newInstance() {
        Bundle args = new Bundle();
        AITimelineFragment fragment = new AITimelineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timeline;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = findView(R.id.recycler);
        this.container = findView(R.id.recycleContainer);


        rootView.findViewById(R.id.addChildLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ChildInfoInputActivity.Companion.newIntent(context, false));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(Color.TRANSPARENT, 0xFFF6F7F9, 2));


        adapter = new TimelineChildAdapter(context, R.layout.timeline_child_item, children);
        recyclerView.setAdapter(adapter);

        adapter.setChildListener(new TimelineChildAdapter.ChildClickListener() {
            @Override
            public void onChildClick(String childId) {
                showChildDetail(childId);
            }

            @Override
            public void onChildLongClick(ChildBean child) {
                new ConfirmDialog.DialogBuilder(context)
                        .setTitle("确认删除")
                        .setMessage("您确认要删除吗")
                        .setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Observable<BaseResponse> observable = ApiClient.getInstance().getService().deleteChild(child.id);
                                HttpExecutor.getInstance()
                                        .execute(observable)
                                        .subscribe(new HttpCallback<BaseResponse>() {

                                            @Override
                                            public void onSuccess(BaseResponse response) {
                                                ToastUtil.show("删除孩子成功");

                                                // The item leaves the adapter at once, then
                                                // loadChildren refetches the list and updates the
                                                // flag, the cache and the empty view.
                                                adapter.remove(child);

                                                loadChildren();
                                            }

                                            @Override
                                            public void onFailure(String errCode, String errMsg) {
                                                ToastUtil.show("删除孩子失败，请稍后重试");
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.lib_updater_cancel, (DialogInterface.OnClickListener) null)
                        .show();
            }
        });


        // 无孩子时显示的空视图
        emptyView = LayoutInflater.from(context).inflate(R.layout.timeline_empty, this.container, false);

        // The empty view sits next to the RecyclerView inside recycleContainer, and the two
        // visibilities are always switched as a pair.
        this.container.addView(emptyView);

        videoPlayer = emptyView.findViewById(R.id.timeline_video_player);
        // A static field, so the fill-parent display type applies to every Jzvd player, not only
        // this one.
        Jzvd.VIDEO_IMAGE_DISPLAY_TYPE = Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT;

        String url = UrlConfig.timelineVideoUrl();
        videoPlayer.setUp(url, "");

        emptyView.findViewById(R.id.btnAddChild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ChildInfoInputActivity.Companion.newIntent(context, false));
            }
        });

        // 本地缓存的孩子数据
        if (PreferenceStore.hasChild()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Fills the list from the cache so it shows before loadChildren's request answers.
            adapter.setList(PreferenceStore.getChildList());

            // 首次加载自动进入第一个孩子的详情
            String firstId = null;
            if (PreferenceStore.getChildList() != null && PreferenceStore.getChildList().size() > 0) {
                firstId = String.valueOf(PreferenceStore.getChildList().get(0).id);
            }
            // Clearing firstLoad before opening the page keeps loadChildren's success handler from
            // opening it a second time.
            if (firstLoad && !TextUtils.isEmpty(firstId)) {
                firstLoad = false;
                showChildDetail(firstId);
            }
        }


    }

    /** 显示孩子详情 WebView 浮窗 */
    private void showChildDetail(String childId) {
        // Each call builds a new page and replaces whatever fragContainer holds;
        // commitNowAllowingStateLoss runs the transaction at once, even after state has been
        // saved.
        webFragment = CommWebFragment.newInstance(UrlConfig.childDetailUrl(childId), "孩子详情");
        webFragment.setCloseListener(new CommWebFragment.OnCloseListener() {
            @Override
            public void onClose() {
                // Removes the page and nulls the field so onActivityResult stops forwarding, then
                // hides the container.
                if (webFragment != null) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(webFragment);
                    ft.commitNowAllowingStateLoss();
                    webFragment = null;
                }
                findView(R.id.fragContainer).setVisibility(View.GONE);
            }
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        findView(R.id.fragContainer).setVisibility(View.VISIBLE);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragContainer, webFragment);
        ft.commitNowAllowingStateLoss();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so resumeVideo refuses to start playback while the fragment is hidden.
        this.hidden = hidden;
        if (hidden) {
            pauseVideo();
        } else {
            resumeVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause as well as on hide covers the fragment leaving the screen either way.
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The request is asynchronous, so resumeVideo below still sees the cached has-child flag.
        loadChildren();

        resumeVideo();
    }

    /**
     * Fetches the children and updates the adapter, the cached list and flag, and which of list
     * and empty view shows. firstLoad is cleared on success and on failure, so only the first
     * answer can open a detail page, and a failed first request means none opens.
     */
    private void loadChildren() {
        Observable<RespChildList> observable = ApiClient.getInstance().getService().getChildren();
        HttpExecutor.getInstance()
                .execute(observable)
                .subscribe(new HttpCallback<RespChildList>() {

                    @Override
                    public void onSuccess(RespChildList response) {
                        // 判断是否有孩子
                        if (response.data != null) {
                            // Only a non-null list replaces the adapter's items; a null one keeps
                            // them while the flag is cleared and null is saved.
                            adapter.setList(response.data);
                            PreferenceStore.setHasChild(response.data.size() > 0);

                            // 首次加载：有孩子就自动进入首个孩子详情
                            if (firstLoad && response.data.size() > 0) {
                                // Example: the cache was empty, so initView opened nothing and
                                // firstLoad is still true; the server returns two children, so the
                                // first one's page opens.
                                showChildDetail(String.valueOf(response.data.get(0).id));
                            }
                        } else {
                            PreferenceStore.setHasChild(false);
                        }
                        // 保存本地
                        PreferenceStore.saveChildList(response.data);

                        // Reads back the flag just written, so this branch follows the server's
                        // answer.
                        if (PreferenceStore.hasChild()) {
                            // 有孩子时不再弹推荐页
                            recommendPending = false;
                            // 暂停视频播放
                            pauseVideo();
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            // The resume before this answer may have read a stale has-child flag
                            // and left the video stopped.
                            if (!videoPausedByFragment) {
                                resumeVideo();
                            }

                            // 确认无孩子后弹出一次推荐页
                            if (recommendPending) {
                                recommendPending = false;
                                // recommendPending starts true and is cleared in both branches, so
                                // the page opens at most once per fragment instance, and never
                                // once children have been seen.
                                startActivity(RecommendActivity.Companion.createIntent(context, false));
                            }
                        }

                        firstLoad = false;
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        firstLoad = false;
                    }
                });
    }

    /** 无孩子且 Fragment 可见时开始播放视频 */
    private void resumeVideo() {
        // Uses the cached flag, so nothing plays while children exist; setting
        // videoPausedByFragment before starting lets pauseVideo release the playback later.
        if (PreferenceStore.hasChild()) return;
        if (videoPlayer != null && !hidden) {
            videoPausedByFragment = true;
            videoPlayer.startVideo();
        }
    }
}
