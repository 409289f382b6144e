/*
 * Float menu entry whose constructor sets name, url and value and leaves key null; the class
 * offers only getters.
 */
package com.brabevel.yysdk.bean;

/**
 * 悬浮菜单条目：url 为网页地址，key 为 QQ 群 key
 */
public class FloatWindowDataBean {
    private String name;
    private String url;
    private String value;
    private String key;

    public FloatWindowDataBean(String name, String url, String value) {
        this.name = name;
        this.url = url;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
