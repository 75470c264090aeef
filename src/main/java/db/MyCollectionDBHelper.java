/*
 * Data access for the MyCollection table, built on DB. It can insert with an id-based duplicate
 * check, query all rows newest-first by addDate, update by id, delete one row or delete all rows.
 * Each method opens the writable database itself, and most close it before returning. Callers
 * learn the outcome through Handler messages: 3 for a duplicate, 4 for an insert, 5 for a delete,
 * the same codes DBDataUtils' handler displays.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.welvaria.tongyou.entity.MyCollection;

import java.util.ArrayList;

public class MyCollectionDBHelper {

DB db;
/**
 * Reassigned by every method. Because query closes it, insert has to reopen it after the duplicate
 * check.
 */
SQLiteDatabase database;

public MyCollectionDBHelper(Context context) {
	db = new DB(context);
}

/**
 * The duplicate check reads the full table on each call. Inserting n records in a row costs
 * 0+1+…+(n-1) row comparisons, so 100 records cost 4950.
 */
public void insert(MyCollection mc,Handler handler) {
	
	database =  db.getWritableDatabase();
	
	ArrayList<MyCollection> mcs = query();
	for(int i=0;i<mcs.size();i++){
		// TextUtils.equals treats two nulls as equal, so after one record with a null id, every
		// later null-id record is reported as a duplicate with code 3 and not stored.
		if(TextUtils.equals(mc.getId(), mcs.get(i).getId())){
			handler.sendEmptyMessage(3);
			return;
		}
	}
	
	// Reopened because the query() call above closed the connection.
	database =  db.getWritableDatabase();
	ContentValues cv = new ContentValues();
	cv.put("avatalExt", mc.getAvatalExt());
	cv.put("pubDate", mc.getPubDate());
	cv.put("status", mc.getStatus());
	cv.put("registerDate", mc.getRegisterDate());
	cv.put("submitButtonFlag", mc.getSubmitButtonFlag());
	cv.put("PName", mc.getPName());
	cv.put("avatar", mc.getAvatar());
	cv.put("updateDate", mc.getUpdateDate());
	cv.put("info", mc.getInfo());
	cv.put("content", mc.getContent());
	cv.put("id", mc.getId());
	cv.put("picPath", mc.getPicPath());
	cv.put("operID", mc.getOperID());
	cv.put("userID", mc.getUserID());
	cv.put("CName", mc.getCName());
	cv.put("title", mc.getTitle());
	cv.put("picPath", mc.getPicPath());
	cv.put("refID", mc.getRefID());
	cv.put("operName", mc.getOperName());
	cv.put("addDate", mc.getAddDate());
	cv.put("realName", mc.getRealName());
	cv.put("typeID", mc.getTypeID());
	// Code 4 is sent after the insert call whatever row id it returns.
	database.insert(db.Collection, null, cv);
	database.close();
	handler.sendEmptyMessage(4);
}

/**
 * Builds a MyCollection from every row by column name. The order is "addDate desc" on a text
 * column, so it is a string order: "9" sorts ahead of "10". Dates sort correctly only when written
 * at a fixed width.
 */
public ArrayList<MyCollection> query(){
	database =  db.getWritableDatabase();

	Cursor cursor = database.query(db.Collection,
									null,
									null,
									null,
									null,
									null,
									"addDate desc");
	ArrayList<MyCollection> mcs = new ArrayList<MyCollection>();
	while (cursor.moveToNext()) {
		String avatalExt = cursor.getString(cursor.getColumnIndex("avatalExt"));
		String pubDate = cursor.getString(cursor.getColumnIndex("pubDate"));
		String status = cursor.getString(cursor.getColumnIndex("status"));
		String registerDate = cursor.getString(cursor.getColumnIndex("registerDate"));
		String submitButtonFlag = cursor.getString(cursor.getColumnIndex("submitButtonFlag"));
		String PName = cursor.getString(cursor.getColumnIndex("PName"));
		String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
		String updateDate = cursor.getString(cursor.getColumnIndex("updateDate"));
		String info = cursor.getString(cursor.getColumnIndex("info"));
		String content = cursor.getString(cursor.getColumnIndex("content"));
		String id = cursor.getString(cursor.getColumnIndex("id"));
		String picPath = cursor.getString(cursor.getColumnIndex("picPath"));
		String operID = cursor.getString(cursor.getColumnIndex("operID"));
		String userID = cursor.getString(cursor.getColumnIndex("userID"));
		String CName = cursor.getString(cursor.getColumnIndex("CName"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String refID = cursor.getString(cursor.getColumnIndex("refID"));
		String operName = cursor.getString(cursor.getColumnIndex("operName"));
		String addDate = cursor.getString(cursor.getColumnIndex("addDate"));
		String realName = cursor.getString(cursor.getColumnIndex("realName"));
		String typeID = cursor.getString(cursor.getColumnIndex("typeID"));
		
		MyCollection mc = new MyCollection( avatalExt,
											pubDate,
											status,
											registerDate,
											submitButtonFlag,
											PName,
											avatar,
											updateDate,
											info,
											content,
											id,
											picPath,
											operID,
											userID,
											CName,
											title,
											refID,
											operName,
											addDate,
											realName,
											typeID);
		mcs.add(mc);
	}
	// Both the cursor and the database are closed here, so any later method must open the database
	// again, as they all do.
	cursor.close();
	database.close();		
	return mcs;
}

public void update(MyCollection mc){
	
	database =  db.getWritableDatabase();
	ContentValues cv = new ContentValues();
	cv.put("avatalExt", mc.getAvatalExt());
	cv.put("pubDate", mc.getPubDate());
	cv.put("status", mc.getStatus());
	cv.put("registerDate", mc.getRegisterDate());
	cv.put("submitButtonFlag", mc.getSubmitButtonFlag());
	cv.put("PName", mc.getPName());
	cv.put("avatar", mc.getAvatar());
	cv.put("updateDate", mc.getUpdateDate());
	cv.put("info", mc.getInfo());
	cv.put("content", mc.getContent());
	cv.put("id", mc.getId());
	cv.put("picPath", mc.getPicPath());
	cv.put("operID", mc.getOperID());
	cv.put("userID", mc.getUserID());
	cv.put("CName", mc.getCName());
	cv.put("title", mc.getTitle());
	cv.put("picPath", mc.getPicPath());
	cv.put("refID", mc.getRefID());
	cv.put("operName", mc.getOperName());
	cv.put("addDate", mc.getAddDate());
	cv.put("realName", mc.getRealName());
	cv.put("typeID", mc.getTypeID());
	// Matches rows by the server id, not _id, and rewrites every row with that id. A null id
	// becomes the string "null" through the + "" conversion.
	database.update(db.Collection, cv, "id=?", new String[]{mc.getId()+""});
	database.close();
}

/**
 * The int is turned into text, for example 12 becomes "12", to compare against the text id column.
 * Code 5 is sent even when no row matched.
 */
public void delete(int id,Handler handler){
	database =  db.getWritableDatabase();
	database.delete(db.Collection, "id=?", new String[]{id+""});
	database.close();
	handler.sendEmptyMessage(5);
}
/**
 * Unlike the other methods it leaves the connection open. The next getWritableDatabase call
 * returns the same open instance.
 */
public void deleteAll(){
	database =  db.getWritableDatabase();
	database.delete(db.Collection, null, null);
}

}
