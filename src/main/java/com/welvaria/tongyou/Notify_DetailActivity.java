/*
 * Shows the detail page of one request opened from a notification, and lets the user bid on it,
 * collect or uncollect it, call the poster, play its voice clip and read its comments. The request
 * id comes from the "TY" preferences under "xqid". getNeedDtail posts it to the server, and
 * parseData copies the reply into fields (reffID, requestcode, bidFlag, collectFlag, shoucang,
 * mp3Path, adlist). The views, the bid and collect handlers, getCommentData and saveHistoryData
 * all read those fields later. So the detail request must succeed before bidding, collecting or
 * loading comments has the ids it needs.
 */
package com.welvaria.tongyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.adapter.AutoScrollViewPagerAdapter;
import com.galmeto.tongyou.adapter.DemandCommentAdapter;
import com.galmeto.tongyou.my.BidDetailActivity;
import com.galmeto.tongyou.my.PersonalDataActivity;
import com.galmeto.tongyou.utils.ToastUtil;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.entity.Comment;
import com.welvaria.tongyou.entity.MyCollection;
import com.welvaria.tongyou.entity.MyOrderTaker;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import db.MyCollectionDBHelper;
import db.MyOrderTakerDBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*点通知跳入到的页面*/
public class Notify_DetailActivity extends Activity {

	protected static final String TAG = "Notify_DetailActivity";

	MyOrderTakerDBHelper MyOrderTakerDB;//数据库操作接口
	MyCollectionDBHelper MyCollectionDB;//数据库操作接口


	private ListView demand_commentListView;
	private TextView no_data_comment;
	/**
	 * Shared with myAdapter, so comments appended here show up after notifyDataSetChanged.
	 */
	private List<Comment> listData;//comment处理数据
	private DemandCommentAdapter myAdapter;

	private TextView err;//没有广告
	/**
	 * Request id taken from data.id by parseData and sent as requestID by touBiao; it stays null
	 * until a detail reply has been parsed.
	 */
	private String requestcode;

	/* xuanzhongleimu */
	private TextView fenlei;
	private ImageLoader mImageLoader;
	/**
	 * Request id read from the "TY" preferences key "xqid" in onCreate; an empty value stops
	 * getNeedDtail from sending anything.
	 */
	private String nendid;
	private String title = "";
	private String content = "";
	private String address = "";
	private String name = "";
	private String mobile = "";
	private String picPath = "";
	/**
	 * Top-level "bidFlag" of the detail reply: "0" greys the bid button, "2" marks it as already
	 * bid, and any other value leaves it active.
	 */
	private String bidFlag = "";
	/**
	 * Holds the "collect" value of the detail reply, then the favourite record id from a
	 * successful collectDemand; delete sends it as the id to remove.
	 */
	private String collectFlag = "";
	/**
	 * Request id from the detail reply, used as refID for the history record and as requestID when
	 * loading comments.
	 */
	private String reffID;

	private TextView tv_title, tv_content, tv_address, user_name, phone;
	Button bt_toubiao;
	private ImageView bt_my_collect;
	private TextView fayuyin_title;
	private ImageView fayuyin;//发语音
	private ImageView iv_uploadpic;//头像
	private ImageView headViewPager;//请求的图片广告
	ImageView call_phone;

	/**
	 * The player is set to null once released on the back paths, so every use checks for null
	 * first.
	 */
	private MediaPlayer mp;
	// Workers that prepare the player take turns on this lock; not on the player, whose release() locks it too.
	private final Object playLock = new Object();
	/**
	 * Image paths from the reply's picList, in server order; the first is shown in headViewPager
	 * and the whole list is passed to PhotoBrowser.
	 */
	private ArrayList<String> adlist;
	RelativeLayout ad_view;//广告的父容器RelativeLayout
	String mp3Path;//语音播报数据
	/**
	 * "1" means the request is collected: parseData sets it when collect is not "0", collectDemand
	 * sets it on success, and delete resets it to "0".
	 */
	String shoucang;
	String lei_name;//小类的名字

	/**
	 * The "TY" preferences, assigned by getUserInfo; onCreate reads "xqid" from it right after the
	 * first getUserInfo call.
	 */
	SharedPreferences share;
	private String real_Name;
	private String touserid;
	private String userID;
	MyOrderTaker o;
	SharedPreferences.Editor ditor;
	private AutoScrollViewPagerAdapter headViewPagerAdapter;
	String shanchangcode;
	String dizhi;
	String realname;

	/**
	 * Binds the views, reads the category name from the intent, loads the stored user profile,
	 * then starts the detail request and attaches an empty comment adapter.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify__detail);
		adlist = new ArrayList<String>();

		MyCollectionDB = new MyCollectionDBHelper(this);
		MyOrderTakerDB = new MyOrderTakerDBHelper(this);

		demand_commentListView = (ListView) findViewById(R.id.demand_commentListView);
		no_data_comment = (TextView) findViewById(R.id.no_data_comment);
		// init must run before fenlei.setText on the next lines, because it is init that looks up
		// fenlei.
		init();
		Intent i = getIntent();
		lei_name = i.getStringExtra("name");
		fenlei.setText(lei_name);

		// getUserInfo assigns share, which the next line reads; calling it later would leave share
		// null here.
		getUserInfo();
		nendid = share.getString("xqid", "");
		bt_toubiao = (Button) findViewById(R.id.bt_toubiao);
		bt_my_collect = (ImageView) findViewById(R.id.bt_my_collect);
		call_phone = (ImageView) findViewById(R.id.call_phone);

		String zuji = i.getStringExtra("zuji");
		ad_view = (RelativeLayout) findViewById(R.id.ad_view);
		/*拨打电话*/
		call_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dials whatever number the phone view shows, which parseData's webUserPhone value
				// fills once the detail reply arrives.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getText().toString().trim()));
				startActivity(intent);
			}
		});

		if (shoucang != null) {
			if (shoucang.equals("1")) {
				bt_my_collect.setImageResource(R.drawable.favouritee);
			}
		}

		err = (TextView) findViewById(R.id.err);

		// Created once here; the voice click handlers reset and reuse this same player for each
		// playback.
		mp = new MediaPlayer();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				fayuyin_title.setText("点击收听");
			}
		});

		mImageLoader = new ImageLoader(this);
		// The reply is handled in a callback, while listData and myAdapter are created on the next
		// lines, before that callback can fill comments.
		getNeedDtail();
		listData = new ArrayList<Comment>();
		myAdapter = new DemandCommentAdapter(listData, this);
		demand_commentListView.setAdapter(myAdapter);
		getUserInfo();

	}

	//添加浏览历史
	private void saveHistoryData() {
		// Records that the logged-in user viewed this request (typeID "1", refID reffID, toUserID
		// the poster's id); without a stored user id it only shows the not-logged-in toast.
		String userID = getUserID();
		if (userID != null && !userID.equals("")) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("typeID", "1");
			params.addBodyParameter("refID", reffID);
			params.addBodyParameter("userID", userID);
			params.addBodyParameter("toUserID", touserid);
			Log.e(TAG, reffID + "====" + userID + "=====" + touserid);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://app.tongyou.example/AppViewHistory!insert.action",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String req = responseInfo.result.trim();
							try {
								JSONObject jsonOb = new JSONObject(req);
								jsonOb.get("success").toString().equals("true");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		} else {
			UiUtils.ShowToast(this, "未登录...");
		}

	}

	/**
	 * Binds the detail views and sets two click handlers: the avatar opens BidDetailActivity with
	 * the poster's name, phone, picture and id, and the picture opens the full-size image browser.
	 */
	private void init() {
		fenlei = (TextView) findViewById(R.id.fenlei);
		Log.e(TAG, "需求详情" + nendid);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_address = (TextView) findViewById(R.id.tv_address);
		user_name = (TextView) findViewById(R.id.user_name);
		phone = (TextView) findViewById(R.id.phone);
		fayuyin_title = (TextView) findViewById(R.id.fayuyin_title);
		iv_uploadpic = (ImageView) findViewById(R.id.iv_uploadpic);

		// name, mobile, picPath and userID are read when the click happens, so they carry the
		// values parseData set, or their empty defaults before that.
		iv_uploadpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Notify_DetailActivity.this, BidDetailActivity.class);
				i.putExtra("name", name);
				i.putExtra("phone", mobile);
				i.putExtra("pic", picPath);
				i.putExtra("id", userID);
				startActivity(i);
			}
		});

		fayuyin = (ImageView) findViewById(R.id.fayuyin);
		headViewPager = (ImageView) findViewById(R.id.headViewPager);//xuqiutupian
		// CLEAR_TOP with SINGLE_TOP reuses a PhotoBrowser already on the back stack instead of
		// stacking a new one.
		headViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击浏览大图
				Intent i = new Intent(Notify_DetailActivity.this,
						PhotoBrowser.class);
				i.putStringArrayListExtra("url", adlist);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
	}




	/**
	 * Stores lei_name under "lei_name", then reads the saved "User" JSON, whose "data" value is
	 * parsed again as its own JSON object, to get shanChangCode, address and realName.
	 */
	private void getUserInfo() {
		share = getSharedPreferences("TY", Activity.MODE_PRIVATE);
		ditor = share.edit();
		ditor.putString("lei_name", lei_name);
		ditor.commit();
		Log.d("coco", share.getString("lei_name", "无").toString());
		try {
			// A missing key throws and stops the reads that follow: if "address" is absent,
			// shanchangcode is set but dizhi and realname keep their old values, null on first
			// use, so onclick_toubiao routes to PersonalDataActivity.
			JSONObject json = new JSONObject(share.getString("User", ""));
			JSONObject jsonObj = new JSONObject(json.getString("data"));
			Log.i("tag", "" + jsonObj);
			shanchangcode = jsonObj.getString("shanChangCode");
			dizhi = jsonObj.getString("address");
			realname = jsonObj.getString("realName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the profile fields on every return to the page, so edits made in
	 * PersonalDataActivity are seen by the next bid.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		getUserInfo();
	}

	/**
	 * Bid button handler with three gates in order: no user id opens LoginActivity with flag "2",
	 * an empty realName in "MyInfoRealName" asks to complete the profile, and missing profile
	 * fields open PersonalDataActivity. Only after all three does it call touBiao.
	 */
	public void onclick_toubiao(View v) {
		SharedPreferences shared = getSharedPreferences("MyInfoRealName", Context.MODE_PRIVATE);
		real_Name = shared.getString("realName", "");
		if (getUserID().equals("")) {
			Intent i = new Intent(Notify_DetailActivity.this, LoginActivity.class);
			i.putExtra("flag", "2");
			startActivity(i);

		} else if (real_Name == null || real_Name.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Notify_DetailActivity.this);
			builder.setTitle("提示:");
			builder.setMessage("完善个人资料后才能投标，是否去完善");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					Intent intent = new Intent(Notify_DetailActivity.this, PersonalDataActivity.class);
					intent.putExtra("flag", "1");
					startActivity(intent);

				}
			});
			// 这个是设置点击取消时执行的事件
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.create().show();

		} else {
			getUserInfo();
			// These are null when the stored "User" JSON lacked any of the three keys, as traced
			// in getUserInfo.
			if (shanchangcode == null || dizhi == null || realname == null) {
				Intent i = new Intent(Notify_DetailActivity.this, PersonalDataActivity.class);
				startActivity(i);
			} else {
				String userID = getUserID();
				Log.i("投标", userID);
				// requestcode comes from the parsed detail reply; if it has not arrived yet,
				// touBiao shows the failure toast without sending.
				touBiao(requestcode, userID);
			}

		}

	}

	/**
	 * Collect button handler with the same login and realName gates as bidding, then a toggle:
	 * shoucang "1" removes the favourite record, otherwise a new one is added for nendid.
	 */
	public void bt_my_collect(View v) {
		SharedPreferences shared = getSharedPreferences("MyInfoRealName", Context.MODE_PRIVATE);
		real_Name = shared.getString("realName", "");
		if (getUserID().equals("")) {
			Intent i = new Intent(Notify_DetailActivity.this, LoginActivity.class);
			i.putExtra("flag", "2");
			startActivity(i);

		} else if (real_Name == null || real_Name.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Notify_DetailActivity.this);
			builder.setTitle("提示:");
			builder.setMessage("完善个人资料后才能发布，是否去完善");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					Intent intent = new Intent(Notify_DetailActivity.this, PersonalDataActivity.class);
					intent.putExtra("flag", "1");
					startActivity(intent);

				}
			});
			// 这个是设置点击取消时执行的事件
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.create().show();

		} else {
			getUserInfo();
			String userID = getUserID();
			// A null shoucang, meaning no collect state has been seen yet, is treated like "0" and
			// collects.
			if (shoucang != null) {
				if (shoucang.equals("1")) {
					delete(collectFlag);
				} else {
					collectDemand(nendid, userID);
				}
			} else {
				collectDemand(nendid, userID);
			}

		}

	}

	/**
	 * Asks the server to delete favourite record id; on success it switches the icon back, sets
	 * shoucang to "0" and removes the same id from the local collection table.
	 */
	public void delete(final String id) {
		// Every branch below calls UiUtils.endnet, so the indicator started here is closed on
		// success, error reply, bad JSON and network failure.
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		Log.i("RSDS", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.tongyou.example/AppFavorite!deleteByID.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String req = responseInfo.result.trim();
						JSONObject jsonOb;
						try {
							jsonOb = new JSONObject(req);

							Log.e("tag", "" + jsonOb.toString());
							UiUtils.endnet();
							if ((Boolean) jsonOb.get("success")) {
								ToastUtil
								.showToast(Notify_DetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT);
								bt_my_collect
								.setImageResource(R.drawable.favourite);
								shoucang = "0";
								// The local table is keyed by an int, so id must be a decimal
								// number such as "17".
								MyCollectionDB.delete(Integer.parseInt(id), new Handler());
							} else {
								UiUtils.ShowToast(Notify_DetailActivity.this, jsonOb.get("message").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(Notify_DetailActivity.this, "取消收藏记录失败，请重试");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(Notify_DetailActivity.this, "取消收藏记录失败，请重试");
					}
				});
	}

	/*请求需求详情信息*/
	private void getNeedDtail() {

		// Fetches the request by nendid for the current user, or shows a toast and sends nothing
		// when nendid is empty.
		if (nendid.equals("")) {
			UiUtils.ShowToast(this, "数据请求失败!");
		} else {
			UiUtils.startnet(this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", nendid);
			params.addBodyParameter("userID", getUserID());
			Log.i("nendid", nendid);
			Log.i("userID", getUserID());
			Log.i("xiuqiudetail", "https://app.tongyou.example/AppRequest!findRequest.action");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://app.tongyou.example/AppRequest!findRequest.action", params,
					new RequestCallBack<String>() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// parseData fills the fields before this callback writes them into the
							// views, so the order of these two steps matters.
							boolean result = parseData(responseInfo.result);
							Log.e("tag111", "" + responseInfo.result.toString());
							UiUtils.endnet();
							// On a failed parse only a toast is shown, and the comment load is
							// skipped; the history record below is still sent in both cases.
							if (!result) {
								UiUtils.ShowToast(Notify_DetailActivity.this, "数据请求失败");
							} else {

								tv_title.setText(title);
								tv_content.setText(content);
								tv_address.setText(address);
								user_name.setText(name);
								phone.setText(mobile);

								if (shoucang != null) {
									if (shoucang.equals("1")) {
										bt_my_collect.setImageResource(R.drawable.favouritee);
									}
								}

								// The button is revealed only for a real number; a phone value of
								// "保密" leaves it in its layout state.
								if (mobile != null && !mobile.trim().equals("保密")) {
									call_phone.setVisibility(View.VISIBLE);
								}
								// Example: bidFlag "2" shows "已投标" and disables the button, "0"
								// disables it without changing the text, and "1" leaves it active.
								if (bidFlag.equals("0")) {
									bt_toubiao.setClickable(false);
									bt_toubiao.setBackgroundColor(getResources().getColor(R.color.gray));
								} else if (bidFlag.equals("2")) {
									bt_toubiao.setText("已投标");
									bt_toubiao.setClickable(false);
									bt_toubiao.setBackgroundColor(getResources().getColor(R.color.gray));
								}
								if (collectFlag.equals("1")) {
									bt_my_collect.setImageResource(R.drawable.favouritee);
								}

								// The poster avatar is fetched only when a picture path was
								// returned; otherwise the layout's default image stays.
								if (!picPath.equals("")) {
									new AscshowheadPhoto(picPath, iv_uploadpic).execute();
								}
								// Called only after parseData has set reffID, which the comment
								// request sends as requestID.
								getCommentData();
							}
							//保存到历史记录表中
							saveHistoryData();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.endnet();
							UiUtils.ShowToast(Notify_DetailActivity.this, "获取获取信息失败，请重试");
						}
					});
		}
	}

	/**
	 * Blocking download of one image over HttpURLConnection, so it must run off the main thread,
	 * as AscshowheadPhoto does; an IOException is printed and null is returned.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Downloads the avatar in doInBackground and crops it to a circle in onPostExecute on the main
	 * thread; a failed download leaves the view's current image in place.
	 */
	class AscshowheadPhoto extends AsyncTask<String, Integer, Bitmap> {
		//在后台开启独立的线程 
		private String uri;
		private ImageView imageview;

		public AscshowheadPhoto(String uri, ImageView imageview) {
			this.uri = uri;
			this.imageview = imageview;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return returnBitMap(uri);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Bitmap bt = toRoundBitmap(result);
			if (bt != null) {
				imageview.setImageBitmap(bt);
			}

		}
	}

	/**
	 * Crops the bitmap to a centered square and masks it to a circle. Example: 300 wide by 200
	 * high gives clip 50, source rectangle 50..250 by 0..200, a 200 by 200 output and radius 100.
	 * A taller 200 by 300 image takes its top 200 by 200 square instead. A null bitmap returns
	 * null.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Integer division runs before the float conversion, so an odd width such as 201 gives a
		// radius of 100.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears to transparent, then draws an opaque circle that acts as the mask for the next
		// step.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 圆形

		// SRC_IN keeps the bitmap's pixels only where the circle was already drawn, which produces
		// the round avatar.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Posts a bid for requestID by userID; on success it disables the button, builds a
	 * MyOrderTaker from the reply's "data" object and saves it in the local order-taker table.
	 */
	private void touBiao(String requestID, String userID) {

		// A null or empty id, for example before the detail reply has arrived, shows the failure
		// toast without a network call.
		if (requestID == null || requestID.equals("")) {
			UiUtils.ShowToast(this, "投标失败!");
		} else {
			UiUtils.startnet(this);
			RequestParams params = new RequestParams();

			params.addBodyParameter("userID", userID);
			params.addBodyParameter("requestID", requestID);

			Log.i("idddd", "https://app.tongyou.example/AppRequestBid!insert.action" + "?requestID=" + requestID + "&userID=" + userID);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://app.tongyou.example/AppRequestBid!insert.action", params,
					new RequestCallBack<String>() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("投标", responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								// Any exception in this block, such as a missing key in "data",
								// lands in the catch below, which closes the indicator and shows
								// the generic failure toast.
								if (jsonObject.getBoolean("success")) {
									UiUtils.ShowToast(Notify_DetailActivity.this, "投标成功");
									bt_toubiao.setText("已投标");
									bt_toubiao.setClickable(false);
									bt_toubiao.setBackgroundColor(getResources().getColor(R.color.gray));
									JSONObject j = jsonObject.getJSONObject("data");
									Log.i("datat", j.toString());
									Log.i("投标的标题", j.getString("requestTitle"));
									o = new MyOrderTaker(j.getString("phone"), j.getString("PName"), j.getString("commentMark"), j.getString("status"), j.getString("requestTitle"), j.getString("bidDate"), j.getString("picPath"), j.getString("CName"), j.getString("companyID"), j.getString("requestUserID"), j.getString("requestID"), j.getString("realName"), j.getString("requestContent"));
									MyOrderTakerDB.insert(o, new Handler());
								} else {
									UiUtils.ShowToast(Notify_DetailActivity.this, jsonObject.getString("message"));
								}
								UiUtils.endnet();
							} catch (Exception e) {
								UiUtils.endnet();
								UiUtils.ShowToast(Notify_DetailActivity.this, "投标失败!");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.endnet();
							UiUtils.ShowToast(Notify_DetailActivity.this, "投标失败，请重试");
						}
					});
			if (requestID.equals("")) {
				UiUtils.ShowToast(this, "投标失败!");
			}
		}
	}

	/**
	 * Adds a favourite record (typeID "1") for the request and user; on success it sets the icon,
	 * shoucang "1" and collectFlag, then copies the reply's "param" object into the local
	 * collection table.
	 */
	private void collectDemand(String requestID, String userID) {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", userID);
		params.addBodyParameter("typeID", "1");
		params.addBodyParameter("refID", requestID);

		Log.i("收藏url", "https://app.tongyou.example/AppFavorite!insert.action" + "?userID=" + userID + "&typeID=1" + "&refID=" + requestID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.tongyou.example/AppFavorite!insert.action", params,
				new RequestCallBack<String>() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The indicator is closed before parsing, so a JSON error in the catch
							// below calls endnet a second time.
							UiUtils.endnet();
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.i("ssaaa", responseInfo.result);
							JSONObject j1;
							if (jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(Notify_DetailActivity.this, "收藏成功");
								bt_my_collect.setImageResource(R.drawable.favouritee);
								shoucang = "1";
								// 收藏成功
								j1 = new JSONObject(jsonObject.getString("data"));
								Log.i("jsonssss", j1.toString());
								// This id, not the request id, is what a later delete call sends
								// to remove the record.
								collectFlag = j1.getString("id");//收藏需求的id
								JSONObject j = new JSONObject(jsonObject.getString("param"));
								// All 21 keys must be present in "param"; one missing key throws,
								// and the catch shows the failure toast after the icon has already
								// switched.
								MyCollection c = new MyCollection(j.getString("avatalExt"), j.getString("pubDate"), j.getString("status"), j.getString("registerDate"), j.getString("submitButtonFlag"), j.getString("PName"), j.getString("avatar"), j.getString("updateDate"), j.getString("info"), j.getString("content"), j.getString("id"), j.getString("picPath"), j.getString("operID"), j.getString("userID"), j.getString("CName"), j.getString("title"), j.getString("refID"), j.getString("operName"), j.getString("addDate"), j.getString("realName"), j.getString("typeID"));
								MyCollectionDB.insert(c, new Handler());

							} else {
								UiUtils.ShowToast(Notify_DetailActivity.this, jsonObject.getString("message"));
							}

						} catch (Exception e) {
							UiUtils.endnet();
							UiUtils.ShowToast(Notify_DetailActivity.this, "收藏失败!");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(Notify_DetailActivity.this, "收藏失败，请重试");
					}
				});
	}

	/**
	 * Turns the detail reply into fields and returns true only when "success" is true and every
	 * required key parses; empty input or any exception returns false. It also updates fenlei, the
	 * voice controls and the picture area directly.
	 */
	private boolean parseData(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("success")) {
				// "data" is read as a string and parsed again, so it may be either a nested object
				// or a JSON-encoded string.
				JSONObject ob = new JSONObject(jsonObject.getString("data"));
				title = ob.get("title").toString();
				content = ob.get("content").toString();
				address = ob.get("address").toString();
				name = ob.get("webUserRealName").toString();
				mobile = ob.get("webUserPhone").toString();
				picPath = ob.get("webUserPicPath").toString();

				reffID = ob.getString("id");
				touserid = ob.getString("userID");
				bidFlag = jsonObject.get("bidFlag").toString();
				userID = ob.getString("userID");
				fenlei.setText(ob.getString("categoryBigName") + "-"
						+ ob.getString("categoryName"));
				// Any value other than "0" counts as collected; collectFlag keeps the raw value
				// for the collect toggle.
				collectFlag = jsonObject.get("collect").toString();
				if (!collectFlag.equals("0"))
					shoucang = "1";
				requestcode = ob.get("id").toString();

				// A list written as exactly "[]" disables both voice controls; otherwise only the
				// first clip's filePath is kept for playback.
				if (jsonObject.optString("mp3List").equals("[]")) {
					fayuyin.setClickable(false);
					fayuyin_title.setText("无音频数据");
					fayuyin_title.setClickable(false);
				} else {
					JSONArray j = new JSONArray(jsonObject.optString("mp3List"));
					mp3Path = j.optJSONObject(0).optString("filePath");
					fayuyin.setVisibility(View.VISIBLE);
				}

				// When there are pictures every path goes into adlist and only the first is
				// displayed; with none, the err text replaces the picture area.
				if (!jsonObject.optString("picList").equals("[]")) {
					//如果广告数据不为空
					JSONArray japic = new JSONArray(jsonObject.optString("picList"));
					for (int i = 0; i < japic.length(); i++) {
						adlist.add(i, japic.optJSONObject(i).optString("filePath"));
					}
					new AscshowheadPhoto1(adlist.get(0), headViewPager).execute();
				} else {
					err.setVisibility(View.VISIBLE);
					ad_view.setVisibility(View.GONE);
				}

				return true;
			}
		} catch (Exception e) {
			Log.i("需求详情", e.toString());
		}

		return false;
	}

	/**
	 * Same download flow as AscshowheadPhoto, but the result goes through toRoundBitmap1, so the
	 * request picture keeps its rectangular shape.
	 */
	class AscshowheadPhoto1 extends AsyncTask<String, Integer, Bitmap> {
		//在后台开启独立的线程 
		private String uri;
		private ImageView imageview;

		public AscshowheadPhoto1(String uri, ImageView imageview) {
			this.uri = uri;
			this.imageview = imageview;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return returnBitMap1(uri);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Bitmap bt = toRoundBitmap1(result);
			if (bt != null) {
				imageview.setImageBitmap(bt);
			}

		}
	}

	/**
	 * Same blocking download as returnBitMap, with the same null result when an IOException
	 * occurs.
	 */
	public Bitmap returnBitMap1(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns its argument unchanged; the null check in AscshowheadPhoto1 still skips a failed
	 * download.
	 */
	public Bitmap toRoundBitmap1(Bitmap bitmap1) {
		return bitmap1;
	}

	/**
	 * The back paths release and null mp themselves, so this null check keeps it from being
	 * released twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}

	}

	/**
	 * Reads data.id from the stored "User" JSON, for example data {"id":42} gives "42". It returns
	 * "" when nothing is stored, success is false or parsing fails, and callers treat "" as logged
	 * out.
	 */
	private String getUserID() {
		String userid = "";
		SharedPreferences shared = getSharedPreferences("TY",
				Activity.MODE_PRIVATE);
		String json = shared.getString("User", "");
		if (TextUtils.isEmpty(json))
			return userid;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getBoolean("success")) {
				JSONObject ob = new JSONObject(jsonObject.getString("data"));
				userid = ob.get("id").toString();
			}

		} catch (Exception e) {
		}
		return userid;
	}

	/**
	 * Click handler wired from the layout: the back button returns to MainTabActivity, and the
	 * voice title and speaker icon share the same play or stop toggle.
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back://返回按钮
			intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			finish();
			// Nulling after release lets onDestroy and later clicks tell that the player is gone.
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			break;
		case R.id.fayuyin_title:
			// If it is playing, stop and restore the label; otherwise load mp3Path and start it on
			// a worker thread.
			if (mp != null) {


				if (mp.isPlaying()) {
					mp.stop();
					fayuyin_title.setText("语音播报");
				} else {

					// The worker keeps its own reference, so a later back press that sets mp to
					// null does not affect the thread already running.
					final MediaPlayer player = mp;
					new Thread() {
						@Override
						public void run() {
							// MediaPlayer.prepare blocks until the source is ready, which is why
							// reset, setDataSource and prepare run here and not on the main
							// thread.
							synchronized (playLock) {
								try {
									player.reset();
									player.setDataSource(mp3Path);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								try {
									// If setDataSource failed above, prepare throws
									// IllegalStateException, which is only printed, so the label
									// can stay at "正在收听...".
									player.prepare();
									player.start();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					}.start();//开启线程
					// The label changes right away, before the worker has prepared the clip; the
					// completion listener sets it back when playback ends.
					fayuyin_title.setText("正在收听...");
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							fayuyin_title.setText("点击收听");
						}
					});
				}
			}
			break;
		case R.id.fayuyin://发语音喇叭
			// Same toggle as the fayuyin_title case, so tapping either the icon or the title plays
			// or stops the clip.
			if (mp != null) {


				if (mp.isPlaying()) {
					mp.stop();
					fayuyin_title.setText("语音播报");
				} else {

					final MediaPlayer player = mp;
					new Thread() {
						@Override
						public void run() {
							synchronized (playLock) {
								try {
									player.reset();
									player.setDataSource(mp3Path);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								try {
									player.prepare();
									player.start();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					}.start();//开启线程
					fayuyin_title.setText("正在收听...");
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							fayuyin_title.setText("点击收听");
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 加载评论数据
	 */
	public void getCommentData()
	{
		// Loads the comments for reffID and appends each one to listData; an empty list leaves the
		// no-comment text visible.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("requestID", reffID);
		Log.e(TAG, getUserID());
		http.send(HttpRequest.HttpMethod.POST, "https://app.tongyou.example/AppRequestComment!findByRequestID.action", params ,
				new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String req = responseInfo.result.trim();
				JSONObject jsonOb;
				try {
					jsonOb = new JSONObject(req);
					Log.i("coco",""+jsonOb);
					if((Boolean) jsonOb.get("success")){
						JSONArray jsonArray = jsonOb.getJSONArray("data");
						if(jsonArray.length()!=0){
							//已经有新的评论数据
							no_data_comment.setVisibility(View.GONE);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject ob =jsonArray.getJSONObject(i);
								String name = ob.getString("webUserName");//获取需求发布者的名字
								String content = ob.getString("content");//获取留言内容
								String date = ob.getString("commentDate");//获取留言时间
								String webUserPicPath=ob.getString("webUserPicPath");//获取评论者的头像
								// Keeps only the first ten characters of commentDate for display.
								String commentTime= date.substring(0, 10);
								String userid = ob.getString("userID");//评论者的id
								String recuserid = ob.getString("requestUserID");//发布用户id
								Comment co = new Comment(name,content,commentTime,webUserPicPath,userid,recuserid);
								Log.e("erererer", co.toString());
								// Comments are appended, not replaced, so calling this again would
								// add the same comments a second time.
								listData.add(co);
							}
							myAdapter.notifyDataSetChanged();
						}
					}else{
						Toast.makeText(Notify_DetailActivity.this,
								"获取评价信息失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Notify_DetailActivity.this, "获取评价信息失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The first back press (repeat count 0) releases the player, opens MainTabActivity and
	 * finishes, and returns true so the default back handling does not run; other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
