package app.sdk.core.service;

import com.brabevel.yysdk.bean.UserDataBean;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 平台接口定义，路径相对于 ApiClient 的 baseUrl。
 * 业务字段名与 NetApiClient 签名时使用的名称一致，公共参数走 FieldMap。
 */
public interface ApiService {

    // 游戏配置
    @FormUrlEncoded
    @POST("sdk/config")
    Call<UserDataBean> getGameConfig(@FieldMap Map<String, String> common, @Field("sign") String sign);

    // 心跳（服务器列表）
    @FormUrlEncoded
    @POST("sdk/heartbeat")
    Call<UserDataBean> getServerList(@Field("access_token") String token,
                                     @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 随机注册
    @FormUrlEncoded
    @POST("user/random-register")
    Call<UserDataBean> randomRegister(@Field("ip") String ip,
                                      @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 账号注册
    @FormUrlEncoded
    @POST("user/register")
    Call<UserDataBean> register(@Field("name") String name, @Field("password") String password, @Field("ip") String ip,
                                @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 账号密码登录
    @FormUrlEncoded
    @POST("user/login")
    Call<UserDataBean> login(@Field("name") String name, @Field("password") String password,
                             @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 发送短信验证码
    @FormUrlEncoded
    @POST("sms/send")
    Call<UserDataBean> sendSms(@Field("mobile") String mobile, @Field("type") String type,
                               @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 验证码登录
    @FormUrlEncoded
    @POST("sms/verify")
    Call<UserDataBean> verifyCode(@Field("mobile") String mobile, @Field("code") String code,
                                  @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 第三方登录
    @FormUrlEncoded
    @POST("user/oauth-login")
    Call<UserDataBean> oauthLogin(@Field("code") String code, @Field("state") String state, @Field("oauth") String oauth,
                                  @FieldMap Map<String, String> common, @Field("sign") String sign);

    // token 登录
    @FormUrlEncoded
    @POST("user/info")
    Call<UserDataBean> getUserInfo(@Field("access_token") String token,
                                   @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 重置密码
    @FormUrlEncoded
    @POST("user/reset-password")
    Call<UserDataBean> resetPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code,
                                     @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 修改密码
    @FormUrlEncoded
    @POST("user/change-password")
    Call<UserDataBean> changePassword(@Field("access_token") String token, @Field("password") String password,
                                      @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 实名认证
    @FormUrlEncoded
    @POST("user/real-name")
    Call<UserDataBean> verifyIdentity(@Field("access_token") String token, @Field("idcard") String idCard,
                                      @Field("real_name") String realName,
                                      @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 验证类型（login / pay）
    @FormUrlEncoded
    @POST("user/bind-type")
    Call<UserDataBean> getBindType(@Field("access_token") String token, @Field("type") String type,
                                   @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 换绑第二步：新手机号 + unique_code
    @FormUrlEncoded
    @POST("user/bind-account")
    Call<UserDataBean> bindAccount(@Field("access_token") String token, @Field("mobile") String mobile,
                                   @Field("code") String code, @Field("unique_code") String uniqueCode,
                                   @Field("old_mobile") String oldMobile,
                                   @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 换绑第一步：校验旧手机验证码，返回 unique_code
    @FormUrlEncoded
    @POST("user/unbind-mobile")
    Call<UserDataBean> unbindMobile(@Field("access_token") String token, @Field("mobile") String mobile, @Field("code") String code,
                                  @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 绑定手机
    @FormUrlEncoded
    @POST("user/bind-mobile")
    Call<UserDataBean> bindMobile(@Field("access_token") String token, @Field("mobile") String mobile, @Field("code") String code,
                                    @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 创建订单
    @FormUrlEncoded
    @POST("pay/create-order")
    Call<UserDataBean> createOrder(@Field("access_token") String token, @Field("cp_order_id") String cpOrderId,
                                   @Field("amount") String amount, @Field("goods_id") String goodsId,
                                   @Field("goods_name") String goodsName, @Field("role_id") String roleId,
                                   @Field("role_name") String roleName, @Field("server_id") String serverId,
                                   @Field("server_name") String serverName, @Field("level") int level,
                                   @Field("extend_params") String extendParams,
                                   @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 发起支付，返回支付页 url
    @FormUrlEncoded
    @POST("pay/pay")
    Call<UserDataBean> payOrder(@Field("access_token") String token, @Field("order_id") String orderId,
                                @Field("pay_type") String payType,
                                @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 查询订单
    @FormUrlEncoded
    @POST("pay/query")
    Call<UserDataBean> queryOrder(@Field("access_token") String token, @Field("order_id") String orderId,
                                  @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 等级日志（JSON）
    @POST("log/level")
    Call<UserDataBean> uploadLevelLog(@Body RequestBody body);

    // 错误日志（JSON，无签名）
    @POST("log/error")
    Call<UserDataBean> uploadErrorLog(@Body RequestBody body);

    // 事件上报，path 如 log/sdk-active-log
    @FormUrlEncoded
    @POST
    Call<UserDataBean> uploadExtras(@Url String path,
                                    @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 日志上传策略
    @FormUrlEncoded
    @POST("log/device-query")
    Call<UserDataBean> fetchDeviceLog(@Field("access_token") String token,
                                      @FieldMap Map<String, String> common, @Field("sign") String sign);

    // 设备日志
    @FormUrlEncoded
    @POST("log/device")
    Call<UserDataBean> loadDeviceLog(@FieldMap Map<String, String> common, @Field("sign") String sign);
}
