/*
 * Defines the local SQLite store, file new.db at version 1, with three tables of text columns that
 * mirror server JSON records: MyOrder, MyOrderTaker and MyCollection. Each table has an
 * autoincrement _id key. MyOrder and MyCollection also keep the server's own id as an ordinary
 * text column, and MyOrderTaker keeps requestID instead. Helpers address tables through the public
 * name fields. DBDataUtils deletes the whole file before a sync, so onCreate rebuilds the tables
 * empty on the next open.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {
	
	/**
	 * Table names used by the helpers; they must match the names in the create statements in
	 * onCreate, so a rename has to change both places.
	 */
	public final String Order = "MyOrder";
	public final String OrderTaker = "MyOrderTaker";
	public final String Collection = "MyCollection";
	
	public DB(Context context) {
		// The version is fixed at 1. Raising it would call the empty onUpgrade, which leaves the
		// existing tables untouched.
		super(context, "new.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id is text, so numeric-looking values such as lat, lon, miles and
		// webUserPoints are stored and read back as strings.
		String Order = "create table MyOrder(_id Integer primary key autoincrement," +//主键	
				  		"bidNum text," +
				  		"categoryBigName text," +
				  		"registerDate text," +
				  		"endDate text," +
				  		"webUserPhone text," +
				  		"type text," +
				  		"disableFlag text," +
				  		"id text," +
				  		"operID text," +
				  		"categoryName text," +
				  		"title text," +
				  		"webUserRealName text," +
				  		"page text," +
				  		"bidFlag text," +
				  		"lat text," +
				  		"pubDate text," +
				  		"lon text," +
				  		"commentMark text," +
				  		"webUserPoints text," +
				  		"requestCode text," +
				  		"status text," +
				  		"miles text," +
				  		"submitButtonFlag text," +
				  		"webUserPicPath text," +
				  		"updateDate text," +
				  		"content text," +
				  		"userID text," +
				  		"address text," +
				  		"operName text," +
				  		"mp3Path text" +
				  		")";
		db.execSQL(Order);		
		String OrderTaker = "create table MyOrderTaker(_id Integer primary key autoincrement," +
					  	"phone text, " +
					  	"PName text, " +
					  	"commentMark text, " +
					  	"status text, " +
					  	"requestTitle text, " +
					  	"bidDate text, " + 
					  	"picPath text, " + 
					  	"CName text, " +
					  	"companyID text, " + 
					  	"requestUserID text, " + 
					  	"requestID text, " + 
					  	"realName text, " + 
					  	"requestContent text" + 
					  	")";
		db.execSQL(OrderTaker);
		String Collection = "create table MyCollection(_id Integer primary key autoincrement," +
				  		"avatalExt text," +
				  		"pubDate text," +
				  		"status text, " +
				  		"registerDate text," +
				  		"submitButtonFlag text," +
				  		"PName text," +
				  		"avatar text," +
				  		"updateDate text," +
				  		"info text, " +
				  		"content text," +
				  		"id text," +
				  		"picPath text," +
				  		"operID text," +
				  		"userID text," +
				  		"CName text," +
				  		"title text," +
				  		"refID text," +
				  		"operName text," +
				  		"addDate text," +
				  		"realName text," +
				  		"typeID text" +
				  		")";
		db.execSQL(Collection);
	}

	/**
	 * Does nothing. A schema change only reaches a device when the file is removed, as
	 * DBDataUtils.startSync does with deleteDatabase.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
/**
 * Removes new.db through the Context and returns false if nothing was deleted, for example when
 * the file does not exist yet.
 */
public boolean deleteDatabase(Context context){
		
		return context.deleteDatabase("new.db");
		
	}

}
