/*
 * Shows a rating form for one request and posts the rating to the server. The launching intent
 * supplies the request and recipient IDs plus the name, title, phone and picture shown on screen,
 * and the current user's id comes from the "TY" shared preferences. The picture is downloaded by a
 * background task and cropped to a circle before it is displayed. Radio buttons set scores from
 * "1" to "5", and save posts only once the comment is non-empty and a score is chosen. After a
 * successful reply the request is marked as commented in the local database, a preference flag is
 * set and the screen closes.
 */
package com.galmeto.tongyou.my;

import android.annotation.SuppressLint;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyOrderTaker;

import db.MyOrderTakerDBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends Activity {
	ImageView score1,score2,score3, score4 ,score5 ;
	String UserId, pic, requestID, recUserID;
	TextView  tv_name, phone, theme;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	RadioGroup radiogroup;
	RadioButton one, two, three, four, five;
	EditText content;
	Button save;
	LinearLayout iv_bmfw_wxfu_back;
	/**
	 * "0" means no rating chosen yet; the save handler refuses to post while it still holds this
	 * value.
	 */
	String scores = "0";
	/**
	 * Local order database; after a successful post it gets the comment mark "1" for this request.
	 */
	MyOrderTakerDBHelper MyOrderTakerDB;
	ImageView user_ico;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		MyOrderTakerDB=new MyOrderTakerDBHelper(this);
		user_ico=(ImageView)findViewById(R.id.user_ico);
		score1=(ImageView)findViewById(R.id.score1);
		score2=(ImageView)findViewById(R.id.score2);
		score3=(ImageView)findViewById(R.id.score3);
		score4=(ImageView)findViewById(R.id.score4);
		score5=(ImageView)findViewById(R.id.score5);
	tv_name = (TextView) findViewById(R.id.tv_name);
		phone = (TextView) findViewById(R.id.phone);
		theme = (TextView) findViewById(R.id.theme);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		one = (RadioButton) findViewById(R.id.one);
		two = (RadioButton) findViewById(R.id.two);
		three = (RadioButton) findViewById(R.id.three);
		four = (RadioButton) findViewById(R.id.four);
		five = (RadioButton) findViewById(R.id.five);
		content = (EditText) findViewById(R.id.content);
		save = (Button) findViewById(R.id.save);
		iv_bmfw_wxfu_back=(LinearLayout)findViewById(R.id.iv_bmfw_wxfu_back);
		// Must run before any save, because it fills UserId, which poScore sends, and ditor, which
		// the success callback writes to.
		getUserInfo();
		iv_bmfw_wxfu_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// A missing extra makes toString throw; the empty catch swallows it, so every field after
		// that point keeps its default and the picture download never starts.
		try {
			Intent i = getIntent();
			requestID = i.getStringExtra("requestID").toString();
			recUserID = i.getStringExtra("recUserID").toString();
		tv_name.setText(i.getStringExtra("name").toString());
			theme.setText("需求主题：" + i.getStringExtra("title").toString());
			phone.setText(i.getStringExtra("phone").toString());
			pic = i.getStringExtra("picture").toString();

			// The download starts only for a non-empty picture URL.
			if (!TextUtils.isEmpty(pic)) {
				new AscshowheadPhoto(pic, user_ico).execute();
			}

		} catch (Exception e) {
		}

		// Maps the checked button to its score string; an id matching none of the five buttons
		// leaves scores unchanged.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == one.getId()) {
					scores = "1";
				} else if (checkedId == two.getId()) {
					scores = "2";
				} else if (checkedId == three.getId()) {
					scores = "3";
				} else if (checkedId == four.getId()) {
					scores = "4";
				} else if (checkedId == five.getId()) {
					scores = "5";
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The comment is checked first, so with both fields empty only the comment prompt
				// is shown.
				if (content.getText().toString().trim().equals("")) {
					UiUtils.ShowToast(ScoreActivity.this, "请完善评论建议！");
				} else if (scores.equals("0")) {
					UiUtils.ShowToast(ScoreActivity.this, "请评分");
				} else {
					poScore();
				}
			}
		});
	}
	
	/**
	 * The stored "User" value is JSON whose "data" field is itself a JSON string holding "id". If
	 * the value is absent or not valid JSON, the exception is printed and UserId stays null.
	 */
	private void getUserInfo() {
		share = getSharedPreferences("TY", MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		try {
			JSONObject json = new JSONObject(share.getString("User", ""));
			UserId = new JSONObject(json.getString("data")).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * doInBackground fetches the bitmap off the main thread and onPostExecute crops it on the UI
	 * thread. The URL comes from the constructor, so arguments given to execute are ignored.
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
			// A failed download gives null, toRoundBitmap passes it through, and the view keeps
			// its current image.
			Bitmap b = toRoundBitmap(result);
			if (b != null) {
				imageview.setImageBitmap(b);
			}
		}

	}

	/**
	 * Blocking HTTP fetch that must stay off the main thread. It returns null for a malformed URL,
	 * and also when the connection fails or the stream cannot be decoded.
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
	 * Crops a centered square whose side is the shorter edge, then masks it to a circle. Example:
	 * 200x100 gives roundPx 50, clip 50, src (50,0,150,100), dst (0,0,100,100) and a 100x100
	 * output. The halving is integer division, so a width of 101 gives a radius of 50.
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
			roundPx = width / 2;
			left = 0;
			top = 0;
			right = width;
			bottom = width;
			// Forces the output to be square; the wider case does the same by setting width.
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// The integer division runs before the float conversion, so for an odd difference the
			// left clip is rounded down.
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
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);

		// Clearing to transparent keeps everything outside the drawn circle see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the circle's grey never
		// shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
	/**
	 * 评分
	 */
	private void poScore() {
		// Shows the network indicator; every callback path calls endnet. The post sends the user,
		// request and recipient IDs with the trimmed comment and the chosen score.
		UiUtils.startnet(this);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", UserId);
		params.addBodyParameter("requestID", requestID);
		params.addBodyParameter("recUserID", recUserID);
		params.addBodyParameter("content", content.getText().toString().trim());
		params.addBodyParameter("scores", scores);

		http.send(
				HttpRequest.HttpMethod.POST,

				"https://app.server.example/"
						+ "AppRequestComment!insert.action",params,
				new RequestCallBack<String>() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);

						try {
							UiUtils.endnet();
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// On success the button is disabled and the screen is closed. finish
							// only schedules the close, so the database update below still runs.
							if (jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(ScoreActivity.this, "评分成功");
								// Stores "positionss" = 1 in the same "TY" preferences that
								// getUserInfo opened.
								ditor.putInt("positionss", 1);
								ditor.commit();
								save.setText("已评");
								save.setClickable(false);
								save.setBackgroundColor(getResources().getColor(R.color.gray));
								finish();
								MyOrderTaker ordertaker=new MyOrderTaker();
								ordertaker.setCommentMark("1");
								ordertaker.setRequestID(requestID);
								MyOrderTakerDB.update(ordertaker);
							} else {
								// When the server reports failure, its own "message" text is
								// shown.
								UiUtils.ShowToast(ScoreActivity.this,
										jsonObject.get("message").toString());
							}
						} catch (JSONException e) {
							// Reached when the reply is not JSON or lacks "success"; endnet is
							// called again here before the failure toast.
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(ScoreActivity.this, "评分失败");
						}
					}

					@Override
					public void onFailure(
							HttpException error,
							String msg) {
						// Transport or HTTP errors end the indicator and show the generic failure
						// toast.
						UiUtils.endnet();
						UiUtils.ShowToast(ScoreActivity.this, "评分失败");
					}
				});
	}

}
