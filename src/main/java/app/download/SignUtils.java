/*
 * Builds MD5 request signatures. buildSignString joins a TreeMap's non-empty entries in ascending
 * key order as key=value pairs, each followed by "&", then appends the static key. signMap hashes
 * that string and md5 hashes any string, both as 32 lowercase hex characters, returning "" on
 * empty input or when MD5 is unavailable.
 */
package app.download;

import android.text.TextUtils;

import com.brabevel.sdk.utils.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignUtils {
    /**
     * Public and static, so changing it alters every later signMap result.
     */
    public static String key = "1";

    public static String signMap(SortedMap<String, ?> map) {
        String md5Str = null;
        // The cast needs the map to be a TreeMap; any other SortedMap throws ClassCastException.
        String signStr = buildSignString((TreeMap) map, key);
        if (TextUtils.isEmpty(signStr)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII values hash as that
            // encoding's bytes.
            byte[] inputByteArray = signStr.getBytes();
            messageDigest.update(inputByteArray);
            byte[] resultByteArray = messageDigest.digest();
            StringBuilder buf = new StringBuilder();
            for (int i : resultByteArray) {
                // Masking with 0xff maps a negative byte into 0 to 255. A byte of 10 gives "a" and
                // is padded to "0a", so each byte adds two characters.
                String hex = Integer.toHexString(i & 0xff);
                if (hex.length() == 1) {
                    buf.append("0").append(hex);
                } else {
                    buf.append(hex);
                }
            }
            md5Str = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return md5Str;
    }

    public static String md5(String value) {
        String md5Str = null;
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] inputByteArray = value.getBytes();
            messageDigest.update(inputByteArray);
            byte[] resultByteArray = messageDigest.digest();
            StringBuilder buf = new StringBuilder();
            for (int i : resultByteArray) {
                String hex = Integer.toHexString(i & 0xff);
                if (hex.length() == 1) {
                    buf.append("0").append(hex);
                } else {
                    buf.append(hex);
                }
            }
            md5Str = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return md5Str;
    }

    public static String buildSignString(TreeMap<String, Object> map, String key) {
        StringBuilder signStr = new StringBuilder();

        Iterator iterator = map.entrySet().iterator();

        // The outer loop runs once: the inner loop drains the iterator, then the method returns.
        while (true) {
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry.getValue() != null && !"".equals(entry.getValue())) {
                    // A TreeMap entry prints as key=value, so {a=1, b="", c=3} with key k becomes
                    // "a=1&c=3&k".
                    signStr.append(entry.toString());
                    signStr.append("&");
                }
            }
            signStr.append(key);
            LogUtil.i("register：%s", signStr.toString());
            return signStr.toString();
        }
    }

}
