/*
 * Response whose data is a flat list of CircleItemBean entries.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespCircleList extends BaseResponse {

    public List<CircleItemBean> data;
}
