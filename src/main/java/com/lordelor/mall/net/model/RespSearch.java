/*
 * Search response holding five ListItemBean lists, of which only list1 and list3 are reached
 * through the helpers below.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;
import com.nd.base.util.StringUtils;

import java.util.List;

public class RespSearch extends BaseResponse {

    public RspBody data;

    public static class  RspBody {
        public List<ListItemBean> list1;
        public List<ListItemBean> list2;
        public List<ListItemBean> list3;
        public List<ListItemBean> list4;
        public List<ListItemBean> list5;
    }

    /**
     * True when either list1 or list3 has entries; list2, list4 and list5 never affect it.
     */
    public boolean hasResult() {
        return !isArticleEmpty() || !isAskEmpty();
    }

    public boolean isArticleEmpty() {
        return StringUtils.isEmpty(getArticleList());
    }

    public boolean isAskEmpty() {
        return StringUtils.isEmpty(getAskList());
    }

    /**
     * list1 backs the article view and list3 the ask view; both getters return null when data is
     * missing.
     */
    public List<ListItemBean> getArticleList() {
        return data == null ? null : data.list1;
    }

    public List<ListItemBean> getAskList() {
        return data == null ? null : data.list3;
    }
}
