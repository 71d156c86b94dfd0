/*
 * Declares the Retrofit endpoints of the mall backend. Every method posts to the root path, so
 * requests differ only by the act string inside their payload, not by URL. Calls that return no
 * data use VoidResp, and the rest wrap their result type in BaseResp. Callers enqueue the returned
 * Call with a BaseCallback, as UserInfoActivity does for upload.
 */
package com.torrivel.mall.data.api;

import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.api.resp.LogisticsResp;
import com.torrivel.mall.data.api.resp.ProductListResp;
import com.torrivel.mall.data.api.resp.VoidResp;
import com.torrivel.mall.data.model.AddressModel;
import com.torrivel.mall.data.model.CouponModel;
import com.torrivel.mall.data.model.OrderDetailModel;
import com.torrivel.mall.data.model.ProductAttribute;
import com.torrivel.mall.data.model.ProductDetailModel;
import com.torrivel.mall.data.model.UserModel;
import com.torrivel.mall.data.model.WxConfigResp;
import com.torrivel.mall.order.OrderModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface Apis {
    @POST("/")
    Call<BaseResp<UserModel>> login(@Body Payload.LoginPayload payload);

    @POST("/")
    Call<BaseResp<ProductListResp>> productList(@Body Payload.ProductListPayload payload);

    /**
     * Takes a bare Payload, which holds only act, so the caller supplies the action name.
     */
    @POST("/")
    Call<BaseResp<List<AddressModel>>> addressList(@Body Payload payload);

    @POST("/")
    Call<VoidResp> register(@Body Payload.RegisterPayload payload);

    @POST("/")
    Call<VoidResp> captcha(@Body Payload.CaptchaPayload payload);

    @POST("/")
    Call<VoidResp> findback(@Body Payload.FindPwdPayload payload);

    @POST("/")
    Call<VoidResp> feedback(@Body Payload.FeedBackPayload payload);

    @POST("/")
    Call<VoidResp> userInfo(@Body Payload.UserInfoPayload payload);

    /**
     * IdPayload carries its act from the caller, so the same type serves productDetail,
     * deleteAddress and deleteCoupon with different action names.
     */
    @POST("/")
    Call<BaseResp<ProductDetailModel>> productDetail(@Body Payload.IdPayload payload);

    @POST("/")
    Call<VoidResp> cancelOrder(@Body Payload.OrderAbortPayload payload);

    @POST("/")
    Call<BaseResp<List<ProductAttribute>>> attributes(@Body Payload payload);

    /**
     * wxpayParams and payParams take the same PaymentPayload with the same act and differ only in
     * how the response is parsed.
     */
    @POST("/")
    Call<BaseResp<WxConfigResp>> wxpayParams(@Body Payload.PaymentPayload payload);

    @POST("/")
    Call<BaseResp<OrderModel>> order(@Body Payload.OrderPayload payload);

    @POST("/")
    Call<BaseResp<Map<String, String>>> orderAddress(@Body Payload.OrderAddressPayload payload);

    @POST("/")
    Call<BaseResp<Map<String, String>>> payParams(@Body Payload.PaymentPayload payload);

    @POST("/")
    Call<VoidResp> address(@Body Payload.AddressPayload payload);

    @POST("/")
    Call<VoidResp> deleteAddress(@Body Payload.IdPayload payload);

    @POST("/")
    Call<VoidResp> deleteCoupon(@Body Payload.IdPayload payload);

    @POST("/")
    Call<BaseResp<List<CouponModel>>> coupons(@Body Payload.CouponListPayload payload);

    @POST("/")
    Call<VoidResp> verifyCaptcha(@Body Payload.CaptchaVerifyPayload payload);

    /**
     * The only multipart call: the file goes in a form part named by the MultipartBody.Part, and
     * the encrypted act JSON goes in the part named data.
     */
    @Multipart
    @POST("/")
    Call<BaseResp<Map<String, String>>> upload(@Part MultipartBody.Part file, @Part("data") RequestBody data);

    @POST("/")
    Call<BaseResp<List<OrderModel>>> orders(@Body Payload.OrderListPayload payload);

    @POST("/")
    Call<BaseResp<OrderDetailModel>> orderDetail(@Body Payload.OrderDetailPayload payload);

    @POST("/")
    Call<BaseResp<LogisticsResp>> logistics(@Body Payload.LogisticPayload payload);
}
