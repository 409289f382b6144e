/*
 * Checks for and reads text files at the top level of the app's assets. readAssetFile first
 * confirms the name exists, then returns the whole content as one string, or null on any failure.
 */
package app.download;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 资产工具类
 */
public class AssetUtils {

    /**
     * 检测资产文件是否存在
     *
     * @param context 上下文
     * @param name    文件名
     * @return 是否存在
     */
    public static boolean assetExists(Context context, String name) {
        try {
            // Lists only the assets root, so a name with a folder path such as "dir/file.json" is
            // never found.
            String[] fileNames = context.getAssets().list("");
            for (String fileName : fileNames) {
                if (fileName.equals(name)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A listing failure is printed and treated as absent.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取资产文件并转换为字符串
     *
     * @param context 上下文
     * @param name    文件名
     * @return 文件内容字符串，失败返回 null
     */
    public static String readAssetFile(Context context, String name) {
        if (!assetExists(context, name)) {
            return null;
        }
        InputStreamReader is;
        try {
            is = new InputStreamReader(context.getAssets().open(name));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try (BufferedReader reader = new BufferedReader(is)) {
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips line breaks and nothing re-adds them, so "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when reading failed; the exception has already been printed.
        return null;
    }
}
