package app.net.api;

import com.brabevel.yysdk.bean.ErrorDataBean;
import com.brabevel.yysdk.bean.LevelDataBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface LogApi {
    void fetchDeviceLog(String token, LogListener listener);
    void uploadExtras(String path, HashMap<String, String> map, LogListener listener);
    /**
     * There is no token parameter; each LevelDataBean carries its own token, and type is sent as
     * the type field.
     */
    void uploadLevelData(ArrayList<LevelDataBean> dataList, int type, LogListener listener);
    void uploadErrorLog(ArrayList<ErrorDataBean> errors, LogListener listener);
    void loadDeviceLog(LogListener listener);
}
