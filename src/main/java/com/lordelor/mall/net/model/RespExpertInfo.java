/*
 * Response carrying one ListItemBean.ExpertInfo profile in data.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespExpertInfo extends BaseResponse {

    public ListItemBean.ExpertInfo data;
}
