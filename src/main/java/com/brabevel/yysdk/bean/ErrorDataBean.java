/*
 * Serializable event or error entry whose event name, message and time strings stay null until
 * set. Being Serializable lets FileStore keep lists of these in a file, and the serialVersionUID
 * fixed at 1 keeps saved files readable after compatible class changes.
 */
package com.brabevel.yysdk.bean;

import java.io.Serializable;

/**
 * 事件/错误日志记录，先写入文件，启动时批量上传
 */
public class ErrorDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String event;
    private String message;
    private String time;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
