/*
 * Paged ListItemBean response whose accessors give null, false or zero when data is absent.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespArticleList extends BaseResponse {

    public RspBody data;

    public List<ListItemBean> getList() {
        return data == null ? null : data.list;
    }

    public boolean isFirstPage() {
        return data == null ? false : data.firstPage;
    }

    public int getPage() {
        return data == null ? 0 : data.pageNumber;
    }

    /**
     * Computed from the counters, not lastPage: page 2 of 3 gives true, while 3 of 3 or 1 of 0
     * gives false.
     */
    public boolean hasMore() {
        return data == null ? false : data.pageNumber < data.totalPage;
    }

    public static class  RspBody {
        public int totalRow;
        public int pageSize;
        public int totalPage;
        public int pageNumber;
        public boolean lastPage;
        public boolean firstPage;
        public List<ListItemBean> list;
    }

}
