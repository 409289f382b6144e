/*
 * Turns each API call into a signed Retrofit request and routes its success result to one listener
 * method. Every method except uploadErrorLog copies the shared CommonParams map into a TreeMap,
 * adds the call's own fields, and hashes the key-sorted result with SignUtils.signMap. It then
 * sends the same values through the service field inherited from ApiClient. Each call is enqueued
 * with an ApiCallback that takes a number, the listener, and a lambda choosing which listener
 * method gets the UserDataBean. Methods return at once, and results arrive later through that
 * callback.
 */
package app.net.api;

import app.download.JsonUtils;
import app.download.NetworkUtil;
import app.download.SignUtils;
import app.net.base.ApiClient;
import app.net.callback.ApiCallback;
import com.brabevel.yysdk.bean.ErrorDataBean;
import com.brabevel.yysdk.bean.LevelDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.bean.CommonParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * 网络接口客户端实现
 *
 * 每个方法：取公共参数 → 加入业务参数后排序签名 → 入队请求 → 成功时回调对应监听方法。
 */
public class NetApiClient extends ApiClient implements
        ConfigApi, RegistrationApi, UserApi, AccountApi, EventService, LogApi {

    // ============ ConfigApi ============

    /**
     * 获取游戏配置
     */
    @Override
    public void loadGameConfiguration(ConfigListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        // A TreeMap keeps keys in ascending string order, so signMap sees the parameters sorted.
        // No call-specific fields are added here, so the signature covers only the common
        // parameters.
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.getGameConfig(common, sign);
        // The lambda runs only for a successful result. The listener is also handed to ApiCallback
        // itself, alongside the number 0 used for this call.
        call.enqueue(new ApiCallback<UserDataBean>(0, listener, data -> listener.onGameConfigLoaded(data)));
    }

    // ============ RegistrationApi ============

    /**
     * 随机注册
     */
    @Override
    public void loadRandomRegistration(RegisterListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // ip is signed as well as sent. The value passed to randomRegister must equal the one
        // signed, and each is read from NetworkUtil separately.
        signParams.put("ip", NetworkUtil.getInstance().getIpAddress());
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.randomRegister(NetworkUtil.getInstance().getIpAddress(), common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(1002, listener, data -> listener.onRandomRegistered(data)));
    }

    /**
     * 账号注册
     */
    @Override
    public void registerAccount(String name, String password, RegisterListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // Every value passed to service.register besides common and sign must also be put here. A
        // sent field left out of signParams is not covered by the signature.
        signParams.put("name", name);
        signParams.put("password", password);
        signParams.put("ip", NetworkUtil.getInstance().getIpAddress());
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.register(name, password, NetworkUtil.getInstance().getIpAddress(), common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(1001, listener, data -> listener.onRegistered(data)));
    }

    // ============ UserApi ============

    /**
     * 账号密码登录
     */
    @Override
    public void loginByPassword(String name, String password, UserListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        // signParams is built from a second getHashMap() call rather than from common. The
        // signature matches the sent parameters only while both calls yield the same entries.
        TreeMap<String, String> signParams = new TreeMap<String, String>(CommonParams.getInstance().getHashMap());
        signParams.put("name", name);
        signParams.put("password", password);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.login(name, password, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(2001, listener, data -> listener.onLoggedIn(data)));
    }

    /**
     * 发送短信验证码
     */
    @Override
    public void sendSms(String mobile, String type, UserListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // mobile and type are signed under the same names the call sends them with. type is passed
        // through unchanged to the server.
        signParams.put("mobile", mobile);
        signParams.put("type", type);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.sendSms(mobile, type, common, sign);
        // 发送成功后无需回调
        call.enqueue(new ApiCallback<UserDataBean>(2003, listener, data -> {}));
    }

    /**
     * 校验短信验证码
     */
    @Override
    public void verifyCode(String mobile, String code, UserListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        signParams.put("mobile", mobile);
        signParams.put("code", code);
        String sign = SignUtils.signMap(signParams);
        // The success result goes to onCodeVerified. The number 2002 distinguishes this request
        // from sendSms (2003) in the ApiCallback.
        Call<UserDataBean> call = service.verifyCode(mobile, code, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(2002, listener, data -> listener.onCodeVerified(data)));
    }

    /**
     * 第三方登录
     */
    @Override
    public void oauthLogin(String code, String state, String oauth, UserListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // The three OAuth values are signed exactly as received. A null value is accepted by
        // TreeMap, because only keys are compared when sorting.
        signParams.put("code", code);
        signParams.put("state", state);
        signParams.put("oauth", oauth);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.oauthLogin(code, state, oauth, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(2004, listener, data -> listener.onOauthLogged(data)));
    }

    /**
     * 获取用户信息
     */
    @Override
    public void fetchUserInfo(String token, UserListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // The token is signed under the key access_token, the same key every token-bearing method
        // in this class uses.
        signParams.put("access_token", token);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.getUserInfo(token, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(2005, listener, data -> listener.onUserInfoLoaded(data)));
    }

    /**
     * 重置密码
     */
    @Override
    public void resetPassword(String mobile, String password, String code, UserListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // No token is involved; the mobile number and SMS code are the only identity sent with the
        // new password.
        signParams.put("mobile", mobile);
        signParams.put("password", password);
        signParams.put("code", code);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.resetPassword(mobile, password, code, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(3002, listener, data -> listener.onPasswordReset(data)));
    }

    // ============ AccountApi ============

    /**
     * 修改密码
     */
    @Override
    public void changePassword(String token, String newPassword, AuthListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        signParams.put("access_token", token);
        // The new password is signed under the key password, the same key registerAccount and
        // loginByPassword use for theirs.
        signParams.put("password", newPassword);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.changePassword(token, newPassword, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(3001, listener, data -> listener.onPasswordChanged(data)));
    }

    /**
     * 实名认证
     */
    @Override
    public void verifyIdentity(String token, String idCard, String realName, AuthListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        signParams.put("access_token", token);
        // The ID number and real name are signed under idcard and real_name, the keys matching
        // those sent to verifyIdentity.
        signParams.put("idcard", idCard);
        signParams.put("real_name", realName);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.verifyIdentity(token, idCard, realName, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(3003, listener, data -> listener.onIdentityVerified(data)));
    }

    /**
     * 获取绑定类型
     */
    @Override
    public void checkBindType(String token, String type, AuthListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        signParams.put("access_token", token);
        signParams.put("type", type);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.getBindType(token, type, common, sign);
        // The lambda captures the type argument and passes it back with the bean. A listener
        // serving several checkBindType calls can then tell which type each response answers.
        call.enqueue(new ApiCallback<UserDataBean>(3005, listener, data -> listener.onTypeChecked(data, type)));
    }

    /**
     * 提交绑定账号
     */
    @Override
    public void bindAccount(String token, String mobile, String code, String uniqueCode, String oldMobile, AuthListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        signParams.put("access_token", token);
        signParams.put("mobile", mobile);
        signParams.put("code", code);
        // Five call fields are signed here. unique_code and old_mobile join access_token, mobile
        // and code, and all five are also passed to bindAccount.
        signParams.put("unique_code", uniqueCode);
        signParams.put("old_mobile", oldMobile);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.bindAccount(token, mobile, code, uniqueCode, oldMobile, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(3006, listener, data -> listener.onAccountBound(data)));
    }

    /**
     * 解绑手机
     */
    @Override
    public void unbindMobile(String token, String mobile, String code, AuthListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // Same signed keys as bindMobile (access_token, mobile, code); the calls differ only in
        // the service method and the listener callback.
        signParams.put("access_token", token);
        signParams.put("mobile", mobile);
        signParams.put("code", code);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.unbindMobile(token, mobile, code, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(3006, listener, data -> listener.onMobileUnbound(data)));
    }

    /**
     * 绑定手机
     */
    @Override
    public void bindMobile(String token, String mobile, String code, AuthListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        signParams.put("access_token", token);
        signParams.put("mobile", mobile);
        signParams.put("code", code);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.bindMobile(token, mobile, code, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(3004, listener, data -> listener.onMobileBound(data)));
    }

    // ============ EventService ============

    /**
     * 创建支付订单
     */
    @Override
    public void createPayOrder(String token, String cpOrderId, String amount, String goodsId, String goodsName,
                               String roleId, String roleName, String serverId, String serverName,
                               int level, String extendParams, PayListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        // The value type is Object because level is an int. Copying common works because a
        // Map<String,String> fits the TreeMap(Map<? extends K, ? extends V>) constructor.
        TreeMap<String, Object> signParams = new TreeMap<String, Object>(common);
        // Eleven order fields are signed, from access_token through extend_params. Each must match
        // the argument passed to createOrder in the same position.
        signParams.put("access_token", token);
        signParams.put("cp_order_id", cpOrderId);
        signParams.put("amount", amount);
        signParams.put("goods_id", goodsId);
        signParams.put("goods_name", goodsName);
        signParams.put("role_id", roleId);
        signParams.put("role_name", roleName);
        signParams.put("server_id", serverId);
        signParams.put("server_name", serverName);
        signParams.put("level", level);
        signParams.put("extend_params", extendParams);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.createOrder(token, cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName, level, extendParams, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(4002, listener, data -> listener.onOrderCreated(data)));
    }

    /**
     * 发起支付
     */
    @Override
    public void confirmPayment(String token, String orderId, String payType, PayListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // The order_id sent here is the one the server returned for an order, and pay_type is
        // passed through as given.
        signParams.put("access_token", token);
        signParams.put("order_id", orderId);
        signParams.put("pay_type", payType);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.payOrder(token, orderId, payType, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(4002, listener, data -> listener.onOrderPaid(data)));
    }

    /**
     * 查询支付订单
     */
    @Override
    public void queryOrderStatus(String token, String orderId, PayListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // Only the token and order id are signed for a status query. The result is reported
        // through onOrderQueried.
        signParams.put("access_token", token);
        signParams.put("order_id", orderId);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.queryOrder(token, orderId, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(4001, listener, data -> listener.onOrderQueried(data)));
    }

    // ============ LogApi ============

    /**
     * 角色等级日志上传，按 token 分组，每组单独签名上报
     */
    @Override
    public void uploadLevelData(ArrayList<LevelDataBean> dataList, final int type, final LogListener listener) {
        // Groups beans by their own token, since there is no token parameter. For example, beans
        // with tokens A, B, A give two groups: A with two beans and B with one. That produces two
        // requests.
        HashMap<String, ArrayList<LevelDataBean>> tokenData = new HashMap<String, ArrayList<LevelDataBean>>();
        for (LevelDataBean level : dataList) {
            // A null token is a valid HashMap key, so beans without a token form one group of
            // their own.
            if (tokenData.containsKey(level.getToken())) {
                tokenData.get(level.getToken()).add(level);
                continue;
            }
            ArrayList<LevelDataBean> group = new ArrayList<LevelDataBean>();
            group.add(level);
            tokenData.put(level.getToken(), group);
        }
        // One request is made per distinct token, in HashMap iteration order, which is
        // unspecified. An empty dataList sends nothing, and the listener is never called.
        for (String token : tokenData.keySet()) {
            // Sorting needs LevelDataBean to be Comparable. Beans in a group are ordered by its
            // compareTo before serialisation, so the JSON order follows that.
            Collections.sort(tokenData.get(token));
            // A fresh TreeMap per group keeps one group's access_token and data out of the next
            // group's signature.
            TreeMap<String, Object> signParams = new TreeMap<String, Object>(CommonParams.getInstance().getHashMap());
            signParams.put("access_token", token);
            signParams.put("type", type);
            // The same jsonData string is both signed and passed to buildSignedBody. The data
            // field sent matches the signed text character for character.
            String jsonData = JsonUtils.toJson(tokenData.get(token));
            signParams.put("data", jsonData);
            signParams.put("wifi_name", "\"wifi_name\"");
            // The sign is computed before being stored, so the sign key is not part of its own
            // input.
            signParams.put("sign", SignUtils.signMap(signParams));
            // buildSignedBody is inherited from ApiClient. Its output becomes the raw JSON request
            // body, rather than the separate common and sign arguments the other methods use.
            String json = buildSignedBody(signParams, jsonData);
            Call<UserDataBean> call = service.uploadLevelLog(RequestBody.create(MediaType.parse("application/json"), json));
            // Each group enqueues its own callback, so onLevelUploaded can fire once per token.
            // With tokens A and B it fires twice.
            call.enqueue(new ApiCallback<UserDataBean>(5001, listener, data -> listener.onLevelUploaded(data)));
        }
    }

    /**
     * 附加参数上报
     */
    @Override
    public void uploadExtras(String path, HashMap<String, String> map, LogListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        // putAll replaces existing keys, so an entry in map overrides a common parameter of the
        // same name before signing and sending.
        common.putAll(map);
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        String sign = SignUtils.signMap(signParams);
        // path is passed straight to service.uploadExtras with the merged map and its signature.
        Call<UserDataBean> call = service.uploadExtras(path, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(5001, listener, data -> listener.onExtrasSubmitted(data)));
    }

    /**
     * 获取日志上传策略
     */
    @Override
    public void fetchDeviceLog(String token, LogListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        signParams.put("access_token", token);
        String sign = SignUtils.signMap(signParams);
        // This result goes to onLogQueried. onDeviceLogLoaded is the callback for loadDeviceLog.
        Call<UserDataBean> call = service.fetchDeviceLog(token, common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(5001, listener, data -> listener.onLogQueried(data)));
    }

    /**
     * 加载设备日志配置
     */
    @Override
    public void loadDeviceLog(LogListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        // No token or call fields are added, so only the common parameters are signed.
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.loadDeviceLog(common, sign);
        call.enqueue(new ApiCallback<UserDataBean>(5001, listener, data -> listener.onDeviceLogLoaded(data)));
    }

    /**
     * 上传错误日志
     */
    @Override
    public void uploadErrorLog(ArrayList<ErrorDataBean> errors, LogListener listener) {
        // The whole list is serialised as one JSON body, with no common parameters and no
        // signature. An empty list still sends a request.
        String json = JsonUtils.toJson(errors);
        Call<UserDataBean> call = service.uploadErrorLog(RequestBody.create(MediaType.parse("application/json"), json));
        call.enqueue(new ApiCallback<UserDataBean>(5001, listener, data -> listener.onErrorUploaded(data)));
    }

    // ============ ConfigApi ============

    /**
     * 获取服务器列表
     */
    @Override
    public void fetchServerList(String token, ConfigListener listener) {
        HashMap<String, String> common = CommonParams.getInstance().getHashMap();
        TreeMap<String, String> signParams = new TreeMap<String, String>(common);
        signParams.put("access_token", token);
        String sign = SignUtils.signMap(signParams);
        Call<UserDataBean> call = service.getServerList(token, common, sign);
        // onServerListLoaded is a no-op by default in ConfigListener, so a listener that does not
        // override it ignores this result.
        call.enqueue(new ApiCallback<UserDataBean>(5002, listener, data -> listener.onServerListLoaded(data)));
    }
}
