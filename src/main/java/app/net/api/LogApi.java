package app.net.api;

import com.brabevel.yysdk.bean.ErrorDataBean;
import com.brabevel.yysdk.bean.LevelDataBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface LogApi {
    void fetchDeviceLog(String token, LogListener listener);
    void uploadExtras(String token, HashMap<String, String> map, LogListener listener);
    /**
     * There is no token parameter; each LevelDataBean carries its own token, and uplog is sent as
     * the type field.
     */
    void uploadLevelData(ArrayList<LevelDataBean> dataList, int uplog, LogListener listener);
    void uploadErrorLog(ArrayList<ErrorDataBean> mList, LogListener listener);
    void loadDeviceLog(LogListener listener);
}
