/*
 * Response of top-level types, each carrying its own child TypeItemBean list.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespTypes extends BaseResponse {

    public List<TypeItemBean.TopLevelTypeBean> data;
}
