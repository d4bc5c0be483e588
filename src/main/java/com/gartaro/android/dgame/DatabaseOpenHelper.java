/*
 * Keeps the driving scores in one SQLite table. onCreate makes the table, and the static helpers
 * insert a score (optionally dropping the lowest), rename rows that still carry the placeholder
 * name, and fill GameView.Rlist with ranking lines. Each helper opens the writable database
 * through GameView.dbaseHelper, so that helper must exist before any of them is called. Each
 * helper runs in one transaction and closes the database when done.
 */
package com.gartaro.android.dgame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Date;

//データベースの検索やテーブル作成などのすべての操作
public class DatabaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * Shared by the create, insert, delete, update and query statements below.
	 */
	static String TBL_NAME = "Drive_SCORE";

	public DatabaseOpenHelper (Context context, String dbName,
			SQLiteDatabase.CursorFactory factory, int version) {

		super(context, dbName, factory, version);
	}

	//データベースがないなら作る
	@Override
	public void onCreate(SQLiteDatabase db) {
		// ID is an INTEGER PRIMARY KEY, so SQLite assigns it and the insert can leave it out.
		final String sql = "CREATE TABLE IF NOT EXISTS " + TBL_NAME
				+ " (ID INTEGER PRIMARY KEY,NAME VARCHAR,SUM REAL,DATE DATE);";
		db.beginTransaction();

		try {
			db.execSQL(sql);

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();

		}

	}

	//今の所アップデートなし
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


	}
	//スコアを追加し、fgなら最下位を削除
	public static void DandI(String name,float xsum,boolean fg) {
		SQLiteDatabase xdb = GameView.dbaseHelper.getWritableDatabase();
		// java.sql.Date prints as yyyy-mm-dd, and that text is what goes into the DATE column.
		Date day = new Date(System.currentTimeMillis());
		final String sql = "INSERT INTO " + TBL_NAME
				+ "(NAME,SUM" + ",DATE)"
				+ " VALUES(?,?,?);";
		xdb.beginTransaction();
		try {
			xdb.execSQL(sql, new Object[]{name, xsum, day.toString()});
			//最下位をデリート
			if(fg){
				String[] columns = {"ID","NAME","SUM","DATE"};
				//SUM順にソートのあとIDをひっぱる
				Cursor cur=xdb.query(TBL_NAME, columns, null, null, null, null, "SUM DESC");
				// Sorted by SUM descending, the last row holds the lowest score; with sums 5 and 3
				// and a new 1 inserted, the new row itself is the one deleted.
				cur.moveToLast();
				String ID=cur.getString(0);
				xdb.delete(TBL_NAME, "ID="+ID, null);
				cur.close();
			}
			xdb.setTransactionSuccessful();

		} finally {
			xdb.endTransaction();
			xdb.close();

		}



	}
	//名前の変更
	public static void NameI(String name) {
		SQLiteDatabase xdb = GameView.dbaseHelper.getWritableDatabase();
		xdb.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("NAME", name);
			// Only rows whose NAME is exactly "Your Name" change; rows with any other name are
			// left alone.
			xdb.update(TBL_NAME, values, "NAME=\"Your Name\"", null);
			xdb.setTransactionSuccessful();
		}finally {
			xdb.endTransaction();
			xdb.close();
		}

	}
	static void getList(float xsum) {
		SQLiteDatabase xdb = GameView.dbaseHelper.getWritableDatabase();
		GameView.Rlist.clear();
		String[] columns = {"NAME","SUM","DATE"};
		xdb.beginTransaction();
		try {

			//その場のスコア以上の順位を表示
			Cursor cur=xdb.query(TBL_NAME, columns, "SUM>="+xsum, null, null, null, "SUM DESC");
			cur.moveToFirst();
			// moveToNext leaves the position equal to the count after the last row; an empty
			// result puts it there at once, so no lines are added.
			while(cur.getPosition()!=cur.getCount()){

				String nn=String.format("%5d", cur.getPosition()+1);
				// The float is printed as text cut to four characters and padded to five, so rank
				// 1 with 12.345 gives "    1 12.3Km" before the date and name.
				nn=nn+String.format("%5.4sKm", cur.getFloat(1));

				nn=nn+ " " +cur.getString(2)+" "+cur.getString(0);

				//出力する文言をリストへ保存
				GameView.Rlist.add(nn);
				cur.moveToNext();
			}
			cur.close();
			xdb.setTransactionSuccessful();
		} finally {
			xdb.endTransaction();
			xdb.close();

		}
	}
}
