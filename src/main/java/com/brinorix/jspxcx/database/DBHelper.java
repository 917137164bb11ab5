/*
 * Opens the wsxx.db SQLite database at version 1 and creates the recode table when the file is
 * first made. getInstance keeps one helper per application Context, so every DBManager built from
 * the same app shares it.
 */
package com.brinorix.jspxcx.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：recode 表保存签到签退记录，等待上传
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "wsxx.db";
    private static final int DB_VERSION = 1;

    /**
     * Only _id and flag are INTEGER; times and studytime are TEXT, so they come back as strings
     * and sort as text.
     */
    private static final String CREATE_RECODE = "CREATE TABLE IF NOT EXISTS recode ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "signintime TEXT, "
            + "signouttime TEXT, "
            + "signinpic TEXT, "
            + "signoutpic TEXT, "
            + "subject TEXT, "
            + "flag INTEGER, "
            + "studytime TEXT)";

    private static DBHelper helper = null;

    private final Context appContext;

    private DBHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * 单例；应用的 Context 变了（进程内重新创建了 Application）时重新建立
     */
    public static synchronized DBHelper getInstance(Context context) {
        // Holding the application Context rather than an Activity keeps the static helper from
        // pinning a screen; the given context is used when none is returned.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (helper == null || helper.appContext != appContext) {
            helper = new DBHelper(appContext);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_RECODE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS makes this a no-op for an existing table, so existing rows survive a
        // version change.
        db.execSQL(CREATE_RECODE);
    }
}
