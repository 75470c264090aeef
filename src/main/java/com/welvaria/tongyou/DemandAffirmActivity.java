/*
 * Shows one demand's detail screen. On creation it reads the demand's fields from the launching
 * Intent and fills the header views. It then posts the demand id to fetch extra details, the
 * picture list and an optional audio clip. On every resume it rebuilds the list below according to
 * the request status string, loading bids, orders or comments through separate POST calls. Each
 * reply is parsed with Jackson into maps and handed to a list adapter. Audio plays on one shared
 * MediaPlayer that is prepared on worker threads, and the back key, the back icon and onDestroy
 * release it.
 */
package com.welvaria.tongyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.galmeto.tongyou.adapter.AffirmAdapter;
import com.galmeto.tongyou.adapter.AffirmAdapter2;
import com.galmeto.tongyou.adapter.CommentAdapter;
import com.galmeto.tongyou.my.BidDetailActivity;
import com.galmeto.tongyou.utils.Seeds;
import com.galmeto.tongyou.utils.UiUtils;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 需求投保确认
 */
public class DemandAffirmActivity extends Activity {

	/**
	 * Shared by every instance; parseData uses it to turn each response body into a Map.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	private TextView tv_comment;
	TextView xuqiu_lei_name;
	private ImageView headViewPager;
	ImageView public_iv_uploadpic;
	TextView public_user_name;
	TextView public_phone;
	private ImageLoader mImageLoader;
	TextView tv_sub;
	TextView tv_address;
	TextView tv_contextSub;
	/**
	 * needid, title, content, address, requeststatus and requestcode come from the launching
	 * Intent in init. needid keys every list request, and requeststatus selects the loader in
	 * onResume and in the first tab's click handler.
	 */
	String needid;
	String title;
	String content;
	/**
	 * sc and ad are filled from the findRequest reply and forwarded when the poster's avatar is
	 * tapped. They stay null until that reply arrives.
	 */
	String sc;
	String ad;
	String address;
	String requeststatus;
	String requestcode;
	/**
	 * filePath of the first entry in the reply's mp3List. It is set together with voices = 1.
	 */
	String mp3Path;
	List<Seeds> seeds;
	JSONArray jsonArray;
	/**
	 * Both point at the "TY" preferences. ditor is created in init and reused in onDestroy, so
	 * onDestroy relies on init having run in onCreate.
	 */
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	ListView seedlsit;
	String totalPage;
	ImageView voice;
	TextView err;
	TextView public_fayuyin_title;
	Button btn_link_all;
	Button btn_link_j;
	Button btn_link_q;
	ImageView call_phone;
	RelativeLayout ad_view;
	/**
	 * One player serves the whole screen. It becomes null once a back action or onDestroy releases
	 * it, and every handler checks for null before using it.
	 */
	private MediaPlayer mp = new MediaPlayer();
	// Workers that prepare the player take turns on this lock; not on the player, whose release() locks it too.
	private final Object playLock = new Object();
	String UserId;
	String UserType;
	/**
	 * Rows shown in seedlsit. onResume swaps in a fresh list, and each loader then replaces or
	 * appends to its contents and wraps it in a new adapter. The item click handler reads rows
	 * from it by position.
	 */
	private List<Map<String, Object>> schoolNewsList;
	Button bt_toubiao;
	private AffirmAdapter adapter;
	private AffirmAdapter2 adapter2;
	/**
	 * Set to 1 once the detail reply lists any audio file. With any other value both play controls
	 * only show a toast.
	 */
	int voices = 0;
	/**
	 * Picture URLs from picList, kept in reply order. The first one is shown in headViewPager, and
	 * the whole list is passed to PhotoBrowser.
	 */
	private ArrayList<String> adlist = new ArrayList<String>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("test", "onCreate");
		setContentView(R.layout.activity_demand_affirm);
		seedlsit = (ListView) findViewById(R.id.seedlsit);
		voice = (ImageView) findViewById(R.id.voice);

		err = (TextView) findViewById(R.id.err);
		public_fayuyin_title = (TextView) findViewById(R.id.public_fayuyin_title);
		call_phone = (ImageView) findViewById(R.id.call_phone);
		ad_view = (RelativeLayout) findViewById(R.id.ad_view);
		// Toggles playback. A playing clip is stopped and the title is reset. Otherwise a worker
		// thread resets the player, points it at mp3Path and calls the blocking prepare off the UI
		// thread. The title switches to the listening label at once, before playback actually
		// begins, and the completion listener restores it.
		voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d("coco", voices + "");
				if (voices == 1) {
					if (mp != null) {

						if (mp.isPlaying()) {
							mp.stop();
							public_fayuyin_title.setText("语音播报");
						} else {

							// The final local lets the worker keep the instance that was current
							// at click time, even if mp is set to null afterwards.
							final MediaPlayer player = mp;
							new Thread() {
								public void run() {
									synchronized (playLock) {
										try {
											// reset returns the player to the idle state, which
											// MediaPlayer requires before setDataSource; the
											// player may still hold the previous clip or be
											// stopped.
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
											// prepare blocks until the source is ready, and start
											// is only reached if it succeeds. Failures from either
											// call are just logged.
											player.prepare();

											player.start();
										} catch (IllegalStateException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}

								}
							}.start();
							public_fayuyin_title.setText("正在收听");
							mp.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									public_fayuyin_title.setText("语音播报");
								}
							});
						}
					}
				} else {
					Toast.makeText(DemandAffirmActivity.this, "该用户未上传音频", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Runs the same toggle as the voice icon, so tapping the icon or its title behaves
		// identically.
		public_fayuyin_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("coco", voices + "");
				if (voices == 1) {
					if (mp != null) {

						if (mp.isPlaying()) {
							mp.stop();
							public_fayuyin_title.setText("语音播报");
						} else {

							final MediaPlayer player = mp;
							new Thread() {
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
							}.start();
							public_fayuyin_title.setText("正在收听");
							mp.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									public_fayuyin_title.setText("语音播报");
								}
							});
						}
					}
				} else {
					Toast.makeText(DemandAffirmActivity.this, "该用户未上传音频", Toast.LENGTH_SHORT)
							.show();
				}
			}

		});
		// Opens the bidder's detail for the tapped row. The name prefers webUserRealName and falls
		// back to webUserName. name, phone and pic stay empty strings if their lookup throws.
		// shanChangName, address and userID are read without a try, so every row must carry those
		// keys.
		seedlsit.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String name = "";
				String phone = "";
				String pic = "";

				try {
					if (schoolNewsList.get(position).get("webUserRealName") != null) {
						name = schoolNewsList.get(position)
								.get("webUserRealName").toString();
					} else {
						name = schoolNewsList.get(position).get("webUserName")
								.toString();
					}
				} catch (Exception e) {
				}
				try {
					phone = schoolNewsList.get(position).get("webUserPhone")
							.toString();
				} catch (Exception e) {
				}
				try {
					pic = schoolNewsList.get(position).get("webUserPicPath")
							.toString();
				} catch (Exception e) {
				}
				Intent intent = new Intent(DemandAffirmActivity.this,
						BidDetailActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("phone", phone);
				intent.putExtra("pic", pic);
				intent.putExtra("sc",
						"擅长："
								+ schoolNewsList.get(position)
										.get("shanChangName").toString());
				intent.putExtra("ad", schoolNewsList.get(position)
						.get("address").toString());
				intent.putExtra("id", schoolNewsList.get(position).get("userID")
						.toString());
				Log.i("擅长", "擅长");
				startActivity(intent);
			}
		});
		btn_link_all = (Button) findViewById(R.id.btn_link_all);
		btn_link_q = (Button) findViewById(R.id.btn_link_q);

		call_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL opens the dialer prefilled with the trimmed phone text shown on
				// screen; it does not place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ public_phone.getText().toString().trim()));
				startActivity(intent);
			}
		});
		// Highlights this tab and reloads the list. Status 848 reloads orders, 849 and 850 do
		// nothing, and any other status reloads bids.
		btn_link_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_link_all.setBackgroundResource(R.drawable.linkbackm);
				btn_link_q.setBackgroundResource(R.drawable.linkbacks);

				if (requeststatus.equals("848")) {
					getOrderData();

				} else if (requeststatus.equals("850")) {
				} else if (requeststatus.equals("849")) {
				} else {
					getGoodData();
				}
			}
		});
		// Highlights the second tab and empties the rows in place, since removeAll with the list
		// itself removes every element. The current adapter, if any, is then notified so the view
		// redraws.
		btn_link_q.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_link_all.setBackgroundResource(R.drawable.linkbacks);
				btn_link_q.setBackgroundResource(R.drawable.linkbackm);
				if (seedlsit != null) {
					schoolNewsList.removeAll(schoolNewsList);
					if (seedlsit.getAdapter() != null) ((BaseAdapter) seedlsit.getAdapter()).notifyDataSetChanged();
				}
			}
		});

		init();

	}

	/**
	 * Releases the player unless a back action already did, then nulls mp so later handlers skip
	 * it.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
			mp = null;
		}
		ditor.remove("positions");
		ditor.remove("positionss");
		ditor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) stops and releases the player and finishes
		// the screen. The method returns false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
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
	 * Binds the header views and reads the demand's fields from the Intent. It calls methods
	 * directly on the lei_name and webUserPicPath extras, and the avatar click does the same with
	 * userID, so the caller must supply all three. It ends by requesting the demand detail.
	 */
	private void init() {

		tv_comment = (TextView) findViewById(R.id.tv_comment);
		xuqiu_lei_name = (TextView) findViewById(R.id.xuqiu_lei_name);
		headViewPager = (ImageView) findViewById(R.id.headViewPager);
		public_iv_uploadpic = (ImageView) findViewById(R.id.public_iv_uploadpic);
		public_user_name = (TextView) findViewById(R.id.public_user_name);
		public_phone = (TextView) findViewById(R.id.public_phone);
		needid = getIntent().getStringExtra("needid");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		address = getIntent().getStringExtra("address");
		requeststatus = getIntent().getStringExtra("requeststatus");
		requestcode = getIntent().getStringExtra("requestcode");
		headViewPager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DemandAffirmActivity.this,
						PhotoBrowser.class);
				i.putStringArrayListExtra("url", adlist);
				// If a PhotoBrowser is already in the task, the activities above it are cleared
				// and it receives this Intent instead of a new instance being started.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
		public_iv_uploadpic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the poster's detail from the Intent extras, adding sc and ad from the
				// detail reply, which are still null if that reply has not arrived.
				Intent intent = new Intent(DemandAffirmActivity.this,
						BidDetailActivity.class);
				intent.putExtra("name",
						getIntent().getStringExtra("webUserRealName"));
				intent.putExtra("phone",
						getIntent().getStringExtra("webUserPhone"));
				intent.putExtra("pic",
						getIntent().getStringExtra("webUserPicPath"));

				intent.putExtra("id", getIntent().getStringExtra("userID")
						.toString());

				intent.putExtra("sc", "擅长：" + sc);
				intent.putExtra("ad", ad);
				startActivity(intent);
			}
		});
		public_user_name.setText(getIntent()
				.getStringExtra("webUserRealName"));
		// The call icon is made visible only when a phone extra exists and, once trimmed, is not
		// the literal "保密". Otherwise it keeps its layout visibility.
		if ((getIntent().getStringExtra("webUserPhone") != null)
				&& !getIntent().getStringExtra("webUserPhone").trim()
						.equals("保密")) {
			call_phone.setVisibility(View.VISIBLE);
		}
		public_phone.setText(getIntent().getStringExtra("webUserPhone"));
		Log.i("tag", requestcode);
		// The avatar is downloaded only for a non-empty path, and AscshowheadPhoto cuts it to a
		// circle.
		if (!getIntent().getStringExtra("webUserPicPath").equals("")) {
			new AscshowheadPhoto(getIntent().getStringExtra("webUserPicPath"),
					public_iv_uploadpic).execute();
		}

		tv_sub = (TextView) findViewById(R.id.tv_sub);

		tv_sub.setText(title);

		tv_contextSub = (TextView) findViewById(R.id.tv_contextSub);
		tv_contextSub.setText(content);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(address);
		share = getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = share.edit();
		// The lists' selected, confirmed, withdrawn and rated marks belong to this screen: they are
		// cleared here and in onDestroy, so none left by another screen or rating shows here.
		ditor.remove("positions");
		ditor.remove("positionss");

		xuqiu_lei_name.setText(
				getIntent().getStringExtra("lei_name").trim());
		// The category name is stored under lei_name in the same commit as the two removals above.
		ditor.putString("lei_name", xuqiu_lei_name.getText().toString());
		ditor.commit();

		mImageLoader = new ImageLoader(this);

		getNeedDtail(needid);
	}

	/**
	 * Runs after onCreate and on every return to the screen, so the list reloads each time. A
	 * fresh list replaces the old one first. Status 848 loads orders, 850 hides the header and
	 * loads nothing, 849 loads comments, and any other status loads bids.
	 */
	protected void onResume() {
		super.onResume();
		schoolNewsList = null;
		schoolNewsList = new ArrayList<Map<String, Object>>();
		Log.i("状态", requeststatus);
		if (requeststatus.equals("848")) {
			tv_comment.setText("投标人");
			getOrderData();
		} else if (requeststatus.equals("850")) {
			tv_comment.setVisibility(View.GONE);
		} else if (requeststatus.equals("849")) {
			tv_comment.setText("评价详情");
			getCommentData();
		} else {
			tv_comment.setText("投标人");
			getGoodData();
		}
	}

	/**
	 * Reads the stored User JSON from "TY". When its success flag is true, it returns data.id,
	 * where data is itself a JSON string that is parsed a second time. Any missing or malformed
	 * piece yields an empty string.
	 */
	private String getUserID() {
		String userid = "";
		SharedPreferences share = getSharedPreferences("TY", Context.MODE_PRIVATE);
		String userinfo = share.getString("User", "");
		if (!TextUtils.isEmpty(userinfo)) {
			try {
				JSONObject jsonObject = new JSONObject(userinfo);
			    if(jsonObject.getBoolean("success")){
			    	userid = new JSONObject(jsonObject.getString("data")).get("id").toString();
			    }
			} catch (Exception e) {
			}
		}
		return userid;
	}
	
	/**
	 * An empty id shows a failure toast and sends no request. Otherwise it posts the id and the
	 * user id. On success it stores shanChangName and address, enables audio unless mp3List is the
	 * text "[]", and fills adlist from picList.
	 */
	private void getNeedDtail(String nendid) {
		if (nendid.equals("")) {
			UiUtils.ShowToast(this, "获取需求图片失败!");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", nendid);
			// When no user is stored, getUserID supplies an empty string and it is sent as is.
			params.addBodyParameter("userID", getUserID());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"https://app.service.example/AppRequest!findRequest.action", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								if (jsonObject.getBoolean("success")) {
									
									// data arrives as a string that holds JSON, so it is parsed
									// into its own object.
									JSONObject data = new JSONObject(jsonObject.getString("data"));
									sc = data.getString("shanChangName");
									ad = data.getString("address");
									
									// An empty array in text form means no audio. Otherwise only
									// the first entry's filePath is used.
									if (jsonObject.optString("mp3List").equals("[]")) {
										public_fayuyin_title.setText("无音频数据");
									} else {
										JSONArray audio = new JSONArray(jsonObject.optString("mp3List"));
										JSONObject o = audio.optJSONObject(0);
										mp3Path = o.optString("filePath");
										voices = 1;
										voice.setVisibility(View.VISIBLE);
										public_fayuyin_title.setClickable(true);
									}

									JSONObject m = new JSONObject(
											jsonObject.getString("data"));

									if (jsonObject.optString("picList").equals(
											"[]")) {
										// With no pictures, the error text is shown and both
										// picture areas are hidden.
										err.setVisibility(View.VISIBLE);
										headViewPager
												.setVisibility(View.GONE);
										ad_view.setVisibility(View.GONE);
									} else {
										JSONArray mm = new JSONArray(
												jsonObject.optString("picList"));
										Log.i("长是", mm.length() + "");
										// getNeedDtail runs once per instance from init, so adlist
										// starts empty and add(i, ...) appends in reply order.
										for (int i = 0; i < mm.length(); i++) {
											adlist.add(
													i,
													mm.optJSONObject(i)
															.optString(
																	"filePath"));
										}
										AscshowheadPhoto1 ascshowheadPhoto = new AscshowheadPhoto1(
												adlist.get(0), headViewPager);
										ascshowheadPhoto.execute();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.ShowToast(DemandAffirmActivity.this,
									"获取需求图片失败");
						}
					});
		}
	}

	/**
	 * Downloads the header picture off the UI thread and shows it unchanged, because
	 * toRoundBitmap1 returns its input. A null result leaves the ImageView as it was.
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
			Bitmap bitmap = toRoundBitmap1(result);
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Opens the URL, decodes the body with BitmapFactory and returns the bitmap. It returns null
	 * when decoding yields nothing or an IOException is caught.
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
	 * Pass-through, so the header picture keeps its original shape, unlike the avatar.
	 */
	public Bitmap toRoundBitmap1(Bitmap bitmap) {
		return bitmap;
	}

	/**
	 * Loads the bids for needid and shows the progress indicator until the reply arrives. On
	 * success it replaces the rows with data, shows them through AffirmAdapter2 and resizes the
	 * list to fit. A false success blanks the header text.
	 */
	private void getGoodData() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("requestID", needid);
		Log.i("tag", needid);
		Log.i("链接", "https://app.service.example/AppRequestBid!findByRequestID.action?requestID="
				+ needid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.service.example/AppRequestBid!findByRequestID.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag选标人", responseInfo.result);

						Map<String, Object> ob = parseData(responseInfo.result);
						Log.i("tag",
								"https://app.service.example/AppRequestBid!findByRequestID.action");
						try {
							UiUtils.endnet();
							// endnet runs before this cast, so the indicator is hidden even when
							// parseData returned null and the cast throws into the empty catch.
							if ((Boolean) ob.get("success")) {
								schoolNewsList.clear();
								schoolNewsList.addAll((List<Map<String, Object>>) ob
										.get("data"));
								adapter2 = new AffirmAdapter2(schoolNewsList,
										DemandAffirmActivity.this);
								seedlsit.setAdapter(adapter2);
								setListViewHeight(seedlsit);
							} else {
								tv_comment.setText("");
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(DemandAffirmActivity.this, "请检查网络连接");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Loads the orders for needid and shows them through AffirmAdapter. The list height is not
	 * recomputed here, and a false success leaves the rows unchanged.
	 */
	private void getOrderData() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("requestID", needid);
		Log.i("tag", needid);
		Log.i("tag", "https://app.service.example/AppRequestOrder!findByRequestID.action");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.service.example/AppRequestOrder!findByRequestID.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag", responseInfo.result);
						Map<String, Object> ob = parseData(responseInfo.result);
						Log.i("tag投标的人", ob + "");
						try {

							UiUtils.endnet();
							if ((Boolean) ob.get("success")) {
								// Clearing first means rows that getCommentData appended before
								// falling back here are dropped, not mixed in with the orders.
								schoolNewsList.clear();
								schoolNewsList.addAll((List<Map<String, Object>>) ob
										.get("data"));
								Log.i("长度", schoolNewsList.size() + "");
								adapter = new AffirmAdapter(schoolNewsList,
										DemandAffirmActivity.this);
								adapter.notifyDataSetChanged();
								seedlsit.setAdapter(adapter);
								Log.i("二天", "sdd");

							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						UiUtils.endnet();
						UiUtils.ShowToast(DemandAffirmActivity.this,
								"获取数据失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});

	}

	/**
	 * Posts requestCode, the current longitude and latitude held by FragmentPage1, and a request
	 * for page 1 as a list. Results are appended to the existing rows instead of replacing them.
	 * An exception while handling the reply shows a toast.
	 */
	private void getRecommendData() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();

		params.addBodyParameter("requestCode", requestcode);
		params.addBodyParameter("Lon", FragmentPage1.current_longitude + "");
		params.addBodyParameter("Lat", FragmentPage1.current_latitude + "");
		params.addBodyParameter("Type", "list");
		params.addBodyParameter("Page", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.service.example/WebUser!findWebUserList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag", responseInfo.result);

						Map<String, Object> ob = parseData(responseInfo.result);
						Log.i("tag", ob + "");
						try {
							UiUtils.endnet();
							if ((Boolean) ob.get("success")) {
								schoolNewsList.addAll((List<Map<String, Object>>) ob
										.get("data"));
								adapter = new AffirmAdapter(schoolNewsList,
										DemandAffirmActivity.this);
								adapter.notifyDataSetChanged();
								seedlsit.setAdapter(adapter);
							}

						} catch (Exception e) {
							UiUtils.ShowToast(DemandAffirmActivity.this,
									"获取数据失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(DemandAffirmActivity.this,
								"获取数据失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Loads the comments and falls back to orders when success is false. With exactly two
	 * comments, both are shown. With any other count, the first comment decides: if its userID
	 * equals its requestUserID the comments are shown, otherwise the orders load. For example, one
	 * comment with userID 7 and requestUserID 7 is shown, while requestUserID 9 switches to
	 * orders.
	 */
	private void getCommentData() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("requestID", needid);
		Log.i("评论tag", needid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.service.example/AppRequestComment!findByRequestID.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("评价tag", responseInfo.result);

						Map<String, Object> ob = parseData(responseInfo.result);
						Log.i("tag", ob + "");
						try {
							UiUtils.endnet();
							if (!(Boolean) ob.get("success")) {

								tv_comment.setText("投标人");
								getOrderData();
							} else {
								if ((Boolean) ob.get("success")) {
									schoolNewsList
											.addAll((List<Map<String, Object>>) ob
													.get("data"));
									if (schoolNewsList.size() == 2) {
										CommentAdapter adapter = new CommentAdapter(
												schoolNewsList,
												DemandAffirmActivity.this);
										adapter.notifyDataSetChanged();
										seedlsit.setAdapter(adapter);
										setListViewHeight(seedlsit);
									} else {
										Log.i("如果只有一条", "一条");
										// With zero comments, get(0) throws into the empty catch
										// below, so nothing is shown and no fallback runs.
										String uid = schoolNewsList.get(0)
												.get("userID").toString();
										String rid = schoolNewsList.get(0)
												.get("requestUserID")
												.toString();
										if (uid.equals(rid)) {

											CommentAdapter adapter = new CommentAdapter(
													schoolNewsList,
													DemandAffirmActivity.this);
											adapter.notifyDataSetChanged();
											seedlsit.setAdapter(adapter);
											setListViewHeight(seedlsit);
										} else {
											Log.i("如果只有一条", "一1条");
											tv_comment.setText("投标人");
											getOrderData();
										}
									}
								}

							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(DemandAffirmActivity.this,
								"获取数据失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Jackson maps a JSON object to a Map, true/false to Boolean and an array of objects to a List
	 * of Maps, which is what the loaders' casts rely on. Any parse or I/O error is logged and null
	 * is returned.
	 */
	public Map<String, Object> parseData(String content) {
		Map<String, Object> map = null;
		try {

			map = mapper.readValue(content, Map.class);

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * @description: 点击事件处理
	 * @param view
	 * @return: void
	 */
	@SuppressLint("NewApi")
	public void onClick(View view) {
		// Only the back icon is handled. It stops and releases the player the same way the back
		// key does, then finishes.
		switch (view.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @description: 获取网络图片转bitmap
	 * @param url
	 * @return
	 * @return: Bitmap
	 */
	public Bitmap returnBitMap(String url) {
		// Same download as returnBitMap1. AscshowheadPhoto uses it for the avatar.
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
	 * @description:bitmap转圆形
	 * @param @param bitmap
	 * @param @return
	 * @return: Bitmap
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Builds a circular copy. It crops the centred square whose side is min(width, height),
		// fills a round rect with radius half that side, then draws the bitmap with SRC_IN so only
		// the circle survives. For example, a 200x100 bitmap gives clip 50, a source rect of
		// 50..150 by 0..100, and a 100x100 output with radius 50.
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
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
			// The difference is divided as an int before widening, so an odd difference such as
			// 101 - 100 gives a clip of 0.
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

		// Both branches above set width and height to the square's side, so the output is always
		// square.
		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Starting from full transparency keeps the pixels outside the circle transparent after
		// SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the circle just drawn is opaque, so the gray fill
		// itself never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;

	}

	/**
	 * @description: 异步获取网络图片展示在imageview中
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

			// The download runs on the background thread. onPostExecute rounds the bitmap on the
			// UI thread and skips a null result.
			return returnBitMap(uri);
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			Bitmap bitmap = toRoundBitmap(result);
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			}

		}
	}

	/**
	 * setListViewHeight:(计算listview的高度). <br/>
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// Sums the height of every row, each built fresh through getView and measured with
		// measure(0, 0), whose specs mean UNSPECIFIED. It then adds one divider between each pair
		// of rows and sets the total as the ListView's height, so all rows show without inner
		// scrolling.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows. For example, three 80 px rows with a 2 px divider
			// give 240 + 2 * 2 = 244.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			listView.setLayoutParams(params);
		}
	}
}
