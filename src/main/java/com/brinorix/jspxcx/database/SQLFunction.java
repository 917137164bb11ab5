/*
 * Static helpers that run SQL on a table named recode through DBManager: insert a row, list rows
 * by flag or in full, delete by _id and update the flag by _id. initTable, insert and update also
 * refresh the shared static helper from DBHelper.getInstance and open the database first, while
 * query, queryall and delete go straight to a new DBManager.
 */
package com.brinorix.jspxcx.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLFunction {
    static DBHelper helper;

    public static void initTable(Context context){
        helper = DBHelper.getInstance(context);

        helper.getReadableDatabase();
    }
    public static boolean insert(Context context,Object[] data){
        DBManager sqlManager = new DBManager(context);
        helper = DBHelper.getInstance(context);

        helper.getWritableDatabase();

        // data must supply seven values in this column order: signintime, signouttime, signinpic,
        // signoutpic, subject, flag, studytime.
        String sql = "insert into recode ( signintime , signouttime,signinpic,signoutpic,subject,flag,studytime ) values ( ? , ? , ? , ? , ? , ?,?)";

        return sqlManager.updateSQLite(sql, data);
    }

    public static ArrayList<HashMap<String, String>> query(Context context, int flag){
        DBManager sqlManager = new DBManager(context);
        // The int flag is joined into the SQL text rather than bound, which is why an empty
        // argument array follows; flag 2 gives "select * from recode where flag = 2".
        String sql ="select * from recode where flag = "+flag;
        return sqlManager.querySQLite(sql, new String[0]);
    }
    public static ArrayList<HashMap<String, String>> queryall(Context context){
        DBManager sqlManager = new DBManager(context);
        String sql ="select * from recode ";
        return sqlManager.querySQLite(sql, new String[0]);
    }
    public static boolean delete(Context context, Object[] data){
        DBManager sqlmanager = new DBManager(context);
        // data is bound to the single placeholder and so should hold just the _id.
        String sql = "delete from recode where _id = ?";

        return sqlmanager.updateSQLite(sql,data);
    }
    public static boolean update(Context context,Object[] data){
        helper = DBHelper.getInstance(context);

        helper.getReadableDatabase();
        DBManager sqlManager = new DBManager(context);
        // Placeholder order sets the array order: data[0] is the new flag and data[1] the _id.
        String sql  = "update recode set flag=?  where _id=?";
        return sqlManager.updateSQLite(sql,data);
    }

}
