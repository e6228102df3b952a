/*
 * Stores addresses in the SQLite table table_address and maps its rows to Address objects through
 * static helpers. Every helper builds its own AddressDB, opens a writable database, runs one
 * statement and closes it before returning, so no connection is shared between calls. Rows with
 * userid 0 count as unassigned: every lookup matches them for any user, and the single-argument
 * update hands all of them to one user.
 */
package com.synonia.huodaole.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synonia.huodaole.entity.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressDB extends SQLiteDB {
    public static final String TABLE_NAME = "table_address";
    public static final String FIELD_id = "_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_CITY = "city";
    public static final String FIELD_ADDRESS = "address";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_USERID = "userid";

    
    /**
     * _id is an autoincrementing key, the four contact columns are text, and type, userid and
     * state are integers; the column order here puts userid before state.
     */
    public static final String SQL_CREAT =
            "CREATE TABLE " + TABLE_NAME + " (" + FIELD_id + " INTEGER primary key autoincrement, " + " " +
                    FIELD_NAME + " text " + "," +
                    FIELD_PHONE + " text " + "," +
                    FIELD_CITY + " text " + "," +
                    FIELD_ADDRESS + " text " + "," +
                    FIELD_TYPE + " INTEGER " + "," +
                    FIELD_USERID + " INTEGER " + "," +
                    FIELD_STATE + " INTEGER )";

    public AddressDB(Context mContext) {
        // Every instance passes the database name synonia and version 3 to SQLiteDB; SendPackageDB
        // passes the same values.
        super(mContext, "synonia", null, 3);

    }

    /**
     * Returns the new row id, or -1 if the insert fails; nothing is checked first, so a repeated
     * address becomes a second row.
     */
    public static long insert(String name, String phone, String city, String address, int type, int state, int userid, Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FIELD_NAME, name);
        cv.put(FIELD_PHONE, phone);
        cv.put(FIELD_CITY, city);
        cv.put(FIELD_ADDRESS, address);
        cv.put(FIELD_TYPE, type);
        cv.put(FIELD_STATE, state);
        cv.put(FIELD_USERID, userid);
        long row = db.insert(TABLE_NAME, null, cv);
        db.close();
        return row;
    }
    /**
     * Claims every unassigned row: all rows whose userid is 0 get the given userid, and the number
     * of rows changed is returned.
     */
    public static int update(int userid, Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIELD_USERID, userid);
        String whereClause = AddressDB.FIELD_USERID + " = 0 ";
        // the clause has no placeholder, so no bind arguments are passed
        String[] whereArgs = null;
        int size = db.update(TABLE_NAME, values, whereClause, whereArgs);
        db.close();
        return size;
    }
    /**
     * Rewrites the four text fields of the row whose _id equals id, leaving type, state and userid
     * alone; returns 1 if that row exists, otherwise 0.
     */
    public static int update(int id, String name, String phone, String city, String address, Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIELD_NAME, name);
        values.put(FIELD_PHONE, phone);
        values.put(FIELD_CITY, city);
        values.put(FIELD_ADDRESS, address);
        String whereClause = AddressDB.FIELD_id + " = ? ";
        String[] whereArgs = {id + ""};
        int size = db.update(TABLE_NAME, values, whereClause, whereArgs);
        db.close();
        return size;
    }

    /**
     * Returns the first row matching type and state that belongs to userid or to nobody, or null
     * if none match. Type, state and userid on the result come from the arguments, and userid is
     * not selected, so an unassigned row comes back with the caller's id: select(1, 1, 42) finding
     * a row stored with userid 0 returns an Address with userid 42.
     */
    public static Address select(int type, int state, int userid, Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        Cursor cursor = null;
        String selection = "("+FIELD_USERID + " = 0 or "+FIELD_USERID + " = ? ) and " + AddressDB.FIELD_TYPE + " = ? and " + AddressDB.FIELD_STATE + " = ?";
        String[] selectionArgs = {userid+"", type + "", state + ""};
        cursor = db.query(TABLE_NAME, new String[]{FIELD_id, FIELD_NAME, FIELD_PHONE, FIELD_CITY, FIELD_ADDRESS, FIELD_TYPE, FIELD_STATE}, selection,
                selectionArgs, null, null, null);
        Address mAddress;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mAddress = new Address();
            mAddress.setId(cursor.getInt(cursor.getColumnIndex(FIELD_id)));
            mAddress.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
            mAddress.setPhone(cursor.getString(cursor.getColumnIndex(FIELD_PHONE)));
            mAddress.setCity(cursor.getString(cursor.getColumnIndex(FIELD_CITY)));
            mAddress.setAddress(cursor.getString(cursor.getColumnIndex(FIELD_ADDRESS)));
            mAddress.setType(type);
            mAddress.setState(state);
            mAddress.setUserid(userid);
            cursor.close();
            db.close();
        } else {
            mAddress = null;
            cursor.close();
            db.close();
        }
        return mAddress;
    }

    /**
     * Returns an empty list, never null, when nothing matches. Unlike select, state is read from
     * each row; type and userid still come from the arguments.
     */
    public static List<Address> selectList(int type, int userid,Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        Cursor cursor = null;
        String selection = "("+FIELD_USERID + " = 0 or "+FIELD_USERID + " = ? ) " + " and " + AddressDB.FIELD_TYPE + " = ?";
        String[] selectionArgs = {userid+"", type + ""};
        cursor = db.query(TABLE_NAME, new String[]{FIELD_id, FIELD_NAME, FIELD_PHONE, FIELD_CITY, FIELD_ADDRESS, FIELD_TYPE, FIELD_STATE}, selection,
                selectionArgs, null, null, null);
        List<Address> addrList = new ArrayList<Address>();
        while (cursor.moveToNext()) {
            Address mAddress = new Address();
            mAddress.setId(cursor.getInt(cursor.getColumnIndex(FIELD_id)));
            mAddress.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
            mAddress.setPhone(cursor.getString(cursor.getColumnIndex(FIELD_PHONE)));
            mAddress.setCity(cursor.getString(cursor.getColumnIndex(FIELD_CITY)));
            mAddress.setAddress(cursor.getString(cursor.getColumnIndex(FIELD_ADDRESS)));
            mAddress.setType(type);
            mAddress.setState(cursor.getInt(cursor.getColumnIndex(FIELD_STATE)));
            mAddress.setUserid(userid);
            addrList.add(mAddress);
        }
        cursor.close();
        db.close();
        return addrList;
    }
    
    /**
     * Counts the rows selectList would return without loading them; two rows for user 42 plus one
     * with userid 0 gives 3.
     */
    public static int selectListCount(int type, int userid,Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        String sql = "select count(*) from "+TABLE_NAME+" where ("+FIELD_USERID + " = 0 or "+FIELD_USERID + " = ? ) "
                    + " and " + AddressDB.FIELD_TYPE + " = ?";
       
        String[] selectionArgs = {userid+"", type + ""};
         Cursor cursor = db.rawQuery(sql, selectionArgs);
         int size = 0 ;
         if(cursor.moveToNext()){
             size = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return size;
    }

    /**
     * A missing id deletes nothing and nothing is reported.
     */
    public static void delete(int id,Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        String where = AddressDB.FIELD_id + " = ?  ";
        String[] whereValue = {id + ""};
        db.delete(TABLE_NAME, where, whereValue);
        db.close();
    }

    /**
     * When state is 1 the row is also assigned to userId: update(7, 1, 42) writes state 1 and
     * userid 42 to row 7, while update(7, 0, 42) writes only state 0 and keeps the old owner.
     */
    public static int update(int id, int state,int userId,Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(state == 1){
            values.put(FIELD_USERID,userId);
        }
        values.put(FIELD_STATE, state);
        String whereClause = AddressDB.FIELD_id + " = ? ";
        String[] whereArgs = {id + ""};
        int size = db.update(TABLE_NAME, values, whereClause, whereArgs);
        db.close();
        return size;
    }
    
    /**
     * Removes every row, for all users, including unassigned ones.
     */
    public static void delete(Context ctx) {
        AddressDB sqlHelper = new AddressDB(ctx);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }
}
