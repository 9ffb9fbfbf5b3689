/*
 * Reads and writes RecordData drafts in the record_drafts table through one writable connection,
 * which the constructor opens and every method shares until closeDB. Rows are picked by uid
 * together with either path or url. The published flag is stored as "Y" or "N" through TRUE and
 * FALSE, and queryRecord returns only rows stored as "N".
 */
package com.ixlanix.live.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlanix.live.bean.RecordData;

import java.util.ArrayList;
import java.util.List;

/*
 * 数据库管理类
 * 
 */
public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	
	/**
	 * Written into the one-character isPublished column; when reading, queryRecord treats any
	 * stored value other than "Y" as not published.
	 */
	public static final String TRUE = "Y";
	public static final String FALSE = "N";
	
	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}
	
	public void addRecord(RecordData data){
		db.beginTransaction();//开始事务
		try{
			// Positional insert, so the 16 values must follow the column order of the CREATE TABLE
			// in DBHelper, from id through isPublished. If execSQL throws (for example on a
			// duplicate id), the transaction is never marked successful and endTransaction rolls
			// it back.
			db.execSQL("INSERT INTO record_drafts VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",new Object[]{
						  data.getId(), data.getUid(), data.getPath(), data.getUrl(), data.getTitle(), data.getLength(), data.getWidth(), data.getHeigth(),
						  data.getRotation(), data.getCoverTime(), data.getCoverImage(), data.getCover(), data.getShareTitle(), data.getShareDesc(), data.getGoods(), data.isPublished() ? TRUE : FALSE });
			db.setTransactionSuccessful();//设置事务成功完成
		}finally{
			db.endTransaction();//结束事务;
		}
	}
	
	/**
	 * Changes every row with this uid and path; if none match, nothing is changed.
	 */
	public void updateCoverImageUrl(long uid, String path, String cover){
		ContentValues values = new ContentValues();
		values.put("cover", cover);
		db.update("record_drafts", values, "uid = ? and path = ?", new String[]{String.valueOf(uid), path});
	}
	
	public void updateRecordUrl(long uid, String path, String url){
		ContentValues values = new ContentValues();
		values.put("url", url);
		db.update("record_drafts", values, "uid = ? and path = ?", new String[]{String.valueOf(uid), path});
	}
	
	/**
	 * Matches on url rather than path, so only rows that already hold this url, for example one
	 * set by updateRecordUrl, are marked.
	 */
	public void updateRecordIsPublishedTrue(long uid, String url){
		ContentValues values = new ContentValues();
		values.put("isPublished", TRUE);
		db.update("record_drafts", values, "uid = ? and url = ?", new String[]{String.valueOf(uid), url});
	}
	
	/**
	 * A non-empty url takes precedence; with url null or "" the row is found by path instead.
	 */
	public void deleteRecord(long uid, String path, String url){
		if (url != null && !"".equals(url)) {
			db.delete("record_drafts", "uid = ? and url = ?", new String[]{String.valueOf(uid), url});
		} else {
			db.delete("record_drafts", "uid = ? and path = ?", new String[]{String.valueOf(uid), path});
		}
	}
	
	public List<RecordData> queryRecord(long uid) {
		ArrayList<RecordData> list = new ArrayList<RecordData>();
		Cursor cc = db.rawQuery("SELECT * FROM record_drafts where uid = ? and isPublished = ? ", new String[]{String.valueOf(uid), FALSE });
		while (cc.moveToNext()) {
			RecordData data = new RecordData();
			// Columns are looked up by name, so the order that SELECT * returns them in does not
			// matter.
			data.setId(cc.getLong(cc.getColumnIndex("id")));
			data.setUid(cc.getLong(cc.getColumnIndex("uid")));
			data.setPath(cc.getString(cc.getColumnIndex("path")));
			data.setUrl(cc.getString(cc.getColumnIndex("url")));
			data.setTitle(cc.getString(cc.getColumnIndex("title")));
			data.setLength(cc.getInt(cc.getColumnIndex("length")));
			data.setWidth(cc.getInt(cc.getColumnIndex("width")));
			data.setHeigth(cc.getInt(cc.getColumnIndex("heigth")));
			data.setRotation(cc.getInt(cc.getColumnIndex("rotation")));
			data.setCoverTime(cc.getInt(cc.getColumnIndex("coverTime")));
			data.setCoverImage(cc.getString(cc.getColumnIndex("coverImage")));
			data.setCover(cc.getString(cc.getColumnIndex("cover")));
			data.setShareTitle(cc.getString(cc.getColumnIndex("shareTitle")));
			data.setShareDesc(cc.getString(cc.getColumnIndex("shareDesc")));
			data.setGoods(cc.getString(cc.getColumnIndex("goods")));
			data.setPublished(TRUE.equals(cc.getString(cc.getColumnIndex("isPublished"))));
			list.add(data);
		}
		cc.close();
		return list;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		db.close();
	}
}
