/*
 * Shows a list of order rows, each a string-keyed map, as items with a round avatar downloaded in
 * the background, a name, a phone, a points value and three action buttons. One button posts a
 * confirm request, one opens ScoreActivity for rating, and one posts a cancel request after a
 * dialog. The two network calls share the "TY" preferences with getView. On success they store a
 * "positions" flag, set the local order's status through MyOrderDBHelper and call
 * notifyDataSetChanged, and getView reads that flag to pick the visible buttons. Responses become
 * maps through parseData, and setListViewHeight sizes a list to fit all its rows.
 */
package com.galmeto.tongyou.adapter;

import android.annotation.SuppressLint;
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
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.my.ScoreActivity;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyOrder;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import db.MyOrderDBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class AffirmAdapter extends BaseAdapter {
	private Context mcontext;
	private List<Map<String, Object>> map;
	/**
	 * One Jackson mapper is shared by every adapter instance, and parseData only reads with it.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	private ImageLoader mImageLoader;
	Button bt_editstate, bt_editstate2, bt_editstate3, bt_editstate4;
	/**
	 * These fields hold the values of the row bound most recently by getView; the buttons read the
	 * clicked row's own values from the list instead.
	 */
	String bidID;
	/**
	 * Preferences file "TY": getView reads the "positions" and "positionss" keys, the network
	 * callbacks write "positions" through ditor, and the rate button reads the stored "User" JSON
	 * from here.
	 */
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	String needid, pic, toubiaoid,userID;;

	public AffirmAdapter(List<Map<String, Object>> mtasktoubiaolist,
			Context mcontext) {
		this.mcontext = mcontext;
		this.map = mtasktoubiaolist;
		mImageLoader = new ImageLoader(mcontext);
		share = mcontext.getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = share.edit();
		Log.i("test", "AffirmAdapterOne");
		
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return map == null ? 0 : map.size();
	}

	@Override
	public Object getItem(int position) {
		return map == null ? 0 : map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a new item view without reusing convertView, and the three button
		// fields are reassigned to this item's buttons.
		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.item_affirm, null);
		ImageView articleImg = (ImageView) view.findViewById(R.id.articleImg);
		TextView score = (TextView) view.findViewById(R.id.score);
		TextView articleTitle = (TextView) view.findViewById(R.id.articleTitle);
		TextView phone = (TextView) view.findViewById(R.id.phone);
		bt_editstate2 = (Button) view.findViewById(R.id.bt_editstate2);
		bt_editstate3 = (Button) view.findViewById(R.id.bt_editstate3);
		bt_editstate4 = (Button) view.findViewById(R.id.bt_editstate4);
		// Confirm sends the row's "id" to the server and passes its "requestID" along only for the
		// local database update after success.
		bt_editstate2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                   getFinishData(map.get(position).get("id").toString(),
                           map.get(position).get("requestID").toString());

			}
		});
		// 评价
		bt_editstate3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The phone sent to ScoreActivity is the logged-in user's, read from "phone"
					// inside the "data" string of the stored "User" JSON, not the row's
					// "webUserPhone". Missing preferences, bad JSON, or a row without "userID",
					// "requestID" or "webUserPicPath" throws here, and the catch below swallows
					// it, so the click then does nothing visible.
					JSONObject json = new JSONObject(share.getString("User", ""));
					JSONObject jsonObj = new JSONObject(json.getString("data"));
					String title = map.get(position).get("requestTitle")
							.toString();
					String phone = jsonObj.getString("phone");
					// Only "webUserRealName" may be absent here; a missing value becomes an empty
					// name.
					Object ob = map.get(position).get("webUserRealName");
					String name = "";
					if (ob != null) {
						name = ob.toString();
					}
					Intent intent = new Intent(mcontext, ScoreActivity.class);
					intent.putExtra("recUserID", map.get(position).get("userID").toString());
					intent.putExtra("requestID", map.get(position).get("requestID").toString());
					intent.putExtra("title", title);
					intent.putExtra("name", name);
					intent.putExtra("phone", phone);
					intent.putExtra("picture", map.get(position).get("webUserPicPath").toString());
					mcontext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 撤销
		bt_editstate4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setTitle("提示：");
				builder.setMessage("确认撤销吗？");
				// The confirming label sits on the negative button and the cancel label on the
				// positive one, so only the negative handler sends the withdrawal while the
				// positive one just closes the dialog.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								getWithdrawData(map.get(position).get("id").toString(),
										map.get(position).get("requestID").toString());
							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
							}
						});
				builder.create();
				builder.show();
			}
		});
		try {
			// A missing "webUserPicPath" throws on toString and is caught, and an empty one skips
			// the download, so in both cases the item keeps the layout's default image.
			pic = map.get(position).get("webUserPicPath").toString();
			if (!TextUtils.isEmpty(pic)) {
				new AscshowheadPhoto(pic, articleImg).execute();
			}
		} catch (Exception e) {
		}

		try {
			needid = map.get(position).get("requestID").toString();
		} catch (Exception e) {

		}
		try {
			userID = map.get(position).get("userID").toString();
		} catch (Exception e) {

		}
		try {
			bidID = map.get(position).get("id").toString();
		} catch (Exception e1) {

		}
		// The button state comes from the "TY" preferences, not from the row, so every row of the
		// demand shows the same state once either key is set; DemandAffirmActivity clears both when
		// it opens and closes. "positionss" is checked first and overrides "positions".
		if (share.contains("positionss")) {
			bt_editstate3.setVisibility(View.VISIBLE);
			bt_editstate4.setVisibility(View.GONE);
			bt_editstate3.setText("已评");
			// This runs after the listener was attached; attaching an OnClickListener makes a view
			// clickable again, so reversing the order would re-enable the button.
			bt_editstate3.setClickable(false);
		} else {
			// Value 1 is written after a successful confirm and leaves only the rate button
			// visible. Value 2 is written after a successful withdrawal: the withdraw button keeps
			// its layout visibility but is relabeled and unclickable, and the other two hide.
			if (share.getInt("positions", 0) == 1) {
				bt_editstate2.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.VISIBLE);
				bt_editstate4.setVisibility(View.GONE);
			} else if (share.getInt("positions", 0) == 2) {
				bt_editstate4.setText("已撤销");
				bt_editstate4.setClickable(false);
				bt_editstate2.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.GONE);
			} else {
				// With no flag stored, the row's own "requestStatus" decides. "848" shows confirm
				// and withdraw, "847" (the status written after withdrawal) hides all three, and
				// "849" (the status written after confirm) shows only rate. The value must be a
				// String to match, so a numeric 848 matches no branch, and any unmatched value
				// leaves the buttons as inflated.
				if (map.get(position).get("requestStatus").equals("848")) {
					bt_editstate2.setVisibility(View.VISIBLE);
					bt_editstate3.setVisibility(View.GONE);
					bt_editstate4.setVisibility(View.VISIBLE);
				} else if (map.get(position).get("requestStatus").equals("847")) {
					bt_editstate2.setVisibility(View.GONE);
					bt_editstate3.setVisibility(View.GONE);
					bt_editstate4.setVisibility(View.GONE);
				} else if (map.get(position).get("requestStatus").equals("849")) {
					if (share.contains("positionss")) {
						bt_editstate3.setVisibility(View.VISIBLE);
						bt_editstate3.setText("已评");
						bt_editstate3.setClickable(false);
					} else {
						bt_editstate3.setVisibility(View.VISIBLE);
					}
					bt_editstate2.setVisibility(View.GONE);
					bt_editstate4.setVisibility(View.GONE);
				}
			}

		}

		Log.i("test", map.get(position).toString());

		try {
			// The real name is preferred; a row without it falls back to "webUserName", and if
			// that is absent too the title stays as inflated.
			if (map.get(position).get("webUserRealName") != null) {
				articleTitle.setText(map.get(position).get("webUserRealName")
						.toString());
			} else {
				articleTitle.setText(map.get(position).get("webUserName")
						.toString());
			}
		} catch (Exception e) {

		}
		// Each field has its own try, so a missing "webUserPhone" or "webUserPoints" only leaves
		// that one text as inflated.
		try {
			phone.setText(map.get(position).get("webUserPhone")
					.toString());
		} catch (Exception e) {

		}
		try {
			score.setText(map.get(position).get("webUserPoints")
					.toString());
		} catch (Exception e1) {

		}

		return view;
	}

	/**
	 * Posts only the row's "id" to the confirm endpoint and keeps requestID for the local update.
	 * UiUtils.startnet is paired with endnet in both callbacks, so the progress state ends whether
	 * the call succeeds or fails.
	 */
	private void getFinishData(final String bidID, final String requestID) {

		UiUtils.startnet(mcontext);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id",bidID);

		Log.i("tag111", bidID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.orders.example/AppRequestOrder!confirmOrder.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag", responseInfo.result);
						Map<String, Object> ob = parseData(responseInfo.result);
						Log.i("tag", "" + ob);
						UiUtils.endnet();
						// Success needs a JSON Boolean true under "success". A body like
						// {"success":"true"} or unparseable text lands in the else branch, which
						// shows the server's "message" when present and otherwise the generic
						// retry toast.
						if (ob != null && Boolean.TRUE.equals(ob.get("success"))) {
							UiUtils.ShowToast(mcontext, "确认成功");
							// The flag is committed before notifyDataSetChanged, so the redraw in
							// getView already reads positions = 1. The local order keyed by
							// requestID is set to "849", the status getView maps to the rate
							// button.
							ditor.putInt("positions", 1);
							ditor.commit();
							MyOrder o = new MyOrder();
							o.setId(requestID);
							o.setStatus("849");
							MyOrderDBHelper m = new MyOrderDBHelper(mcontext);
							m.update(o);
							notifyDataSetChanged();

						} else {
							UiUtils.ShowToast(mcontext, ob == null || ob.get("message") == null
									? "获取数据失败，请重试" : ob.get("message").toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(mcontext, "获取数据失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Follows the same flow as getFinishData against the cancel endpoint, but the local status
	 * becomes "847" and the flag becomes 2, so getView relabels the withdraw button and hides the
	 * others.
	 */
	private void getWithdrawData(final String bidID, final String requestID) {

		UiUtils.startnet(mcontext);
		RequestParams params = new RequestParams();
		// The server gets the order id and the requestID of the row whose dialog was confirmed.
		params.addBodyParameter("id",bidID);
		Log.i("tag111", bidID+"****"+requestID);
		params.addBodyParameter("requestID",requestID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.orders.example/AppRequestOrder!cancelOrder.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag", responseInfo.result);
						Map<String, Object> ob = parseData(responseInfo.result);
						Log.i("tag", "" + ob);
						UiUtils.endnet();
						if (ob != null && Boolean.TRUE.equals(ob.get("success"))) {
							UiUtils.ShowToast(mcontext, "撤销成功");
							MyOrder o = new MyOrder();
							o.setId(requestID);
							o.setStatus("847");
							MyOrderDBHelper m = new MyOrderDBHelper(mcontext);
							m.update(o);
							ditor.putInt("positions", 2);
							ditor.commit();
							notifyDataSetChanged();
						} else {
							UiUtils.ShowToast(mcontext, ob == null || ob.get("message") == null
									? "获取数据失败，请重试" : ob.get("message").toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(mcontext, "获取数据失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Returns the response body as a map, or null when Jackson cannot parse it; both callbacks
	 * treat null as a failure. The local variable shadows the adapter's row list field.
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
	 * 解析网络图片
	 */
	public Bitmap returnBitMap(String url) {
		// Runs a blocking HTTP GET, so in this class it is called only from
		// AscshowheadPhoto.doInBackground, off the UI thread. Returns null for a malformed URL, an
		// I/O failure, or data BitmapFactory cannot decode.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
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
	 * Description 将获取的网络Bitmap转换成圆形Bitmap
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Crops the centre square of a wide bitmap and masks it to a circle. For 200×100, roundPx
		// = 50 and clip = (200 − 100) / 2 = 50, so src (50, 0, 150, 100) is drawn into dst (0, 0,
		// 100, 100) of a 100×100 output. A tall bitmap keeps its top square, since top stays 0.
		if (bitmap == null) {
			return null;
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float roundPx;
			float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
			if (width <= height) {
				// Integer division happens before the float conversion, so an odd side such as 101
				// gives a radius of 50.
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

			Bitmap output = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect src = new Rect((int) left, (int) top, (int) right,
					(int) bottom);
			final Rect dst = new Rect((int) dst_left, (int) dst_top,
					(int) dst_right, (int) dst_bottom);
			final RectF rectF = new RectF(dst);

			paint.setAntiAlias(true);

			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);

			// A rounded rectangle whose radius is half its side is a circle. SRC_IN then keeps the
			// bitmap's pixels only where that circle was painted, and the corners stay transparent
			// from the cleared canvas.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);

			return output;
		}

	}

	/**
	 * Sets the list's height to show every row without scrolling. Each row is built with getView
	 * and measured unconstrained, then divider heights are added between rows. Three rows of 120
	 * px with a 2 px divider give 360 + 2 × 2 = 364 px. When the list uses this adapter, each
	 * getView call here also inflates a row and may start an avatar download.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View
									// 的宽高，如果想要获得的宽高为0的时候，需要先对该子View进行measure，然后才可以获取
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Downloads the avatar on a worker thread, then on the UI thread rounds it and sets it into
	 * the row's image view. The execute arguments are ignored in favour of the uri given to the
	 * constructor, and a null result leaves the image unchanged.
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
			Bitmap bitmap = toRoundBitmap(result);
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			}
		}
	}

}
