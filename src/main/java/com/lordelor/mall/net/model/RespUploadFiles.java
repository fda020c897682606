/*
 * Response whose data is a single string returned for the upload.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespUploadFiles extends BaseResponse {

    public String data;
}
