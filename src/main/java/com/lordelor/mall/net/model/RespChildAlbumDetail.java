/*
 * Response carrying one GrowthAlbumItemBean in data.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespChildAlbumDetail extends BaseResponse {

    public GrowthAlbumItemBean data;
}
