package app.callback;

import app.listener.UserEventListener;

public interface ApiRequester {
    void fetchInfo(String paramString1, String paramString2, UserEventListener paramUserEventListener);

    void fetchInfoDetailed(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, UserEventListener paramUserEventListener);

    void fetchInfoWithParam(String paramString1, String paramString2, String paramString3, UserEventListener paramUserEventListener);

    void submitRecord(String paramString1, String paramString2, UserEventListener paramUserEventListener);

    void submitRecordWithParam(String paramString1, String paramString2, String paramString3, UserEventListener paramUserEventListener);

    void uploadRecord(String paramString1, String paramString2, String paramString3, UserEventListener paramUserEventListener);
}
