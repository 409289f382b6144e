/*
 * Converts between objects and JSON with one shared Gson instance; fromJson throws
 * JsonSyntaxException when the text is malformed.
 */
package app.download;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {
    public static Gson gson = new Gson();

    /**
     * 对象转 json
     */
    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }

    /**
     * json 转对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        return gson.fromJson(json, clazz);
    }

}
