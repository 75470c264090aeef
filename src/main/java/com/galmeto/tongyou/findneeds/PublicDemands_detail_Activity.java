/*
 * Shows the details of one demand. onCreate reads the demand id, coordinates, recommendation code
 * and category label from the launching Intent, then sends two independent POST requests.
 * parseData turns the details response into fields and view states, and AsyncTasks then download
 * the poster's avatar and the first gallery picture. The second response fills the
 * recommended-user list, leaving out the logged-in user's own id read from the "TY" preferences.
 * One MediaPlayer plays the demand's first audio file on a worker thread and is released when
 * leaving through the back key, a back button or onDestroy.
 */
package com.galmeto.tongyou.findneeds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.adapter.MyGoldMedalAdapter;
import com.galmeto.tongyou.publishneeds.Pub_Demands_Activity;
import com.galmeto.tongyou.utils.ExitAppActivity;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.FragmentPage2;
import com.welvaria.tongyou.MainTabActivity;
import com.welvaria.tongyou.PhotoBrowser;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.GoldMedal;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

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

/**
 * 公开需求详情页
 *
 */
public class PublicDemands_detail_Activity extends Activity {
	protected static final String TAG = "PublicDemands_detail_Activity";
	private String title = "";
	private String content = "";
	private String address = "";
	private String name = "";
	private String mobile = "";
	/**
	 * Empty until parseData fills it; while it stays empty, no avatar download is started.
	 */
	private String picPath = "";
	private String bidFlag = "";
	/**
	 * Created with the activity and set to null once released; every playback path checks for null
	 * first, so after release the audio button does nothing.
	 */
	private MediaPlayer mp = new MediaPlayer();
	/**
	 * Gallery picture URLs from picList, passed whole to PhotoBrowser under the "url" extra, while
	 * only the first is shown in headViewPager.
	 */
	private ArrayList<String> adlist = new ArrayList<String>();
	private ImageView fayuyin;
	private String lonAfter;// 经度
	private String latAfter;// 纬度
	private String nendid; //需求id
	TextView lei_name,err;
	private TextView tv_title, tv_content, tv_address, user_name, phone,fayuyin_title,no_data_gold;
	private ImageView iv_uploadpic,headViewPager;
	private ListView listView;
	private List<GoldMedal> listData;
	private MyGoldMedalAdapter myDapter;
	private Context myContext;
	private GoldMedal gold;
	private String requestCode; //金牌推荐type
	String dizhi;
	String realname;
	/**
	 * Logged-in user's id from getUserInfo; recommendation entries with this id are skipped.
	 */
	String UserId;
	String shanchangcode;
	String picture;
	String loginName;
	Button bt_toubiao;
	RelativeLayout ad_view;
	ImageView call_phone;
	private SharedPreferences sp;
	SharedPreferences share;
	/**
	 * Editor on the "TY" preferences, created in getUserInfo; onCreate writes the category label
	 * through it, so getUserInfo must run before that.
	 */
	SharedPreferences.Editor ditor;
	/**
	 * Path of the first audio file in mp3List, stays null when that list is "[]", and is passed
	 * straight to setDataSource.
	 */
	String mp3Path;
	private ImageLoader mImageLoader;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_quest_detail);
		// init needs the layout inflated by setContentView, and must run before lei_name and
		// listView are used below.
		init();
		myContext = this;
		getUserInfo();
		ExitAppActivity.getInstance().addActivity(this);//将Activity添加到Stack集合中
		//获取经纬度
	    Intent lt = getIntent();
		// The demand id keys both requests, as "id" in the details call and as "requestID" in the
		// recommendation call.
		nendid = getIntent().getStringExtra("nendid");
	    lonAfter = lt.getStringExtra("lonAfter");
	    latAfter = lt.getStringExtra("latAfter");
		requestCode = lt.getStringExtra("code");
		ad_view=(RelativeLayout)this.findViewById(R.id.ad_view);
		headViewPager=(ImageView)findViewById(R.id.headViewPager);
		// adlist fills only after the details response arrives, so a tap before then passes an
		// empty list to PhotoBrowser.
		headViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 Intent i =new Intent(PublicDemands_detail_Activity.this,PhotoBrowser.class);
				 i.putStringArrayListExtra("url", adlist);
				 i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(i);
			}
		});
		err=(TextView) this.findViewById(R.id.err);
	    lei_name.setText(lt.getStringExtra("name"));
	    //缓存标签名称
	    ditor.putString("lei_name", lei_name.getText().toString());
	    ditor.commit();
		mImageLoader = new ImageLoader(this);

		//获取接口数据
		getNeedDtail();
		//推荐集合
		listData = new ArrayList<GoldMedal>();
		// The adapter wraps the same listData instance that the recommendation callback appends
		// to, so notifyDataSetChanged is enough to show new rows.
		myDapter = new MyGoldMedalAdapter(listData, myContext);
		listView.setAdapter(myDapter);
		//推荐人
		getRecommendData(nendid);

	}

	private void init(){
		no_data_gold = (TextView) findViewById(R.id.no_data_gold);
		listView = (ListView) findViewById(R.id.public_GoldMedal);
		lei_name = (TextView) findViewById(R.id.lei_name);
		tv_title = (TextView) findViewById(R.id.public_tv_title);
		tv_content = (TextView) findViewById(R.id.public_tv_content);
		tv_address = (TextView) findViewById(R.id.public_tv_address);
		user_name = (TextView) findViewById(R.id.public_user_name);
		phone = (TextView) findViewById(R.id.public_phone);
		fayuyin_title =(TextView) findViewById(R.id.public_fayuyin_title);
		iv_uploadpic = (ImageView) findViewById(R.id.public_iv_uploadpic);
		fayuyin = (ImageView) findViewById(R.id.public_fayuyin);
		call_phone=(ImageView)findViewById(R.id.call_phone);

	}
	/**************获取用户信息**************/
	private void getUserInfo() {
		// Expects the stored "User" value to be JSON whose "data" object holds shanChangCode,
		// address, realName and id. On missing or malformed JSON the stack trace is printed and
		// every field from the failing key onward stays null.
		share = getSharedPreferences("TY",
				Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		try {
			JSONObject json = new JSONObject(share.getString("User", ""));
			JSONObject jsonObj = new JSONObject(json.getString("data"));
			Log.i("tag", jsonObj+"");
			shanchangcode = jsonObj.getString("shanChangCode");
			dizhi = jsonObj.getString("address");
			realname = jsonObj.getString("realName");
			UserId=jsonObj.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**json解析:获取需求详情**/
	private void getNeedDtail() {
		// An empty id shows a failure toast and sends no request.
		if (nendid.equals("")) {
			UiUtils.ShowToast(this, "数据请求失败!");
		} else {
			// The progress indicator opened here is closed by endnet in both the success and the
			// failure callback.
			UiUtils.startnet(this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", nendid);
			params.addBodyParameter("userID", getUserID());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://app.demands.example/AppRequest!findRequest.action", params,
					new RequestCallBack<String>() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// parseData must run before the views are filled, because it sets
							// title, content, address, name, mobile and picPath, and it also sets
							// up the audio, call and gallery views.
							boolean result = parseData(responseInfo.result);
							Log.i("详情啊",responseInfo.result);
							UiUtils.endnet();
							if (!result) {
								UiUtils.ShowToast(PublicDemands_detail_Activity.this, "数据请求失败");
							} else {
								tv_title.setText(title);
								tv_content.setText(content);
								tv_address.setText(address);
								user_name.setText(name);
								phone.setText(mobile);
								// The avatar is downloaded off the main thread and shown cropped
								// to a circle.
								if (!picPath.equals("")) {
									(new AscshowheadPhoto(picPath, iv_uploadpic)).execute();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.endnet();
							UiUtils.ShowToast(PublicDemands_detail_Activity.this,"获取获取信息失败，请重试");
						}
					});
		}
	}
	//获取接口数据
	private void getRecommendData(String requestid) {
		// Asks for page 1 only of the recommended users for this demand, sending the coordinates
		// from the Intent as "Lon" and "Lat".
		RequestParams params = new RequestParams();
		params.addBodyParameter("requestCode", requestCode);
		params.addBodyParameter("Lon", lonAfter);
		params.addBodyParameter("Lat", latAfter);
		params.addBodyParameter("Type", "list");
		params.addBodyParameter("requestID", requestid);
		params.addBodyParameter("Page","1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.demands.example/WebUser!findWebUserList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonOb = new JSONObject(responseInfo.result.trim());
							Log.i("tag111", jsonOb + "");
							// "success" is cast to Boolean; when it is false, nothing in the list
							// or its empty-state view changes.
							if ((Boolean) jsonOb.get("success")) {
								JSONArray array = jsonOb.getJSONArray("data");
								// With an empty array, no_data_gold keeps whatever visibility the
								// layout gave it.
								if (array.length() != 0) {
									no_data_gold.setVisibility(View.GONE);
									for (int i = 0; i < array.length(); i++) {
										JSONObject ob = array.getJSONObject(i);
										String id = ob.getString("id");
										// Rows whose id equals the logged-in user's id are
										// skipped, so the adapter can end up with fewer rows than
										// the array has.
										if(!id.equals(UserId)){
										picture = ob.getString("picPath");
										String companyName = ob.getString("realName");
										String companyAddress = ob.getString("companyAddress");
										loginName = ob.getString("phone");
										String shanChangCodeName = ob.getString("shanChangCodeName");
										String miles = ob.getString("miles");
										gold = new GoldMedal(id, picture,companyName, companyAddress, loginName, miles,shanChangCodeName);
										listData.add(gold);}
										listView.setAdapter(myDapter);
										// Resizes the list to the full height of its rows, so
										// every row shows inside the scrolling parent.
										setListViewHeight(listView);
									}
									myDapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.ShowToast(myContext,"获取金牌推荐人数据失败，请重试");
					}
				});
	}


	/**
	 * Blocking download and decode, so it runs from doInBackground. A malformed URL returns null,
	 * and an I/O failure returns the bitmap as it stood, which is null if decoding never finished;
	 * decodeStream also returns null for data it cannot decode.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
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
	 * Crops a square from the bitmap and masks it with a circle. Example: 200x100 takes the else
	 * branch, roundPx = 50, clip = 50, src = (50,0,150,100), output 100x100, dst = (0,0,100,100),
	 * so the middle square is kept.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Portrait or square input keeps the top width×width square: for 100x300, src =
		// (0,0,100,100).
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

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the output to transparent, so pixels outside the circle stay transparent after
		// SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// A rounded rect whose corner radius is half its side is a circle; only the opaque alpha
		// of this paint matters, not its gray color.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN draws the source bitmap only where the circle already has alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * json解析
	 * 
	 * @param result
	 */
	private boolean parseData(String result) {
		boolean bool = false;
		if (TextUtils.isEmpty(result))

		{
			bool = false;
		} else {

			try {
				JSONObject jsonObject = new JSONObject(result);

				if (jsonObject.getBoolean("success")) {
					// The demand fields sit inside "data", while bidFlag, mp3List and picList sit
					// at the top level of the response.
					JSONObject ob = new JSONObject(jsonObject.getString("data"));
					title = ob.get("title").toString();
					content = ob.get("content").toString();
					address = ob.get("address").toString();
					name = ob.get("webUserRealName").toString();
					mobile = ob.get("webUserPhone").toString();
					picPath = ob.get("webUserPicPath").toString();
					bidFlag = jsonObject.get("bidFlag").toString();
					// Compares the raw text with "[]". A missing key gives "", which takes the
					// else branch, where parsing "" as a JSONArray throws and parseData returns
					// false.
					if (jsonObject.optString("mp3List").equals("[]")) {
						fayuyin.setClickable(false);
						fayuyin_title.setText("无音频数据");
						fayuyin_title.setClickable(false);
					} else {
						JSONArray mp3List = new JSONArray(jsonObject.optString("mp3List"));
						// Only the first audio entry is used.
						JSONObject mp3ojb = mp3List.optJSONObject(0);
						mp3Path = mp3ojb.optString("filePath");
						fayuyin.setVisibility( View.VISIBLE );
					}
					// The call button appears unless the phone field reads "保密", which means the
					// number is withheld.
					if (mobile  != null  && !mobile.trim().equals("保密")) {
						call_phone.setVisibility(View.VISIBLE);
					}
					if (!jsonObject.optString("picList").equals("[]")) {
						JSONArray picList = new JSONArray(jsonObject.optString("picList"));

						Log.i("长是",""+picList.length());
						for (int i = 0; i < picList.length(); i++) {
							JSONObject obj = picList.optJSONObject(i);
							// Only the first gallery entry is downloaded here, and
							// AscshowheadPhoto1 shows it without cropping.
							adlist.add(i,obj.optString("filePath"));
						}
						(new AscshowheadPhoto1(adlist.get(0), headViewPager)).execute();
					} else {
						// With no pictures, the error text is shown and the gallery area is
						// hidden.
						err.setVisibility(View.VISIBLE);
						ad_view.setVisibility(View.GONE);
					}
					bool  = true;
				} else {
					bool  = false;
				}
			} catch (Exception ex) {
				bool = false;
				Log.i("需求详情", ex.toString());
			}

		}
		return bool;
	}

	/**
	 * Downloads uri in the background and sets a circle-cropped copy on imageview; a null download
	 * leaves the view unchanged, and the execute arguments are not used.
	 */
	class AscshowheadPhoto extends AsyncTask<String, Integer, Bitmap> {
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
			if (result != null) {
				imageview.setImageBitmap(toRoundBitmap(result));
			}
		}
	}
	/**
	 * Same as AscshowheadPhoto, but toRoundBitmap1 passes the bitmap through, so the picture is
	 * shown whole; the null check comes after that call.
	 */
	class AscshowheadPhoto1 extends AsyncTask<String, Integer, Bitmap> {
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
	 * Same blocking download as returnBitMap, with the same null results.
	 */
	public Bitmap returnBitMap1(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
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
	 * 返回原图, 不做处理
	 * 
	 * @param bitmap
	 * @return
	 */
	public Bitmap toRoundBitmap1(Bitmap bitmap) {
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The back key or the back buttons may already have released the player, so the null check
		// prevents a second release.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	/**
	 * 回退键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press (repeat count 0) releases the player and finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			finish();
		}
		return false;
	}
	/**
	 * 获取UserID
	 */
	private String getUserID() {
		// Reads the id from the same stored login JSON as getUserInfo, but also requires "success"
		// to be true; it returns "" when the value is empty, unsuccessful or malformed.
		String userinfo = getSharedPreferences("TY", MODE_PRIVATE).getString("User", "");
		String userid = "";
		if (TextUtils.isEmpty(userinfo)) {

		} else {
			try {
				JSONObject jsonObject = new JSONObject(userinfo);

				if (jsonObject.getBoolean("success")) {
					JSONObject ob = new JSONObject(jsonObject.getString("data"));
					userid = ob.get("id").toString();

				} else {

				}
			} catch (Exception ex) {

			}
		}
		return userid;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		// Finishes this screen and earlier screens held in static fields, each in its own try so
		// that one failing does not stop the rest, then opens MainTabActivity.
		case R.id.public_quest_homeback:
			finish();
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			try {
				ZhaoxuqiuFenlei_Activity.ActivityB.finish();
			} catch (Exception ex) {
			}
			try {
				Pub_Demands_Activity.Activitypub.finish();
			} catch (Exception ex) {
			}
			try {
				FragmentPage2.Activityfrag2.finish();
			} catch (Exception ex) {
			}
			Intent mainIntent = new Intent(PublicDemands_detail_Activity.this,
					MainTabActivity.class);
			startActivity(mainIntent);

			break;
		case R.id.iv_bmfw_wxfu_back:
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			finish();
			break;
		case R.id.call_phone:
			// ACTION_DIAL opens the dialer with the number filled in, without placing the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getText().toString().trim())));
			break;
		case R.id.public_fayuyin:
			if (mp != null) {
				// A second tap while audio plays stops it; any other tap restarts the file from
				// the beginning.
				if (mp.isPlaying()) {
					mp.stop();
					fayuyin_title.setText("点击收听");
				} else {
					// The final local lets the worker thread keep its reference even if the mp
					// field is set to null later.
					final MediaPlayer player = mp;
					new Thread() {
						@Override
						public void run() {
							try {
				        		// reset returns the player to its idle state so setDataSource is
				        		// allowed again; prepare blocks while the source loads, which is
				        		// why this runs on its own thread.
				        		player.reset();// 切换歌曲重置播放器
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
					}.start();

					// The label changes at once, before playback actually starts, and the
					// completion listener restores it when the file ends.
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
	 * 动态设置Item的高 度, 解决和scrollview冲突 并显示完全
	 *
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
