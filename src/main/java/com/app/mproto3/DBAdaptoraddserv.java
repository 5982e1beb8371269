/*
 * Wraps one SQLite table through an SQLiteOpenHelper subclass. open must run before insertTitle,
 * deleteTitle or getAllTitles, because all three use the db field that open sets. close closes the
 * helper, and so the database it opened.
 */
package com.app.mproto3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the landline services (cano, telno) that the user has added. getAllTitles' columns are
 * id, cano, telno in that order, as addservice.getdata reads them.
 */
public class DBAdaptoraddserv {
	static final String DATABASE_NAME="addserv.db";
	static final String DATABASE_TABLE="services";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
	 * drops the table, so every saved service is lost.
	 */
	static final int DATABASE_VERSION=1;
	DatabaseHelper DBHelper;
	SQLiteDatabase db;

	DBAdaptoraddserv(Context ctx){
		DBHelper=new DatabaseHelper(ctx);
	}

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context){
			super(context,DATABASE_NAME,null,DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL("create table "+DATABASE_TABLE+" (id integer primary key autoincrement, cano text not null, telno text not null)");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
			// Upgrades do not migrate rows: the table is dropped and created again empty.
			db.execSQL("drop table if exists "+DATABASE_TABLE);
			onCreate(db);
		}
	}

	public DBAdaptoraddserv open(){
		db=DBHelper.getWritableDatabase();
		return this;
	}

	public void close(){
		DBHelper.close();
	}

	/**
	 * The parameters come in the order telno, cano, the reverse of the column order. Nothing
	 * enforces uniqueness, so adding the same pair twice stores two rows. SQLiteDatabase.insert
	 * returns the new row id, or -1 when the insert fails.
	 */
	public long insertTitle(String telno,String cano){
		ContentValues values=new ContentValues();
		values.put("cano",cano);
		values.put("telno",telno);
		return db.insert(DATABASE_TABLE,null,values);
	}

	/**
	 * Removes every row with this cano, duplicates included. Returns true when at least one row
	 * was removed and false when the cano was not stored.
	 */
	public boolean deleteTitle(String cano){
		return db.delete(DATABASE_TABLE,"cano=?",new String[]{cano})>0;
	}

	public Cursor getAllTitles(){
		return db.query(DATABASE_TABLE,new String[]{"id","cano","telno"},null,null,null,null,null);
	}
}
