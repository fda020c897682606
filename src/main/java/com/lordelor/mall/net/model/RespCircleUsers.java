/*
 * Paged response of top-level UserInfoBean rows; counters sit in RspBody, and with no helpers here
 * data must be null-checked.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class  RespCircleUsers extends BaseResponse {

    public RspBody data;
    public static class  RspBody {
        public int totalPage;
        public int pageSize;
        public int pageNumber;
        public int totalRow;
        public boolean lastPage;
        public boolean firstPage;
        public List<UserInfoBean> list;
    }

}
