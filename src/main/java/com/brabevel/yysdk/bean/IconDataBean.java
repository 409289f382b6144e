/*
 * Getter-only pay method entry; UserDataBean.getPay_type returns a list of these.
 */
package com.brabevel.yysdk.bean;

/**
 * 支付方式：名称、图标地址和支付类型
 */
public class IconDataBean {
    private String name;
    private String pic;
    private String action;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getAction() {
        return action;
    }
}
