/*
 * Home response grouping banners and two GridItemBean lists, circles and types, in one body.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespHome extends BaseResponse {

    public RspBody data;


    public static class  RspBody {
        public List<BannerBean> banners;
        public List<GridItemBean> circles;
        public List<GridItemBean> types;

    }
}
