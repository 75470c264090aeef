/*
 * Stores MyOrderTaker records in the local SQLite table MyOrderTaker, using requestID as the key
 * for duplicates, updates and deletes. Each method first opens a writable handle through db into
 * the shared database field; query() closes that handle, so insert reopens it after checking for
 * duplicates. insert reports to the caller's Handler with empty message 3 when the requestID is
 * already stored or 4 after inserting, and delete reports with 5. query returns all rows in
 * descending bidDate order, and update writes only the non-null fields.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.welvaria.tongyou.entity.MyOrderTaker;

import java.util.ArrayList;

public class MyOrderTakerDBHelper {
	
	DB db;
	/**
	 * Overwritten by every method, so it only means something inside the call that just assigned
	 * it.
	 */
	SQLiteDatabase database;

	public MyOrderTakerDBHelper(Context context) {
		super();
		db = new DB(context);
	}
	
	public void insert(MyOrderTaker ordertaker,Handler handler) {
		database = db.getWritableDatabase();
		// Loads every stored row to compare requestIDs, so each insert costs one full table read.
		ArrayList<MyOrderTaker> ordertakers = query();
		int flag = 0;
		for (int i = 0; i < ordertakers.size(); i++) {
			// TextUtils.equals counts two nulls as equal, so a taker with a null requestID matches
			// any stored row whose requestID is null.
			if(TextUtils.equals(ordertaker.getRequestID(), ordertakers.get(i).getRequestID()))
			{
				// already stored
				handler.sendEmptyMessage(3);
				flag = 1;
				break;
			}
		}
		if(flag == 0)
		{
			// query() closed its handle and replaced this field, so a fresh writable handle is
			// needed before inserting.
			database = db.getWritableDatabase();

			ContentValues contentValues = new ContentValues();
			
			contentValues.put("phone", ordertaker.getPhone());
			contentValues.put("CName", ordertaker.getCName());
			contentValues.put("PName", ordertaker.getPName());
			contentValues.put("commentMark", ordertaker.getCommentMark());
			contentValues.put("status", ordertaker.getStatus());
			contentValues.put("bidDate", ordertaker.getBidDate());
			contentValues.put("picPath", ordertaker.getPicPath());
			contentValues.put("companyID", ordertaker.getCompanyID());
			contentValues.put("requestUserID", ordertaker.getRequestUserID());
			contentValues.put("requestID", ordertaker.getRequestID());
			contentValues.put("requestTitle", ordertaker.getRequestTitle());
			contentValues.put("realName", ordertaker.getRealName());
			contentValues.put("requestContent", ordertaker.getRequestContent());

			database.insert("MyOrderTaker", null, contentValues);
			database.close();
			// Sent after the insert call regardless of the row id it returned.
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Builds one MyOrderTaker per row, sorted by SQLite on the stored bidDate values; an empty
	 * table yields an empty list.
	 */
	public ArrayList<MyOrderTaker> query() {
		database = db.getWritableDatabase();
		Cursor cursor = database.query("MyOrderTaker", null, null, null,null, null, "bidDate desc");
		
		ArrayList<MyOrderTaker> ordertakers = new ArrayList<MyOrderTaker>();
		
		while (cursor.moveToNext()) {
			
			String phone = cursor.getString(cursor
					.getColumnIndex("phone"));
			String PName = cursor.getString(cursor
					.getColumnIndex("PName"));
			String commentMark = cursor.getString(cursor
					.getColumnIndex("commentMark"));
			String status = cursor.getString(cursor
					.getColumnIndex("status"));
			String requestTitle = cursor.getString(cursor
					.getColumnIndex("requestTitle"));
			String bidDate = cursor.getString(cursor
					.getColumnIndex("bidDate"));
			String picPath = cursor.getString(cursor
					.getColumnIndex("picPath"));
			String CName = cursor.getString(cursor
					.getColumnIndex("CName"));
			String companyID = cursor.getString(cursor
					.getColumnIndex("companyID"));
			String requestUserID = cursor.getString(cursor
					.getColumnIndex("requestUserID"));
			String requestID = cursor.getString(cursor
					.getColumnIndex("requestID"));
			String realName = cursor.getString(cursor
					.getColumnIndex("realName"));
			String requestContent = cursor.getString(cursor
					.getColumnIndex("requestContent"));

			// Arguments are positional Strings in the MyOrderTaker constructor's order, which
			// differs from the insert order (PName before CName here); a swap still compiles but
			// fills the wrong fields.
			MyOrderTaker ordertaker = new MyOrderTaker(phone, PName, commentMark, status, requestTitle, bidDate, picPath, CName, companyID, requestUserID, requestID, realName, requestContent);
			ordertakers.add(ordertaker);
		}
		
		cursor.close();
		database.close();
		return ordertakers;
	}
	
	/**
	 * Partial update keyed by requestID: a null getter leaves that column unchanged, so no column
	 * can be cleared to null through this method.
	 */
	public void update(MyOrderTaker ordertaker)
	{
		database = db.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		

		if(ordertaker.getPhone() != null)
		{
			contentValues.put("phone", ordertaker.getPhone());
		}
		if(ordertaker.getPName() != null)
		{
			contentValues.put("PName", ordertaker.getPName());
		}
		if(ordertaker.getCommentMark() != null)
		{
			contentValues.put("commentMark", ordertaker.getCommentMark());
		}
		if(ordertaker.getStatus() != null)
		{
			contentValues.put("status", ordertaker.getStatus());
		}
		if(ordertaker.getRequestTitle() != null)
		{
			contentValues.put("requestTitle", ordertaker.getRequestTitle());
		}
		if(ordertaker.getBidDate() != null)
		{
			contentValues.put("bidDate", ordertaker.getBidDate());
		}
		if(ordertaker.getPicPath() != null)
		{
			contentValues.put("picPath", ordertaker.getPicPath());
		}
		if(ordertaker.getCompanyID() != null)
		{
			contentValues.put("companyID", ordertaker.getCompanyID());
		}
		if(ordertaker.getRequestUserID() != null)
		{
			contentValues.put("requestUserID", ordertaker.getRequestUserID());
		}
		if(ordertaker.getRequestID() != null)
		{
			contentValues.put("requestID", ordertaker.getRequestID());
		}
		if(ordertaker.getRealName() != null)
		{
			contentValues.put("realName", ordertaker.getRealName());
		}
		if(ordertaker.getRequestContent() != null)
		{
			contentValues.put("requestContent", ordertaker.getRequestContent());
		}


		// SQLite column names are case-insensitive, so RequestID here refers to the requestID
		// column written above. A null requestID binds the text "null", and with every getter null
		// the empty values make update throw IllegalArgumentException.
		database.update("MyOrderTaker", contentValues, "RequestID=?", new String[] {ordertaker.getRequestID()+""});
		database.close();
	}
	
	/**
	 * The number is bound as text; for example, delete(7, h) binds "7". Message 5 is sent whether
	 * or not any row matched.
	 */
	public void delete(int RequestID, Handler handler) {
		database = db.getWritableDatabase();
		database.delete("MyOrderTaker", "RequestID=?",
				new String[] { RequestID+"" });
		database.close();
		handler.sendEmptyMessage(5);
	}
	
	/**
	 * A null WHERE clause removes every row of MyOrderTaker. No Handler message is sent.
	 */
	public void deleteAll() {
		database = db.getWritableDatabase();
		database.delete("MyOrderTaker",null,null);
		database.close();
	}

}
