package com.lordelor.mall.api;

import com.lordelor.mall.net.model.RespAnswerCnt;
import com.lordelor.mall.net.model.RespArticleDetail;
import com.lordelor.mall.net.model.RespArticleList;
import com.lordelor.mall.net.model.RespChildList;
import com.lordelor.mall.net.model.RespCircleList;
import com.lordelor.mall.net.model.RespDeskList;
import com.lordelor.mall.net.model.RespExpertInfo;
import com.lordelor.mall.net.model.RespHome;
import com.lordelor.mall.net.model.RespLogin;
import com.lordelor.mall.net.model.RespMsg;
import com.lordelor.mall.net.model.RespMyCollection;
import com.lordelor.mall.net.model.RespMyStar;
import com.lordelor.mall.net.model.RespSearch;
import com.lordelor.mall.net.model.RespStar;
import com.lordelor.mall.net.model.RespTypes;
import com.lordelor.mall.net.model.RespUploadFiles;
import com.lordelor.mall.net.model.RespUserInfo;
import com.lordelor.mall.net.model.RespWD;
import com.nd.base.net.model.BaseResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server API. Paged lists take page (from 1) and pageSize; every call but the SMS
 * login ones needs the login token (AuthInterceptor).
 */
public interface ApiService {

    // Login

    @FormUrlEncoded
    @POST("sms/send")
    Observable<BaseResponse> sendSmsCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("login/sms")
    Observable<RespLogin> loginBySms(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("login/bind")
    Observable<RespLogin> bindPhone(@Field("phone") String phone, @Field("code") String code,
                                    @Field("openid") String wxOpenId,
                                    @Field("access_token") String wxAccessToken);

    // Home, articles and search

    @GET("home")
    Observable<RespHome> getHome();

    /** Every article and question, newest first. */
    @GET("articles/feed")
    Observable<RespArticleList> getQaList(@Query("page") int page, @Query("pageSize") int pageSize);

    /** Articles of one type ("2" article, "3" question). */
    @GET("articles")
    Observable<RespArticleList> getArticleList(@Query("type") int type, @Query("page") int page,
                                               @Query("pageSize") int pageSize);

    @GET("articles/detail")
    Observable<RespArticleDetail> getArticleDetail(@Query("id") String id);

    /** The current user's articles of one type. */
    @GET("articles/mine")
    Observable<RespArticleList> getMyQuestions(@Query("type") int type, @Query("page") int page,
                                               @Query("pageSize") int pageSize);

    /** Number of answers given to questions. */
    @GET("wd/count")
    Observable<RespAnswerCnt> getWdCount();

    /** The current user's questions and answers. */
    @GET("wd")
    Observable<RespWD> getWd(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("types")
    Observable<RespTypes> getTypes();

    @GET("search")
    Observable<RespSearch> search(@Query("keyword") String keyword);

    /** Circles; type 0 = all, keyword null = no filter. */
    @GET("circles")
    Observable<RespCircleList> getCircleList(@Query("type") int type, @Query("keyword") String keyword);

    // Publishing

    /** Multipart files under the part name "image"; data = their URLs joined by ",". */
    @POST("upload")
    Observable<RespUploadFiles> uploadFiles(@Body RequestBody files);

    /** JSON PublishItemBean; an existing ID edits that article. */
    @POST("articles/publish")
    Observable<BaseResponse> addPublish(@Body RequestBody article);

    // Children and desks

    @GET("children")
    Observable<RespChildList> getChildren();

    /** JSON child (the fields of ChildItem). */
    @POST("children/add")
    Observable<BaseResponse> addChild(@Body RequestBody child);

    @FormUrlEncoded
    @POST("children/delete")
    Observable<BaseResponse> deleteChild(@Field("id") int childId);

    @GET("pads")
    Observable<RespDeskList> getPadList();

    // Likes, follows, collections

    /** The articles the current user liked. */
    @GET("stars/articles")
    Observable<RespStar> getStarredItems(@Query("page") int page, @Query("pageSize") int pageSize);

    /** The current user's stars of one type (8 = followed users and experts). */
    @GET("stars/mine")
    Observable<RespMyStar> getMyStars(@Query("type") int type);

    @GET("collections")
    Observable<RespMyCollection> getMyCollection();

    @FormUrlEncoded
    @POST("users/star")
    Observable<BaseResponse> starUser(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("users/unstar")
    Observable<BaseResponse> unstarUser(@Field("userId") String userId);

    // Messages

    @GET("messages")
    Observable<RespMsg> getMessages(@Query("type") int type, @Query("page") int page,
                                    @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("messages/read")
    Observable<BaseResponse> markMessageRead(@Field("id") int id);

    @FormUrlEncoded
    @POST("messages/delete")
    Observable<BaseResponse> deleteMessage(@Field("id") int id);

    // Users and experts

    @GET("users/info")
    Observable<RespUserInfo> getUserInformation(@Query("userId") String userId);

    /** JSON UserItem; data = the updated current user. */
    @POST("users/update")
    Observable<RespLogin> updateUserInfo(@Body RequestBody userItem);

    @GET("experts/info")
    Observable<RespExpertInfo> getExpertInfo(@Query("id") String expertId);

    @GET("experts/articles")
    Observable<RespArticleList> getExpertArticles(@Query("id") String expertId, @Query("page") int page,
                                                  @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("experts/follow")
    Observable<BaseResponse> followExpert(@Field("id") String expertId);

    @FormUrlEncoded
    @POST("experts/unfollow")
    Observable<BaseResponse> unfollowExpert(@Field("id") String expertId);
}
