/*
 * One response type serves every ApiService call, from config and login to orders and logs, so
 * each reply fills only the fields its endpoint sends and the rest keep null or 0. The nested
 * Config and Report classes carry the WeChat login switch and the report switch.
 */
package com.brabevel.yysdk.bean;

import java.util.ArrayList;

/**
 * 服务器返回的数据，字段名与服务器 JSON 字段一致
 */
public class UserDataBean {

    // 返回码与提示信息
    private int code;
    private String message;

    // 用户
    private String uid;
    private String name;
    private String password;
    private String mobile;
    /**
     * access_token is the session token that later calls send back in their access_token field.
     */
    private String access_token;
    /**
     * oauth_token is a separate token from access_token; the ApiService calls that take a token
     * take only access_token.
     */
    private String oauth_token;
    /**
     * unique_code comes back from unbindMobile and goes into bindAccount, which links the two
     * rebinding steps.
     */
    private String unique_code;

    // 实名与防沉迷
    private int is_idcard;
    private int is_adult;
    private int can_play;
    private int display;
    private int force;

    // 游戏配置
    private int is_update;
    private String update_message;
    private String update_url;
    private int rz_bs;
    /**
     * config and report are nested objects that stay null when a reply leaves them out, so their
     * getters can return null.
     */
    private Config config;
    private Report report;
    private ArrayList<FloatWindowDataBean> sdk_list;

    // 公告
    private int is_popup;
    private ArrayList<ArticleDataBean> article;

    // 订单与支付
    private String order_id;
    private String goods_id;
    private String goods_name;
    private String amount;
    private String pay_amount;
    /**
     * payChannel is the only camel-case field, so its JSON key is payChannel, unlike pay_type and
     * pay_amount.
     */
    private String payChannel;
    private ArrayList<IconDataBean> pay_type;
    /**
     * For payOrder this holds the pay page address, the kind of address PayActivity opens from its
     * "url" extra.
     */
    private String url;
    private int pay_status;
    private int ad_report;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getUnique_code() {
        return unique_code;
    }

    public int getIs_idcard() {
        return is_idcard;
    }

    public int getIs_adult() {
        return is_adult;
    }

    public int getCan_play() {
        return can_play;
    }

    public int getDisplay() {
        return display;
    }

    public int getForce() {
        return force;
    }

    public int getIs_update() {
        return is_update;
    }

    public String getUpdate_message() {
        return update_message;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public int getRz_bs() {
        return rz_bs;
    }

    public Config getConfig() {
        return config;
    }

    public Report getReport() {
        return report;
    }

    public ArrayList<FloatWindowDataBean> getSdk_list() {
        return sdk_list;
    }

    public int getIs_popup() {
        return is_popup;
    }

    public ArrayList<ArticleDataBean> getArticle() {
        return article;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Only order_id, goods_id, goods_name, amount and payChannel have setters; every other field
     * is getter-only.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public ArrayList<IconDataBean> getPay_type() {
        return pay_type;
    }

    public String getUrl() {
        return url;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getAd_report() {
        return ad_report;
    }

    // 微信登录配置
    public static class Config {
        /**
         * wechat_status is an int switch: in CoreTest a value of 0 hides the WeChat icon on the
         * login dialog, and 1 shows it.
         */
        private int wechat_status;
        private String wechat_appid;

        public int getWechat_status() {
            return wechat_status;
        }

        public String getWechat_appid() {
            return wechat_appid;
        }
    }

    // 游戏数据上报开关，"1" 为上报
    public static class Report {
        /**
         * report_result is a string, not an int; CoreTest sets it to "0" and then expects no
         * sdk-active-log record.
         */
        private String report_result;

        public String getReport_result() {
            return report_result;
        }
    }
}
