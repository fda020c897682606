/*
 * Paged CommentItemBean response; counters and rows sit in RspBody, and with no helpers here
 * callers must null-check data.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespMyComment extends BaseResponse {

    public RspBody data;
    public static class  RspBody {
        public int totalRow;
        public int pageSize;
        public int totalPage;
        public int pageNumber;
        public boolean lastPage;
        public boolean firstPage;
        public List<CommentItemBean> list;
    }

}
