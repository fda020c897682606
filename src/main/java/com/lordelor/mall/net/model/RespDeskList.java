/*
 * Response whose data is a list of DeskBean entries.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespDeskList extends BaseResponse {

    public List<DeskBean> data;
}
