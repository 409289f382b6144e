/*
 * Mutable holder of one locally kept account: its account name, password and token, all set in the
 * constructor and replaceable through setters. None of the values is checked, so any of them may
 * be null.
 */
package com.brabevel.yysdk.bean;

/**
 * 本地记录的账号
 */
public class AccountDataBean {
    private String account;
    private String password;
    private String token;

    public AccountDataBean(String account, String password, String token) {
        this.account = account;
        this.password = password;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
