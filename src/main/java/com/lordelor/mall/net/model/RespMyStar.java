/*
 * Response whose data is an unpaged list of StarItemBean records.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespMyStar extends BaseResponse {
    public List<StarItemBean> data;
}
