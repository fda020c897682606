/*
 * Response carrying the CurrentUserBean, including its token, in data.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespLogin extends BaseResponse {
    public CurrentUserBean data;
}
