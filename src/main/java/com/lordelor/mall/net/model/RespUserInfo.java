/*
 * Response carrying one top-level UserInfoBean profile in data.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespUserInfo extends BaseResponse {

    public UserInfoBean data;
}
