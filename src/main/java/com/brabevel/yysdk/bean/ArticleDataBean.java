/*
 * Getter-only title and content of one announcement; UserDataBean.getArticle returns a list of
 * these.
 */
package com.brabevel.yysdk.bean;

/**
 * 公告
 */
public class ArticleDataBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
