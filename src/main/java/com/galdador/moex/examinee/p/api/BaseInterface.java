/*
 * Declares the Retrofit service for the examinee backend. Each method maps to one HTTP endpoint,
 * and Retrofit builds an implementation from these annotations. Form-encoded methods send a field
 * map as the request body. Most also append a query map to the URL, and the others send a
 * JSON-serialized body object. Most calls return a Retrofit Call that the caller enqueues or
 * executes. Each Call is parsed into the Gson model named in its type parameter, or left as a raw
 * ResponseBody.
 */
package com.galdador.moex.examinee.p.api;

import java.util.concurrent.CompletableFuture;

import com.galdador.moex.examinee.core.Gson.AccessibilityGson;
import com.galdador.moex.examinee.core.Gson.BaseGson;
import com.galdador.moex.examinee.core.Gson.ExamGson;
import com.galdador.moex.examinee.core.Gson.ExamIssueGson;
import com.galdador.moex.examinee.core.Gson.ExamRemindGson;
import com.galdador.moex.examinee.core.Gson.NewsGson;
import com.galdador.moex.examinee.core.Gson.PassGson;
import com.galdador.moex.examinee.core.Gson.PaymentGson;
import com.galdador.moex.examinee.core.Gson.PhotoGson;
import com.galdador.moex.examinee.core.Gson.SsoIssueGson;
import com.galdador.moex.examinee.core.RequestModel.BaseResponseGson;
import com.galdador.moex.examinee.p.api.exam.ExamPhotoReplaceApi;
import com.galdador.moex.examinee.p.api.pushNotification.GetPushMessagesHistoryApi;
import com.galdador.moex.examinee.p.api.pushNotification.SaveiOSTokenApi;
import com.galdador.moex.examinee.p.api.pushNotification.UserInfoesApi;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface BaseInterface {
    /**
     * Paths without a leading slash resolve relative to the Retrofit base URL. Retrofit rejects
     * null keys or values in a field map when the request is built.
     */
    @FormUrlEncoded @POST("POST/LOGIN") Call<BaseGson> login(@FieldMap Map<String, String> param);
    @FormUrlEncoded @POST("POST/LOGOUT") Call<BaseGson> logout(@FieldMap Map<String, String> param);
    @FormUrlEncoded @POST("POST/LOGIN/STATUS") Call<BaseGson> status(@FieldMap Map<String, String> param);
    @FormUrlEncoded @POST("POST/USER/PASS/ISSUE") Call<PassGson> passIssue(@FieldMap Map<String, String> param);
    @FormUrlEncoded @POST("POST/USER/PASS/HISTORY") Call<PassGson> passHistory(@FieldMap Map<String, String> param);
    @FormUrlEncoded @POST("POST/USER/PASS/REVOKE") Call<PassGson> passRevoke(@FieldMap Map<String, String> param);

    @FormUrlEncoded @POST("POST/USER/SSO/ISSUE") Call<SsoIssueGson> ssoIssue(@FieldMap Map<String, String> param);

    @FormUrlEncoded @POST("POST/USER/EXAM/PAYMENT/SLIP")
    Call<PaymentGson> examPaymentSlip(@FieldMap Map<String, String> param);
    @FormUrlEncoded @POST("POST/USER/EXAM/ACCESSIBILITY/RESULT")
    Call<AccessibilityGson> examAccessibilityResult(@FieldMap Map<String,String>param);
    @FormUrlEncoded @POST("POST/USER/PHOTO/VERSION")
    Call<PhotoGson> photoVersion(@FieldMap Map<String, String> param);

    @FormUrlEncoded @POST("POST/USER/PROFILE")
    Call<PhotoGson> profile(@FieldMap Map<String, String> param);

    /**
     * Returns the raw ResponseBody, not a parsed model, so the caller reads and closes the stream
     * itself.
     */
    @FormUrlEncoded @POST("POST/USER/PHOTO")
    Call<ResponseBody> photo(@FieldMap Map<String, String> param, @QueryMap Map<String, String> query);

    @FormUrlEncoded @POST("POST/USER/PHOTO/DELETE")
    Call<PhotoGson> photoDelete(@FieldMap Map<String, String> param);

    /**
     * The body is parsed into the response type declared in ExamPhotoReplaceApi, which also
     * carries login_status_code.
     */
    @FormUrlEncoded @POST("POST/USER/PHOTO/REPLACE")
    Call<ExamPhotoReplaceApi.ResponseGson> examReplacePhoto(@FieldMap Map<String, String> param, @QueryMap Map<String, String> query);

    /**
     * Multipart upload: each map entry becomes a named part, and the file goes as one extra part.
     * Both are built by the caller as okhttp objects.
     */
    @Multipart @POST("POST/USER/PHOTO/UPLOAD")
    Call<PhotoGson> photoUpload(@PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);

    @FormUrlEncoded @POST("POST/USER/EXAM/LIST")
    Call<ExamGson> examList(@FieldMap Map<String, String> param, @QueryMap Map<String, String> query);

    @FormUrlEncoded @POST("POST/USER/EXAM/EXAMREMIND")
    Call<ExamRemindGson> examRemindList(@FieldMap Map<String, String> param, @QueryMap Map<String, String> query);

    /**
     * GET carries its parameters only in the query string.
     */
    @GET("GET/VERSION") Call<BaseGson> version(@QueryMap Map<String, String> param);

    /**
     * Same endpoint as `version`, but Retrofit needs a registered call adapter that produces
     * `CompletableFuture`, or using this method fails.
     */
    @GET("GET/VERSION")
    CompletableFuture<BaseGson> version2(@QueryMap Map<String, String> param);
    @GET("GET/NEWS")
    Call<NewsGson> news(@QueryMap Map<String, String> query);

    @FormUrlEncoded @POST("POST/USER/MOEXFUNCTION/ISSUE")
    Call<ExamIssueGson> getMoexfunctionIssue(
            @FieldMap Map<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL. The same holds for the other slash-prefixed endpoints below.
     */
    @POST("/Rest/AppManage_Models_RestApi_RegistDevice")
    Call< BaseResponseGson > registDevice(
            @Body Object object
    );

    @POST("/Rest/AppManage_Models_RestApi_UserInfoes")
    Call< UserInfoesApi.ResponseGson > userInfoes(
            @Body Object object
    );

    /**
     * Despite the push naming, this endpoint sits under "/moexapi" at the host root, not under the
     * base URL path.
     */
    @POST("/moexapi/POST/PUSH/RECORD")
    Call< GetPushMessagesHistoryApi.ResponseGson > getPushMessagesHistory(
            @Body Object object
    );

    @POST("/Rest/AppManage_Models_RestApi_MemberExamReminder")
    Call< BaseResponseGson > memberExamReminder(
            @Body Object object
    );

    @FormUrlEncoded
    @POST
    Call< ResponseBody > getStringResponse(
            @Url String url,
            @FieldMap Map< String, String > fields,
            @QueryMap Map<String, String> query
    );

    @POST("/Rest/AppManage_Models_RestApi_SaveiOSToken")
    Call< SaveiOSTokenApi.ResponseGson > saveiOSToken(
            @Body Object object
    );

    /**
     * This overload sends a serialized body to a caller-given URL. It is told apart from the
     * form-encoded overload only by its parameter list.
     */
    @POST
    Call< ResponseBody > getStringResponse(
            @Url String url,
            @Body Object body
    );

    /**
     * Relative path again, so this endpoint resolves under the base URL like the login endpoints.
     */
    @FormUrlEncoded
    @POST( "POST/FCM/REGISTER/DEVICETOKEN" )
    Call< BaseGson > saveDeviceToken(
            @FieldMap Map< String, String > params
    );
}
