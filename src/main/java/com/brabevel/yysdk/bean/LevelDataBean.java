/*
 * Serializable role level record. The constructor fixes server, role, cp5 and level, and token and
 * time are set afterwards; records sort by time in ascending order.
 */
package com.brabevel.yysdk.bean;

import java.io.Serializable;

/**
 * 角色等级记录，先写入文件再上传，按时间排序
 */
public class LevelDataBean implements Serializable, Comparable<LevelDataBean> {
    private static final long serialVersionUID = 1L;

    private String server_id;
    private String role_name;
    private String role_id;
    private String cp5;
    private int level;
    private String token;
    // 秒级时间戳
    private String time;

    public LevelDataBean(String serverId, String roleName, String roleId, String cp5, int level) {
        this.server_id = serverId;
        this.role_name = roleName;
        this.role_id = roleId;
        this.cp5 = cp5;
        this.level = level;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int compareTo(LevelDataBean other) {
        // time must be set before sorting, because a null or non-numeric time makes Long.parseLong
        // throw NumberFormatException. For example, times "100" and "90" compare as 100 > 90, so
        // the "90" record sorts first.
        return Long.compare(Long.parseLong(time), Long.parseLong(other.time));
    }
}
