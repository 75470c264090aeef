/*
 * Rebuilds the local database from the server for the logged-in user. startSync deletes new.db,
 * reads the user id from the "TY" preferences and starts a chain of three POST requests: orders,
 * then collections, then order takers. Each step starts the next on a new thread from inside its
 * success callback, whether the server's success flag was true or false. A network failure or a
 * JSON error at any step ends the chain. Only a fully parsed last step writes "tbsj" = 1 to the
 * same preferences. UserId is shared state: every request sends it, so it must be set before the
 * chain starts.
 */
package db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.entity.MyCollection;
import com.welvaria.tongyou.entity.MyOrder;
import com.welvaria.tongyou.entity.MyOrderTaker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBDataUtils {

	/**
	 * Kept for the Toasts shown by the handler field.
	 */
	Context context;

	SharedPreferences share;
	/**
	 * Editor on the "TY" preferences. The last step uses it to record completion under the key
	 * "tbsj".
	 */
	SharedPreferences.Editor ditor;

	MyOrderDBHelper MyOrderDB;
	MyCollectionDBHelper MyCollectionDB;
	MyOrderTakerDBHelper MyOrderTakerDB;
	String UserId;

	/**
	 * Steps run in a fixed order. The preferences must be loaded before getUserInfo reads them,
	 * and UserId must be parsed before the thread sends it.
	 */
	public void startSync(Context context) {
		share = context.getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		this.context = context;
		DB db = new DB(context);
		// Because the old file is gone before any request succeeds, a failed sync leaves that
		// table and every later table empty rather than stale.
		db.deleteDatabase(context);//清除已有的数据库文件
		getUserInfo();//获取用户信息
		new Thread() {
			public void run() {
				getOrderData(context);
			};
		}.start();
		Log.i("同步", "开始同步");

	};

	/**
	 * Expects the "User" preference to be JSON with a "data" member holding an "id". getString
	 * returns a nested object as text, so new JSONObject works whether "data" is stored as an
	 * object or as a string. A missing or empty preference throws JSONException, which is caught,
	 * and UserId stays null.
	 */
	private void getUserInfo() {
		String userInfo = share.getString("User", "");
		JSONObject json;
		try {
			json = new JSONObject(userInfo);

			JSONObject jsond = new JSONObject(json.getString("data"));

			UserId = jsond.getString("id");
			Log.i("tag", UserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * First step of the chain. On success it stores each returned order and then hands off to
	 * getCollectionData.
	 */
	private void getOrderData(final Context context) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", UserId);
		
		Log.i("UrlUtils.findMyRequest", "https://app.example/AppRequest!findMyRequest.action?userID="+UserId);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "https://app.example/AppRequest!findMyRequest.action", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("我的需求", responseInfo.result);
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					// getBoolean throws if "success" is absent, which lands in the catch and stops
					// the chain. A false flag only skips the inserts.
					if (json.getBoolean("success")) {
						JSONArray jsona = json.getJSONArray("data");
						MyOrderDB = new MyOrderDBHelper(context);
						for (int i = 0; i < jsona.length(); i++) {
							// Every getString throws JSONException on a missing key. That aborts
							// the loop and the whole chain. For example, with five items where the
							// third lacks "mp3Path", two orders are inserted, the rest are skipped
							// and collections are never fetched.
							JSONObject j = (JSONObject) jsona.opt(i);
							MyOrder o = new MyOrder(j.getString("bidNum"),j.getString("categoryBigName"),
													j.getString("registerDate"),j.getString("endDate"),
													j.getString("webUserPhone"),j.getString("type"),
													j.getString("disableFlag"),j.getString("id"),
													j.getString("operID"),j.getString("categoryName"),
													j.getString("title"),j.getString("webUserRealName"),
													j.getString("page"),j.getString("bidFlag"),
													j.getString("lat"),j.getString("pubDate"),
													j.getString("lon"),j.getString("commentMark"),
													j.getString("webUserPoints"),j.getString("requestCode"),
													j.getString("status"),j.getString("miles"),
													j.getString("submitButtonFlag"),j.getString("webUserPicPath"),
													j.getString("updateDate"),j.getString("content"),
													j.getString("userID"),j.getString("address"),
													j.getString("operName"),j.getString("mp3Path"));
							// Records are inserted one at a time, each given a new Handler, so any
							// messages the helper sends do not reach the handler field of this
							// class.
							MyOrderDB.insert(o,new Handler());
						}
						//获取收藏数据
							new Thread(){
								public void run() {
									getCollectionData(context);	
								};
							}.start();
					}else{
						//获取收藏数据
						new Thread(){
							public void run() {
								getCollectionData(context);	
							};
						}.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// No retry. The sync stops here, and "tbsj" is not set.
				UiUtils.ShowToast(context, "同步出错，请检查网络连接");
				Log.i("登录 tag2", msg);
			}
		});
	}

	/**
	 * Second step. It stores the user's collections and then starts getOrderTakerData, with the
	 * same success-flag and exception rules as getOrderData.
	 */
	private void getCollectionData(final Context context) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", UserId);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "https://app.example/AppFavorite!findByUserID.action", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("我的收藏", responseInfo.result);
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					if (json.getBoolean("success")) {
						JSONArray jsona = json.getJSONArray("data");
						MyCollectionDB = new MyCollectionDBHelper(context);
						for (int i = 0; i < jsona.length(); i++) {
							JSONObject j = (JSONObject) jsona.opt(i);
								MyCollection c = new MyCollection(j.getString("avatalExt"),j.getString("pubDate"),
																	j.getString("status"),j.getString("registerDate"),
																	j.getString("submitButtonFlag"),j.getString("PName"),
																	j.getString("avatar"),j.getString("updateDate"),
																	j.getString("info"),j.getString("content"),
																	j.getString("id"),j.getString("picPath"),
																	j.getString("operID"),j.getString("userID"),
																	j.getString("CName"),j.getString("title"),
																	j.getString("refID"),j.getString("operName"),
																	j.getString("addDate"),j.getString("realName"),
																	j.getString("typeID"));
								// MyCollectionDBHelper.insert rereads the whole table and skips
								// any record whose id is already stored. Duplicate ids within one
								// response are therefore kept only once.
								MyCollectionDB.insert(c,new Handler());
						}
						new Thread(){
							public void run() {
								getOrderTakerData(context);
							};
						}.start();
					}else{
						new Thread(){
							public void run() {
								getOrderTakerData(context);
							};
						}.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.ShowToast(context, "同步出错，请检查网络连接");
				Log.i("登录 tag2", msg);
			}
		});
	}
	
	/**
	 * Final step. It stores bid records and marks the sync finished.
	 */
	private void getOrderTakerData(final Context context) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", UserId);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "https://app.example/AppRequestBid!findByUserID.action", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("我的接单", responseInfo.result);
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					if (json.getBoolean("success")) {
						JSONArray jsona = json.getJSONArray("data");
						MyOrderTakerDB = new MyOrderTakerDBHelper(context);
						for (int i = 0; i < jsona.length(); i++) {
							JSONObject j = (JSONObject) jsona.opt(i);
								// This call also throws on a missing "CName", before the record is
								// built, so that item and all later work stop.
								Log.i("Cname", j.getString("CName"));
								MyOrderTaker c = new MyOrderTaker(	j.getString("phone"),j.getString("PName"),
																	j.getString("commentMark"),j.getString("status"),
																	j.getString("requestTitle"),j.getString("bidDate"),
																	j.getString("picPath"),j.getString("CName"),
																	j.getString("companyID"),j.getString("requestUserID"),
																	j.getString("requestID"),j.getString("realName"),
																	j.getString("requestContent"));
								MyOrderTakerDB.insert(c,new Handler());
						}
						// "tbsj" = 1 is written in both branches, so it means the last response
						// parsed, not that rows exist. Failures in earlier steps never reach this
						// line.
						ditor.putInt("tbsj", 1);
						ditor.commit();
					}else{
						ditor.putInt("tbsj", 1);
						ditor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.ShowToast(context, "同步出错，请检查网络连接");
				Log.i("登录 tag2", msg);
			}
		});
	}
	/**
	 * Maps message codes to Toasts: 3 for a duplicate collection, 4 for a successful save, 5 for a
	 * delete. Other codes are ignored.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				Toast.makeText(context, "请不要重复收藏", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "同步数据成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, "删除数据成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
		
	};
	}
