/*
 * Keeps sent-package records (company, barcode, a data string and a time, tagged with a userid) in
 * table_sendpackage, under the same database name and version as AddressDB. Each static helper
 * opens its own helper and writable database and closes it before returning. insert adds rows,
 * update rewrites those matched by company and barcode, select returns the data strings of the
 * newest 20 rows a user can see, and the delete helpers remove one row or all.
 */
package com.synonia.huodaole.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SendPackageDB extends SQLiteDB {
    public static final String TABLE_NAME = "table_sendpackage";
    public static final String FIELD_id = "_id";
    public static final String FIELD_COMPANY = "company";
    public static final String FIELD_BARCODE = "barcode";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_USERID = "userid";
    
    public static final String SQL_CREAT =
            "CREATE TABLE " + TABLE_NAME + " (" + FIELD_id + " INTEGER primary key autoincrement, " + " " +
                    FIELD_COMPANY + " text " + "," +
                    FIELD_BARCODE + " text " + "," +
                    FIELD_DATA + " text " + "," +
                    FIELD_TIME + " text " + "," +
                    FIELD_USERID + " INTEGER  )";

    public SendPackageDB(Context mContext) {
        super(mContext, "synonia", null, 3);

    }

    /**
     * Returns the new row id, or -1 if the insert fails; there is no duplicate check, so one
     * company and barcode pair can be stored twice.
     */
    public static long insert(String company, String barcode, String data, String time, int userid, Context ctx) {
        SendPackageDB sqlHelper = new SendPackageDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FIELD_COMPANY, company);
        cv.put(FIELD_BARCODE, barcode);
        cv.put(FIELD_DATA, data);
        cv.put(FIELD_TIME, time);
        cv.put(FIELD_USERID, userid);
        long row = db.insert(TABLE_NAME, null, cv);
        db.close();
        return row;
    }
    
    /**
     * Rows are matched by company and barcode, which are written back unchanged, so in effect only
     * data and time change. userid is not part of the match, so every user's rows with that pair
     * are rewritten; returns how many rows changed, 0 if none matched.
     */
    public static int update(String company,String barcode,String data, String time, Context ctx) {  
        SendPackageDB sqlHelper = new SendPackageDB(ctx);  
        SQLiteDatabase db = sqlHelper.getWritableDatabase();  
        ContentValues values = new ContentValues();  
        values.put(FIELD_COMPANY, company); 
        values.put(FIELD_BARCODE, barcode);
        values.put(FIELD_DATA, data);  
        values.put(FIELD_TIME, time);
        String whereClause = FIELD_COMPANY + " = ? and " + FIELD_BARCODE +" = ? ";  
        String[] whereArgs = {company,barcode};  
        int size = db.update(TABLE_NAME, values, whereClause, whereArgs);  
        db.close();  
        return size;  
    } 


    /**
     * Matches rows owned by userid or unassigned (userid 0) and returns only their data strings.
     */
    public static List<String> select(int userid,Context ctx) {
        SendPackageDB sqlHelper = new SendPackageDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        Cursor cursor = null;
        List<String> packageList = new ArrayList<String>();
        String selection = "("+FIELD_USERID+" = ? or "+FIELD_USERID+" = 0)";
        String[] selectionArgs = {userid+""};
        // The LIMIT rides in the orderBy argument because query places that text after ORDER BY;
        // with 25 matching rows numbered 1 to 25, ids 25 down to 6 are returned.
        String orderby = FIELD_id+" "+" desc   " +" limit 20";
        cursor = db.query(TABLE_NAME, new String[]{FIELD_id,FIELD_COMPANY,FIELD_BARCODE,
                FIELD_DATA, FIELD_TIME,FIELD_USERID}, selection,
                selectionArgs, null, null, orderby);
        while (cursor.moveToNext()) {
            String info = cursor.getString(cursor.getColumnIndex(FIELD_DATA));
            packageList.add(info);
        }
        cursor.close();
        db.close();
        return packageList;
    }

    public static void delete(int id,Context ctx) {
        SendPackageDB sqlHelper = new SendPackageDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        String where = SendPackageDB.FIELD_id + " = ?  ";
        String[] whereValue = {id + ""};
        db.delete(TABLE_NAME, where, whereValue);
        db.close();
    }

    /**
     * Empties table_sendpackage for all users.
     */
    public static void delete(Context ctx) {
        SendPackageDB sqlHelper = new SendPackageDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }
}
