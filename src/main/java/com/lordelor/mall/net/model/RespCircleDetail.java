/*
 * Response pairing a CircleItemBean with an unpaged list of ListItemBean entries.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespCircleDetail extends BaseResponse {

    public RspBody data;
    public static class  RspBody {
        public CircleItemBean circle;
        public List<ListItemBean> list;
    }

}
