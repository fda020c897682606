/*
 * Holds the home page's grid entries and banners in one process-wide singleton and issues the
 * requests that fill them. loadHome clears and refills both lists from a single response, then
 * reports success with a null payload, so callers read getGridItems and getBanners afterwards
 * rather than the callback value. loadArticles keeps nothing; it picks one of two endpoints by
 * type and passes the response straight through. Both methods forward HttpCallback failures
 * unchanged to Callback.onError.
 */
package com.lordelor.mall.home;

import com.lordelor.mall.R;
import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.net.model.BannerBean;
import com.lordelor.mall.net.model.GridItemBean;
import com.lordelor.mall.net.model.RespArticleList;
import com.lordelor.mall.net.model.RespHome;
import com.nd.base.callback.HttpCallback;
import com.nd.base.net.handler.HttpExecutor;
import com.nd.base.util.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HomeRepository {

    /**
     * Fixed ids that mark the locally built entries from createCircleItem and createBaikeItem.
     */
    public static final String ALL_CIRCLE_ID = "all_circle";
    public static final String ALL_BAIKE_ID = "all_baike";

    /**
     * The getters return these list objects themselves, and loadHome clears and refills them in
     * place, so anyone holding a reference sees each reload.
     */
    private List<BannerBean> banners = new ArrayList<>();
    private List<GridItemBean> gridItems = new ArrayList<>();

    /**
     * Created eagerly in a static field, so the cached lists live as long as the class is loaded,
     * not as long as any one screen.
     */
    private static HomeRepository INSTANCE = new HomeRepository();

    public  static HomeRepository getInstance(){
        return INSTANCE;
    }

    /**
     * For loadArticles onSuccess gets the parsed response; for loadHome it always gets null.
     */
    public interface Callback<T> {
        void onSuccess(T resp);

        void onError(String code, String msg);
    }

    /**
     * 创建更多圈子入口，假对象
     *
     * @return
     */
    private GridItemBean createCircleItem() {
        GridItemBean bean = new GridItemBean();
        bean.id = ALL_CIRCLE_ID;
        bean.name = "更多圈子";
        bean.localImageRes = R.drawable.icon_more_circle;
        return bean;
    }

    /**
     * 创建更多百科入口，假对象
     *
     * @return
     */
    private GridItemBean createBaikeItem() {
        GridItemBean bean = new GridItemBean();
        bean.id = ALL_BAIKE_ID;
        bean.name = "更多百科";
        bean.localImageRes = R.drawable.icon_more_baike;
        return bean;
    }

    public List<GridItemBean> getGridItems() {
        return gridItems;
    }

    //设置列表长度
    private List limitList(List array, int num) {
        // Truncates only when the list has at least num entries: 6 entries with num 4 give the
        // first 4, and 3 entries give all 3. A null list is returned as is. subList is a view over
        // the source, and addAll then copies its elements.
        if (array != null && array.size() >= num) {
            return array.subList(0, num);
        } else {
            return array;
        }
    }


    //请求首页
    public void loadHome(Callback callback) {
        HttpExecutor.getInstance().execute(ApiClient.getInstance().getService()
                .getHome()).subscribe(new HttpCallback<RespHome>() {
            @Override
            public void onSuccess(RespHome resp) {

                // Cleared before the emptiness check, so a response without types leaves the grid
                // empty instead of showing the previous entries.
                gridItems.clear();
                //数据
                if (!StringUtils.isEmpty(resp.data.types)) {
                    // At most four server types are kept, and the "more" entry is added only when
                    // types were present: 7 types give 4 + 1 = 5 grid items, and none give 0.
                    gridItems.addAll(limitList(resp.data.types, 4));
                    gridItems.add(createBaikeItem());
                }
                //轮播图
                banners.clear();
                // When this check finds no banners, the list stays empty after the clear above.
                if (!StringUtils.isEmpty(resp.data.banners)) {
                    banners.addAll(resp.data.banners);
                }


                // The data now sits in gridItems and banners, so only completion is signalled.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(String code, String msg) {
                callback.onError(code, msg);
            }
        });


    }

    /**
     * type 0 requests the question-and-answer list; any other value requests the article list with
     * a fixed first argument of 3.
     */
    public void loadArticles(int type, int page, int pageSize,
                  final Callback<RespArticleList> callback) {
        Observable<RespArticleList> observable;
        //问答
        if (type == 0) {
            observable = ApiClient.getInstance().getService()
                    .getQaList(page, pageSize);
            //百科
        } else {
            observable = ApiClient.getInstance().getService()
                    .getArticleList(3, page, pageSize);
        }

        // Both outcomes are forwarded unchanged; paging state is left to the caller.
        HttpExecutor.getInstance().execute(observable).subscribe(new HttpCallback<RespArticleList>() {
            @Override
            public void onSuccess(RespArticleList resp) {
                callback.onSuccess(resp);
            }

            @Override
            public void onFailure(String code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    public List<BannerBean> getBanners() {
        return banners;
    }
}
