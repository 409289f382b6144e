/*
 * Keeps a list of serializable records in one file under the app's files directory. write reads
 * the whole list, appends one item and rewrites the file, while readLog returns the list and
 * deletes the file. Both methods are synchronized on the class, so a write cannot fall between
 * readLog's read and its delete.
 */
package app.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 日志记录文件（context.getFilesDir() 下），记录需实现 Serializable
 */
public class FileStore {

    // 追加一条记录
    public static synchronized void write(Context context, String fileName, FileResult<?> record) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing or unreadable file gives an empty list, so the first write creates the file
        // holding just this one record.
        ArrayList<Object> list = read(file);
        list.add(record.getData());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读出全部记录并删除文件，调用方负责上传
    @SuppressWarnings("unchecked")
    public static synchronized <T> FileResult<T> readLog(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        FileResult<T> result = new FileResult<T>();
        result.records = (ArrayList<T>) read(file);
        file.delete();
        return result;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Object> read(File file) {
        if (!file.exists()) {
            return new ArrayList<Object>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<Object>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Object>();
        }
    }
}
