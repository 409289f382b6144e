/*
 * Singleton holding the current user bean and the real-name and play-time flags. saveUser and
 * saveSession write separately, so a heartbeat can refresh the flags without replacing the user.
 * ready is only written and printed.
 */
package app.download;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 当前登录用户和实名/防沉迷状态
 */
public class LoginInfo {
    private static final LoginInfo instance = new LoginInfo();

    private UserDataBean userData;
    // 配置已加载
    private boolean ready;
    private int isIdcard;
    private int isAdult;
    private int canPlay;

    private LoginInfo() {
    }

    public static LoginInfo getInstance() {
        return instance;
    }

    // 登录返回的用户
    public void saveUser(UserDataBean bean) {
        userData = bean;
    }

    // 登录返回或心跳返回的实名/防沉迷字段
    public void saveSession(UserDataBean bean) {
        // bean must be non-null; its getters are called directly.
        isIdcard = bean.getIs_idcard();
        isAdult = bean.getIs_adult();
        canPlay = bean.getCan_play();
    }

    public UserDataBean getUserData() {
        return userData;
    }

    // 1 已实名，0 未实名
    public int getIdcardStatus() {
        return isIdcard;
    }

    // 0 为当前不能游戏的未成年人，其余为 1
    public int getPlayStatus() {
        // isAdult 0 with canPlay 0 gives 0, while isAdult 0 with canPlay 1 gives 1. Before any
        // saveSession both fields are 0, so the result is 0.
        return isAdult == 0 && canPlay == 0 ? 0 : 1;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public String toString() {
        return "LoginInfo{ready=" + ready
                + ", is_idcard=" + isIdcard
                + ", is_adult=" + isAdult
                + ", can_play=" + canPlay
                + "}";
    }
}
