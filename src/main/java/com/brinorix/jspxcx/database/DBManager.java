/*
 * Runs raw SQL on the database owned by the shared DBHelper. updateSQLite executes a write and
 * returns whether it ran without an exception. querySQLite copies each result row into a map from
 * column name to string. Both catch every exception and print it, so callers see false or a list
 * instead of an error.
 */
package com.brinorix.jspxcx.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 执行 SQL 语句（数据库由 DBHelper 单例管理，这里不关闭）
 */
public class DBManager {

    private DBHelper helper;

    public DBManager(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 执行插入、删除、修改语句，bindArgs 依次绑定到 ? 上；成功返回 true
     */
    public boolean updateSQLite(String sql, Object[] bindArgs) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (bindArgs == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, bindArgs);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 执行查询语句，每行返回一个 列名→字符串值 的 map（空值为 ""）；出错时返回空列表
     */
    public ArrayList<HashMap<String, String>> querySQLite(String sql, String[] args) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(sql, args);
            // Keys are the cursor's column names, so an alias in the SELECT changes the key to
            // read.
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < columns.length; i++) {
                    // getString returns integer columns such as flag and _id as decimal text, for
                    // example 1 as "1".
                    String value = cursor.getString(i);
                    map.put(columns[i], value == null ? "" : value);
                }
                list.add(map);
            }
        } catch (Exception e) {
            // Rows read before a failure stay in the list, so an error partway through yields a
            // partial list, not an empty one.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
