/*
 * Stores MyOrder records in the local SQLite table MyOrder and reads them back. Each method first
 * opens a writable handle through db and keeps it in the shared database field. Because query()
 * closes that handle and replaces the field, insert reopens it after calling query(). insert skips
 * an order whose id is already stored and reports to the caller's Handler with empty message 3 for
 * a match or 4 after inserting; delete reports with 5. query returns every row in descending
 * pubDate order, and update writes only the fields that are non-null on the passed order.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.welvaria.tongyou.entity.MyOrder;

import java.util.ArrayList;

public class MyOrderDBHelper {
	
	/**
	 * Source of every SQLiteDatabase handle used below; it is created once per helper, in the
	 * constructor.
	 */
	DB db;
	/**
	 * Holds whichever handle was opened last. Every method overwrites it, so it only means
	 * something inside the call that just assigned it.
	 */
	SQLiteDatabase database;

	public MyOrderDBHelper(Context context) {
		super();
		db = new DB(context);
	}
	
	/**
	 * Inserts the order unless a stored row already has the same id; the outcome is reported only
	 * through the handler, not by a return value.
	 */
	public void insert(MyOrder manager,Handler handler) {
		database = db.getWritableDatabase();
		// Reads the whole table just to compare ids, so each insert costs one full read that grows
		// with the table.
		ArrayList<MyOrder> orders = query();
		int flag = 0;
		for (int i = 0; i < orders.size(); i++) {
			// TextUtils.equals treats two nulls as equal, so an order with a null id counts as a
			// duplicate of any stored row whose id is null.
			if(TextUtils.equals(manager.getId(), orders.get(i).getId()))
			{
				// already stored
				handler.sendEmptyMessage(3);
				flag = 1;
				// Stopping at the first match means message 3 is sent at most once per call.
				break;
			}
		}
		if(flag == 0)
		{
			// query() closed the handle it opened and replaced this field, so a fresh writable
			// handle is needed before inserting.
			database = db.getWritableDatabase();

			// These keys must match the MyOrder table's column names and the names read back in
			// query(); a key missing from the table makes SQLite reject the row.
			ContentValues contentValues = new ContentValues();
			
			contentValues.put("bidNum", manager.getBidNum());
			contentValues.put("categoryBigName",manager.getCategoryBigName());
			contentValues.put("registerDate", manager.getRegisterDate());
			contentValues.put("endDate", manager.getEndDate());
			contentValues.put("webUserPhone", manager.getWebUserPhone());
			contentValues.put("type", manager.getType());
			contentValues.put("disableFlag", manager.getDisableFlag());
			contentValues.put("id", manager.getId());
			contentValues.put("operID", manager.getOperID());
			contentValues.put("categoryName", manager.getCategoryName());
			contentValues.put("title", manager.getTitle());
			contentValues.put("webUserRealName", manager.getWebUserRealName());
			contentValues.put("page", manager.getPage());
			contentValues.put("bidFlag", manager.getBidFlag());
			contentValues.put("lat", manager.getLat());
			contentValues.put("pubDate", manager.getPubDate());
			contentValues.put("lon", manager.getLon());
			contentValues.put("commentMark", manager.getCommentMark());
			contentValues.put("webUserPoints", manager.getWebUserPoints());
			contentValues.put("requestCode", manager.getRequestCode());
			contentValues.put("status", manager.getStatus());
			contentValues.put("miles", manager.getMiles());
			contentValues.put("submitButtonFlag", manager.getSubmitButtonFlag());
			contentValues.put("webUserPicPath", manager.getWebUserPicPath());
			contentValues.put("updateDate", manager.getUpdateDate());
			contentValues.put("content", manager.getContent());
			contentValues.put("userID", manager.getUserID());
			contentValues.put("address", manager.getAddress());
			contentValues.put("operName", manager.getOperName());
			contentValues.put("mp3Path", manager.getMp3Path());
			
			database.insert("MyOrder", null, contentValues);
			database.close();
			// Sent after the insert call whatever row id it returned.
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * Builds one MyOrder per row of the whole table, sorted by SQLite on the stored pubDate
	 * values; an empty table yields an empty list, not null.
	 */
	public ArrayList<MyOrder> query() {
		database = db.getWritableDatabase();
		Cursor cursor = database.query("MyOrder", null, null, null,null, null, "pubDate desc");
		
		ArrayList<MyOrder> orders = new ArrayList<MyOrder>();
		
		while (cursor.moveToNext()) {
			
			// Each column is looked up by name and read as a String, so only the column names
			// matter here, not their order in the table.
			String bidNum = cursor.getString(cursor
					.getColumnIndex("bidNum"));
			String categoryBigName = cursor.getString(cursor
					.getColumnIndex("categoryBigName"));
			String registerDate = cursor.getString(cursor
					.getColumnIndex("registerDate"));
			String endDate = cursor.getString(cursor
					.getColumnIndex("endDate"));
			String webUserPhone = cursor.getString(cursor
					.getColumnIndex("webUserPhone"));
			String type = cursor.getString(cursor
					.getColumnIndex("type"));
			String disableFlag = cursor.getString(cursor
					.getColumnIndex("disableFlag"));
			String id = cursor.getString(cursor
					.getColumnIndex("id"));
			String operID = cursor.getString(cursor
					.getColumnIndex("operID"));
			String categoryName = cursor.getString(cursor
					.getColumnIndex("categoryName"));
			String title = cursor.getString(cursor
					.getColumnIndex("title"));
			String webUserRealName = cursor.getString(cursor
					.getColumnIndex("webUserRealName"));
			String page = cursor.getString(cursor
					.getColumnIndex("page"));
			String bidFlag = cursor.getString(cursor
					.getColumnIndex("bidFlag"));
			String lat = cursor.getString(cursor
					.getColumnIndex("lat"));
			String pubDate = cursor.getString(cursor
					.getColumnIndex("pubDate"));
			String lon = cursor.getString(cursor
					.getColumnIndex("lon"));
			String commentMark = cursor.getString(cursor
					.getColumnIndex("commentMark"));
			String webUserPoints = cursor.getString(cursor
					.getColumnIndex("webUserPoints"));
			String requestCode = cursor.getString(cursor
					.getColumnIndex("requestCode"));
			String status = cursor.getString(cursor
					.getColumnIndex("status"));
			String miles = cursor.getString(cursor
					.getColumnIndex("miles"));
			String submitButtonFlag = cursor.getString(cursor
					.getColumnIndex("submitButtonFlag"));
			String webUserPicPath = cursor.getString(cursor
					.getColumnIndex("webUserPicPath"));
			String updateDate = cursor.getString(cursor
					.getColumnIndex("updateDate"));
			String content = cursor.getString(cursor
					.getColumnIndex("content"));
			String userID = cursor.getString(cursor
					.getColumnIndex("userID"));
			String address = cursor.getString(cursor
					.getColumnIndex("address"));
			String operName = cursor.getString(cursor
					.getColumnIndex("operName"));
			String mp3Path = cursor.getString(cursor
					.getColumnIndex("mp3Path"));
			
			// The arguments are positional and all Strings, so this order must match the MyOrder
			// constructor's parameter order exactly; a swap still compiles but puts values into
			// the wrong fields.
			MyOrder manager = new MyOrder(bidNum, categoryBigName, registerDate, endDate, webUserPhone, type, disableFlag, id, operID, categoryName, title, webUserRealName, page, bidFlag, lat, pubDate, lon, commentMark, webUserPoints, requestCode, status, miles, submitButtonFlag, webUserPicPath, updateDate, content, userID,address,operName,mp3Path);
			orders.add(manager);
		}
		
		cursor.close();
		// Closing here leaves a closed handle in the database field for callers such as insert,
		// which must reopen it.
		database.close();
		return orders;
	}
	
	/**
	 * Partial update keyed by id: only getters that return non-null are written, so a null field
	 * leaves the stored column unchanged, and no column can be set back to null through this
	 * method.
	 */
	public void update(MyOrder manager)
	{
		database = db.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		if(manager.getBidNum() != null)
		{
			contentValues.put("bidNum", manager.getBidNum());
		}
		if(manager.getCategoryBigName() != null)
		{
			contentValues.put("categoryBigName", manager.getCategoryBigName());
		}
		if(manager.getRegisterDate() != null)
		{
			contentValues.put("registerDate", manager.getRegisterDate());
		}
		if(manager.getEndDate() != null)
		{
			contentValues.put("endDate", manager.getEndDate());
		}
		if(manager.getWebUserPhone() != null)
		{
			contentValues.put("webUserPhone", manager.getWebUserPhone());
		}
		if(manager.getType() != null)
		{
			contentValues.put("type", manager.getType());
		}
		if(manager.getDisableFlag() != null)
		{
			contentValues.put("disableFlag", manager.getDisableFlag());
		}
		// When present, id also goes into the SET list, rewriting it with the same value the WHERE
		// clause matches on.
		if(manager.getId() != null)
		{
			contentValues.put("id", manager.getId());
		}
		if(manager.getOperID() != null)
		{
			contentValues.put("operID", manager.getOperID());
		}
		if(manager.getCategoryName() != null)
		{
			contentValues.put("categoryName", manager.getCategoryName());
		}
		if(manager.getTitle() != null)
		{
			contentValues.put("title", manager.getTitle());
		}
		if(manager.getWebUserRealName() != null)
		{
			contentValues.put("webUserRealName", manager.getWebUserRealName());
		}
		if(manager.getPage() != null)
		{
			contentValues.put("page", manager.getPage());
		}
		if(manager.getBidFlag() != null)
		{
			contentValues.put("bidFlag", manager.getBidFlag());
		}
		if(manager.getLat() != null)
		{
			contentValues.put("lat", manager.getLat());
		}
		if(manager.getPubDate() != null)
		{
			contentValues.put("pubDate", manager.getPubDate());
		}
		if(manager.getLon() != null)
		{
			contentValues.put("lon", manager.getLon());
		}
		if(manager.getCommentMark() != null)
		{
			contentValues.put("commentMark", manager.getCommentMark());
		}
		if(manager.getWebUserPoints() != null)
		{
			contentValues.put("webUserPoints", manager.getWebUserPoints());
		}
		if(manager.getRequestCode() != null)
		{
			contentValues.put("requestCode", manager.getRequestCode());
		}
		if(manager.getStatus() != null)
		{
			contentValues.put("status", manager.getStatus());
		}
		if(manager.getMiles() != null)
		{
			contentValues.put("miles", manager.getMiles());
		}
		if(manager.getSubmitButtonFlag() != null)
		{
			contentValues.put("submitButtonFlag", manager.getSubmitButtonFlag());
		}
		if(manager.getWebUserPicPath() != null)
		{
			contentValues.put("webUserPicPath", manager.getWebUserPicPath());
		}
		if(manager.getUpdateDate() != null)
		{
			contentValues.put("updateDate", manager.getUpdateDate());
		}
		if(manager.getContent() != null)
		{
			contentValues.put("content", manager.getContent());
		}
		if(manager.getUserID() != null)
		{
			contentValues.put("userID", manager.getUserID());
		}
		if(manager.getAddress() != null)
		{
			contentValues.put("address", manager.getAddress());
		}
		if(manager.getOperName() != null)
		{
			contentValues.put("operName", manager.getOperName());
		}
		if(manager.getMp3Path() != null)
		{
			contentValues.put("mp3Path", manager.getMp3Path());
		}
		
		// getId()+"" turns a null id into the text "null", so an order without an id only touches
		// rows whose id is literally "null". If every getter is null the values are empty, and
		// SQLiteDatabase.update throws IllegalArgumentException for empty values.
		database.update("MyOrder", contentValues, "id=?", new String[] {manager.getId()+""});
		database.close();
	}
	
	/**
	 * Removes rows whose id equals the number bound as text; for example, delete(42, h) binds
	 * "42". Message 5 follows whether or not any row matched.
	 */
	public void delete(int id, Handler handler) {
		database = db.getWritableDatabase();
		database.delete("MyOrder", "id=?",
				new String[] { id+"" });
		database.close();
		handler.sendEmptyMessage(5);
	}
	
	/**
	 * A null WHERE clause removes every row of MyOrder. No Handler message is sent.
	 */
	public void deleteAll() {
		database = db.getWritableDatabase();
		database.delete("MyOrder",null,null);
	}

}
