/*
 * Response whose data is a list of ChildBean profiles, not a paged body.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespChildList extends BaseResponse {

    public List<ChildBean> data;
}
