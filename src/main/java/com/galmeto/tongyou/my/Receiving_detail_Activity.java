/*
 * Shows the details of one request picked from a list. onCreate reads the logged-in user id from
 * the "TY" preferences, binds the views and takes the request id from the "requestid" extra, then
 * posts that id to the server. On success, parseData fills the string fields and the audio and
 * picture lists, and the callback copies those fields into the views, starts loading the
 * publisher's rounded avatar, and only then fetches the comments into the list. Images download on
 * AsyncTask workers. The voice clip plays through one shared MediaPlayer prepared on plain
 * threads, and the player is released on back or destroy.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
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
import com.galmeto.tongyou.adapter.CommentAdapter;
import com.galmeto.tongyou.utils.ExitAppActivity;
import com.galmeto.tongyou.utils.UiUtils;
import com.galmeto.tongyou.view.MyListView;
import com.welvaria.tongyou.PhotoBrowser;
import com.welvaria.tongyou.R;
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
import org.json.JSONObject;

/**
 * 接单大厅需求详情界面
 */
public class Receiving_detail_Activity extends Activity {

	/**
	 * Static, so all instances share it; only parseData1 uses it, to turn the comment response
	 * into a Map.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	/**
	 * Assigned inside getUserID; onCreate calls that before init, which reads from it.
	 */
	private SharedPreferences sharedPreferences;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_address;
	private TextView user_name;
	private TextView phone;
	private ImageView iv_uploadpic;
	private ImageView fayuyin;
	private TextView fayuyin_title;

	/**
	 * Set in init from the "requestid" extra; getNeedDtail calls equals on it, so the extra is
	 * expected to be present.
	 */
	private String nendid;
	/**
	 * These start as "" so the views show empty text until parseData replaces them; an empty
	 * picPath means no avatar is fetched.
	 */
	private String title = "";
	private String content = "";
	private String address = "";
	private String name = "";
	private String mobile = "";
	private String picPath = "";
	private ImageView headViewPager;
	/**
	 * Created with the activity and set to null once released; every later use checks for null
	 * first.
	 */
	private MediaPlayer mp = new MediaPlayer();
	// Workers that prepare the player take turns on this lock; not on the player, whose release() locks it too.
	private final Object playLock = new Object();
	private ImageLoader mImageLoader;
	/**
	 * The comment list; schoolNewsList backs its adapter and is refilled on each comment response.
	 */
	MyListView seedlsit;
	private List<Map<String, Object>> schoolNewsList = new ArrayList<Map<String, Object>>();
	ImageView call_phone;
	TextView tv_comment;
	private TextView lei_name;
	private String userID;
	RelativeLayout ad_view;
	TextView err;
	/**
	 * Holds "shanChangName" from the detail response, while ad holds "address"; both are passed to
	 * BidDetailActivity.
	 */
	String sc;
	String ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiving_detail);
		// Called here for its side effect of assigning sharedPreferences; the returned id is
		// discarded, and the call is repeated when the request is built.
		getUserID();
		init();
		ExitAppActivity.getInstance().addActivity(this);		
		mImageLoader = new ImageLoader(this);
		// nendid is only assigned inside init, so init must run before this call.
		getNeedDtail(nendid);
	}

	private void init() {
		
		/****评论数据****/
		seedlsit=(MyListView)findViewById(R.id.seedlsit);
		
		lei_name=(TextView)findViewById(R.id.lei_name);
		lei_name.setText(sharedPreferences.getString("lei_name", "无"));
		 nendid = getIntent().getStringExtra("requestid");
		 
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_address = (TextView) findViewById(R.id.tv_address);
		user_name = (TextView) findViewById(R.id.user_name);
		phone = (TextView) findViewById(R.id.phone);
		fayuyin_title = (TextView) findViewById(R.id.fayuyin_title);
		iv_uploadpic = (ImageView) findViewById(R.id.iv_uploadpic);
		fayuyin = (ImageView) findViewById(R.id.fayuyin);
		tv_comment=(TextView)findViewById(R.id.tv_comment);
		call_phone=(ImageView)findViewById(R.id.call_phone);
		err=(TextView)findViewById(R.id.err);
		// Tapping the avatar forwards the publisher data from the last successful parse; before
		// that, userID and sc are still null.
		iv_uploadpic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Receiving_detail_Activity.this, BidDetailActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("phone", mobile);
				intent.putExtra("pic", picPath);
				intent.putExtra("id", userID);
				intent.putExtra("sc", "擅长："+sc);
				intent.putExtra("ad", ad);
				startActivity(intent);
			}
		});
		headViewPager = (ImageView) findViewById(R.id.headViewPager);
		// PhotoBrowser receives every parsed picture path; the list stays empty until picList has
		// been parsed.
		headViewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Receiving_detail_Activity.this,
						PhotoBrowser.class);
				i.putStringArrayListExtra("url", adlist);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});

		// Replaces the text taken from preferences above; an absent extra appears as "null"
		// through string concatenation.
		lei_name.setText(getIntent().getStringExtra("pName") + "-"
				+ getIntent().getStringExtra("cName"));
		
		call_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dials whatever number the phone view shows; ACTION_DIAL only opens the dialer
				// with it filled in.
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phone.getText().toString().trim()));
				startActivity(intent);
			}
		});

	}
	// 获取该条需求详细信息

	private void getNeedDtail(String nendid) {
		// An empty id shows a toast and sends no request, but the activity stays open.
		if (nendid.equals("")) {
			UiUtils.ShowToast(this, "数据请求失败!");
		} else {
			// Starts the progress indicator; each branch of both callbacks calls endnet to stop
			// it.
			UiUtils.startnet(Receiving_detail_Activity.this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", nendid);
			params.addBodyParameter("userID", getUserID());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"https://app.service.example/AppRequest!findRequest.action",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							Log.i("需求详情", responseInfo.result);
							// Besides filling fields, parseData already changes the voice and
							// error views and starts the header image load before this point.
							boolean result = parseData(responseInfo.result);
							UiUtils.endnet();
							if (!result) {
								UiUtils.ShowToast(Receiving_detail_Activity.this,
										"数据请求失败");
								finish();
							} else {
								tv_title.setText(title);
								tv_content.setText(content);
								tv_address.setText(address);
								user_name.setText(name);
								phone.setText(mobile);
								// The call button appears only for a number other than "保密";
								// otherwise the layout's own visibility is kept.
								if(mobile!=null&&!mobile.trim().equals("保密")){
									call_phone.setVisibility(View.VISIBLE);
								}
								if (!picPath.equals("")) {
									new AscshowheadPhoto(picPath, iv_uploadpic)
									.execute();
								} 
								// The comment request is chained here, so it is sent only after
								// the detail parsed successfully.
								getCommentData();		
							}
							
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.endnet();
							UiUtils.ShowToast(Receiving_detail_Activity.this, "请检查网络连接");
						}
					});

		}
	}

	/**
	 * Returns null for a malformed URL; on an IO error the trace is printed and null is returned,
	 * and decodeStream also yields null for data that is not an image.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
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
	 * Crops a square with sides min(width, height) and draws it through a filled circle. For
	 * example, 200x120 gives roundPx 60 and clip 40, so src is (40,0,160,120) and dst and the
	 * output are 120x120. A portrait image such as 100x150 keeps the top square (0,0,100,100).
	 * roundPx uses integer division, so a width of 101 gives 50.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		Bitmap output;
		if (bitmap == null) {
			output = null;
		} else {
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
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
			Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
			RectF rectF = new RectF(dst);
			paint.setAntiAlias(true);
			// Clears the canvas to transparent, so the corners outside the circle stay
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			// SRC_IN keeps the bitmap's pixels only where the circle already drew alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
		}
		return output;
	}

	/**
	 * Returns false for empty input, for "success" false, or for any exception, such as a missing
	 * key read with get or getString. Fields assigned before a later exception keep their new
	 * values.
	 */
	private boolean parseData(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("success")) {			
				// "data" is read as a string and parsed a second time into its own object.
				JSONObject ob=new JSONObject(jsonObject.getString("data"));
				com.umeng.socialize.utils.Log.i("lalslas", jsonObject.getString("data"));
				sc=ob.getString("shanChangName");
				ad=ob.getString("address");
				title = ob.get("title").toString();
				content = ob.get("content").toString();
				address = ob.get("address").toString();
				name = ob.get("webUserRealName").toString();
				userID=ob.get("userID").toString();
				mobile = ob.get("webUserPhone").toString();
				picPath = ob.get("webUserPicPath").toString();

				/**
				 * 返回 mp3路径
				 */
				
				if (jsonObject.optString("mp3List").equals("[]")) {
					// With no audio, both voice controls stop responding to taps and the label
					// says there is no audio.
					fayuyin.setClickable(false);
					fayuyin_title.setClickable(false);
					fayuyin_title.setText("无音频数据");

				} else {
					JSONArray array = new JSONArray(jsonObject.optString("mp3List"));
					mp3Path = array.optJSONObject(0).optString("filePath");
					Log.i("mp3Path", mp3Path + "");
					fayuyin.setVisibility(View.VISIBLE);
				}

				// 返回 图片路径

				
				if (!jsonObject.optString("picList").equals("[]")) {
					Log.i("false", "false3");
					JSONArray array = new JSONArray(jsonObject.optString("picList"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						adlist.add(i, object.optString("filePath"));
					}
					Log.i("图片地址哦", adlist.get(0));
					if (!TextUtils.isEmpty(adlist.get(0))) {
						Log.i("图片地址哦", adlist.get(0));
						new AscshowheadPhoto1(adlist.get(0), headViewPager).execute();
					}

				} else {
					Log.i("false", "false");
					Log.i("false", "false1");
					// The error text is shown in place of pictures when picList is empty.
					err.setVisibility(View.VISIBLE);
					Log.i("false", "false2");
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.i("需求详情", e.toString());
			return false;
		}
	}

	/**
	 * 获取路径生成图片
	 */
	class AscshowheadPhoto extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * The URL comes from the constructor, and execute's parameters are ignored. The download
		 * runs on a worker, and rounding happens in onPostExecute; a null result leaves the
		 * ImageView unchanged.
		 */
		private String uri;
		private ImageView imageview;

		/**
		 * 获取路径生成图片
		 * 
		 * @param urikon
		 *            图片路径
		 * @param imageviewkon
		 *            图片控制
		 */
		public AscshowheadPhoto(String urikon, ImageView imageviewkon) {
			uri = urikon;
			imageview = imageviewkon;
		}

		// 后台处理部分

		@Override
		protected Bitmap doInBackground(String... params) {
			// 在这里执行耗时的方法
			return returnBitMap(uri);
		}

		// 这里是UI线程 后台处理完后返回到UI线程
		@Override
		protected void onPostExecute(Bitmap result) {
			result = toRoundBitmap(result);
			if (result != null) {
				imageview.setImageBitmap(result);
			}
		}
	}

	/**
	 * Set by parseData from the first mp3List entry and read by the playback threads.
	 */
	String mp3Path;

	/**
	 * Same download as returnBitMap; it serves the header picture.
	 */
	public Bitmap returnBitMap1(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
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
	 * Returns the bitmap unchanged, so the header picture is neither cropped nor rounded.
	 */
	public Bitmap toRoundBitmap1(Bitmap bitmap) {
		return bitmap;
	}

	/**
	 * Follows the same flow as AscshowheadPhoto but without rounding; it loads the first picList
	 * picture into the header.
	 */
	class AscshowheadPhoto1 extends AsyncTask<String, Integer, Bitmap> {
		private String uri;
		private ImageView imageview;

		/**
		 * 获取路径生成图片
		 * 
		 * @param uri
		 *            图片路径
		 * @param imageview
		 *            图片控制
		 */
		public AscshowheadPhoto1(String uri, ImageView imageview) {
			this.uri = uri;
			this.imageview = imageview;
		}

		// 后台处理部分

		@Override
		protected Bitmap doInBackground(String... params) {
			// 在这里执行耗时的方法
			return returnBitMap1(uri);
		}

		// 这里是UI线程 后台处理完后返回到UI线程
		@Override
		protected void onPostExecute(Bitmap result) {
			result = toRoundBitmap1(result);
			if (result != null) {
				imageview.setImageBitmap(result);
			}
		}
	}

	/**
	 * Parses the "User" JSON saved in "TY" and returns data.id when "success" is true. It returns
	 * "" when the entry is missing or not successful, or when a parse error occurs, since any
	 * exception is swallowed.
	 */
	private String getUserID() {
		String userid = "";
		sharedPreferences = getSharedPreferences("TY", MODE_PRIVATE);
		String userinfo = sharedPreferences.getString("User", "");
		if (!TextUtils.isEmpty(userinfo)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(userinfo);
				if (jsonObject.getBoolean("success")) {		
					JSONObject ob=new JSONObject(jsonObject.getString("data"));
					userid = ob.get("id").toString();				
				}
			} catch (Exception e) {
			}
		}
		return userid;
	}

	/**
	 * 服务评论数据
	 */

	private void getCommentData() {
		// Sends nendid as "requestID"; the response is expected to carry "success" and a "data"
		// list of row maps.
		UiUtils.startnet(Receiving_detail_Activity.this);
		RequestParams params = new RequestParams();

		params.addBodyParameter("requestID", nendid);
		Log.i("需求id", nendid);
		Log.i("tag", nendid);
		HttpUtils http = new HttpUtils();	
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.service.example/AppRequestComment!findByRequestID.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag2211", responseInfo.result);
						// A null map, or a missing "success" entry, makes the Boolean cast below
						// throw inside the try, whose catch still ends the progress indicator.
						Map<String, Object> ob=parseData1(responseInfo.result);
						Log.i("tagsdw", ob+"");
						try {
							UiUtils.endnet();
						if ((Boolean) ob.get("success")) {						
								// Clearing first makes a repeated response replace the rows rather
								// than append to them; a new adapter is set each time.
								schoolNewsList.clear();
								schoolNewsList.addAll((List<Map<String, Object>>)ob.get("data"));
								Log.i("schoolNewsList sss", schoolNewsList.size()+"");
								CommentAdapter adapter1 = new CommentAdapter(schoolNewsList,
										Receiving_detail_Activity.this);
								Log.i("schoolNewsList长度",schoolNewsList.size()+ "");	
								seedlsit.setAdapter(adapter1);	
							
						} else {
							// On "success" false, the comment heading is hidden and the list keeps
							// whatever it showed before.
							tv_comment.setVisibility(View.GONE);
						}
						} catch (Exception e) {
							UiUtils.endnet();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(Receiving_detail_Activity.this, "请检查网络连接");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Jackson maps JSON objects to Maps and arrays to Lists, so "data" arrives as a List of row
	 * Maps. Any parse or IO error is printed and null is returned.
	 */
	public Map<String, Object> parseData1(String content) {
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
	 * Filled by parseData and handed to PhotoBrowser.
	 */
	private ArrayList<String> adlist = new ArrayList<String>();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press releases the player and finishes. Returning
		// false for every key leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (mp != null) {
				// Nulling after release makes later taps and onDestroy skip the player.
				mp.release();
				mp = null;
			}
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the player when the activity ends without passing through the back key.
		super.onDestroy();
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	/**
	 * Handles the back button and the two voice views; the two voice cases are identical.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_bmfw_wxfu_back:
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			finish();
			
			break;
		case R.id.fayuyin_title:
			if (mp != null) {
				// A tap while playing stops the clip; the next tap resets and prepares it again
				// from the start.
				if (mp.isPlaying()) {
					mp.stop();
					fayuyin_title.setText("语音播报");
				} else {
					/**
					 * 语音播放
					 */
					final MediaPlayer player = mp;
					new Thread() {
						public void run() {
							synchronized (playLock) {
								try {
									// MediaPlayer accepts setDataSource only after reset returns
									// it to the idle state. prepare blocks until the clip is
									// ready, which is why this runs off the UI thread. Errors are
									// only printed.
									player.reset();
									player.setDataSource(mp3Path);
									player.prepare();
									player.start();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
					// The label changes at once, before preparation finishes, and stays so even if
					// preparation fails.
					fayuyin_title.setText("正在收听...");
					// When the clip ends, the completion listener restores the label.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							fayuyin_title.setText("点击收听");

						}
					});
				}
			}
			break;
		// Same behaviour as the voice title case above.
		case R.id.fayuyin:
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
					fayuyin_title.setText("语音播报");
				} else {
					/**
					 * 语音播放
					 */
					final MediaPlayer player = mp;
					new Thread() {
						public void run() {
							synchronized (playLock) {
								try {
									player.reset();
									player.setDataSource(mp3Path);
									player.prepare();
									player.start();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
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
	 * Sums the natural heights of every row, plus the dividers between them, and sets that as the
	 * list's height so all rows show without inner scrolling. For example, three 80px rows with a
	 * 2px divider give 244.
	 */
	public void setListViewHeight(ListView list) {

		// 获取ListView对应的Adapter

		ListAdapter listAdapter = list.getAdapter();

		if (listAdapter != null) {

			int totalHeight = 0;

			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, list);
				// Zero specs are UNSPECIFIED, so each row reports its natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = list.getLayoutParams();
			params.height = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
			// list.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度

			list.setLayoutParams(params);

		}

	}

}
