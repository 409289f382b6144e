/*
 * Carries one record to FileStore.write in data, and gets every stored record back from
 * FileStore.readLog in records.
 */
package app.storage;

import java.util.ArrayList;

/**
 * 写文件时放一条记录，读文件时拿回全部记录
 */
public class FileResult<T> {
    private T data;
    ArrayList<T> records = new ArrayList<T>();

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ArrayList<T> getRecords() {
        return records;
    }
}
