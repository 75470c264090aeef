/*
 * Shows a person's profile header and the list of comments left about them. The name, phone, sc
 * and ad texts and the picture address come from Intent extras. The picture is downloaded off the
 * main thread by AscshowheadPhoto, cropped to a circle by toRoundBitmap and set on user_ico. The
 * "id" extra is posted to a comment lookup service, and each element of the returned "data" array
 * becomes a map of five string fields that a JpfwspjAdapter renders in seedlsit.
 */
package com.galmeto.tongyou.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.adapter.JpfwspjAdapter;
import com.galmeto.tongyou.utils.Seeds;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 精品服务师的评价
 */

@SuppressLint("NewApi")
public class BidDetailActivity extends Activity {
	
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	TextView tv_name;
	TextView phone;
	TextView sc;
	TextView ad;
	String pic;
	ImageView user_ico;
	ListView seedlsit;
	List<Seeds> seeds;
	String name;
	String mobile;
	String needid ;
	String address ;
	String UserId;//用户ID
	String totalPage ;
	String requestcode ;
	String requeststatus;
	String UserType;//用户类型
	Button btn_link_q,btn_link_j,btn_link_all;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_detail);	
		
		seedlsit=(ListView) findViewById(R.id.seedlsit);
		sc=(TextView) findViewById(R.id.sc);
		ad=(TextView) findViewById(R.id.ad);
		seedlsit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

			}
		});
		// init writes to sc and ad, so those two views must be bound before it runs; the other
		// views are bound inside init.
		init();

	}

	private void init() {
		// 控件赋值
		name = getIntent().getStringExtra("name");
		mobile = getIntent().getStringExtra("phone");
		// A missing extra leaves the layout's own text in place.
		if (getIntent().getStringExtra("sc")!=null) {
			sc.setText(getIntent().getStringExtra("sc"));
		} 
		if (getIntent().getStringExtra("ad")!=null) {
			ad.setText("地址："+getIntent().getStringExtra("ad"));
		}
		tv_name = (TextView) findViewById(R.id.tv_name);
		// A null name shows the anonymous label. phone has no such fallback, so a missing extra is
		// shown as the word null after the label.
		if (name==null) {
			tv_name.setText("匿名");
		}else{
			tv_name.setText(name);
		}
		
		phone = (TextView) findViewById(R.id.phone);
		phone.setText("电话："+mobile);
		
		user_ico = (ImageView) findViewById(R.id.user_ico);
		
		// Only a non-empty picture address starts the download. Any exception thrown while
		// starting it is swallowed, and user_ico is left unchanged.
		try {
			pic = getIntent().getStringExtra("pic");
			if (!TextUtils.isEmpty(pic)) {
				AscshowheadPhoto makepicList = new AscshowheadPhoto(pic,
						user_ico);
				makepicList.execute();

			}
		} catch (Exception e) {
		}
		
	
		
		share=getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor=share.edit();
		ditor.commit();
	
		Log.i("sddaaa", getIntent().getStringExtra("id"));
		// The "id" extra names the user whose comments are fetched.
		getGoodData(getIntent().getStringExtra("id"));
}
	
	

	/**
	 * 获取评价数据
	 */
	private void getGoodData(String uid) {
		// The success callback closes this indicator before parsing, and onFailure closes it too.
		UiUtils.startnet(BidDetailActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", uid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://service.example/AppRequestComment!findByUserID.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("coco", responseInfo.result);
						try {
							UiUtils.endnet();
							JSONObject ob = new JSONObject(responseInfo.result);
							// Casting "success" to Boolean throws if the value is not a boolean.
							// That, or a missing field in any element, lands in the catch below
							// and shows the load-failure toast. When success is false nothing is
							// shown and the list keeps its previous content.
							if ((Boolean) ob.get("success")) {
								JSONArray jsonarray = ob.getJSONArray("data");
								List<Map<String, Object>> ll = new ArrayList<Map<String, Object>>();

								// Each comment becomes one map keyed by its JSON field names, so a
								// response with three comments yields a list of three maps.
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject json = jsonarray.getJSONObject(i);
									// 遍历json对象
									Map<String, Object> m = new HashMap<String, Object>();
									m.put("webUserName", json.getString("webUserName"));
									m.put("content", json.getString("content"));
									m.put("scores", json.getString("scores"));
									m.put("commentDate", json.getString("commentDate"));
									m.put("webUserPicPath", json.getString("webUserPicPath"));
									ll.add(m);
								}

								Log.d("coco", "ll.size()=" + ll.size());
								// A new adapter replaces any earlier one, so the list shows only
								// this response.
								JpfwspjAdapter jpfwspjAdapter = new JpfwspjAdapter(
										ll, BidDetailActivity.this);
								seedlsit.setAdapter(jpfwspjAdapter);
								jpfwspjAdapter.notifyDataSetChanged();
								
							} 

						} catch (Exception e) {
							UiUtils.ShowToast(BidDetailActivity.this, "获取数据失败");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(BidDetailActivity.this, "获取数据失败，请重试");
						Log.i("登录 tag2", msg);
					}

				});

	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			BidDetailActivity.this.finish();
			break;
	
		default:
			break;
		}
	}
	
	
	/**
	 * Blocking download, run from doInBackground. It returns null for a malformed address, a
	 * failed connection or bytes BitmapFactory cannot decode, and each failure is only logged.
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
	 * Takes the largest square, centred horizontally for a landscape image and from the top for a
	 * portrait one, and draws it through a circular mask. For a 200x100 image, roundPx is 50 and
	 * clip is 50, so the source is x 50..150 and the output is 100x100.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

		if (width <= height) {
			// Integer division, so an odd side such as 101 gives a radius of 50.
			roundPx = width / 2;

			left = 0;

			top = 0;

			right = width;

			bottom = width;

			height = width;

			dst_left = 0;

			dst_top = 0;

			dst_right = width;

			dst_bottom = width;

		} else {
			roundPx = height / 2;

			// The difference is halved with integer division before widening. For 201x100, clip is
			// 50 and right is 151, so a 101-wide strip is squeezed into the 100-wide output.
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



		final int color = 0xff424242;



		final Paint paint = new Paint();

		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);

		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);

		final RectF rectF = new RectF(dst);



		paint.setAntiAlias(true);



		// Clears the output to fully transparent, so pixels outside the circle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);



		paint.setColor(color);





		// A rounded rect whose corner radius is half its side is a full circle, and this circle is
		// the mask. Its grey colour never reaches the result, because SRC_IN keeps only the mask's
		// coverage.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap's pixels only where the mask was already drawn, so the mask must
		// be drawn before the image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));





		// Scales the src square onto dst; the two differ only when clip rounding makes the source
		// one pixel wider.
		canvas.drawBitmap(bitmap, src, dst, paint);



		return output;

	}

	/**
	 * Downloads on a background thread and touches the ImageView only in onPostExecute, which runs
	 * on the main thread. Arguments passed to execute are ignored in favour of the uri given to
	 * the constructor.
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
			Bitmap resultpic = toRoundBitmap(result);
			// A failed download gives null through both steps, and the image view is then left
			// untouched.
			if (resultpic!=null) {
				imageview.setImageBitmap(resultpic);

			}
			
		}

	}

	
	

}
