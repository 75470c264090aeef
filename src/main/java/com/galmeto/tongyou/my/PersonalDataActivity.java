/*
 * Shows and edits the signed-in user's profile: name, specialty type, address with coordinates,
 * avatar, phone-visibility switch and phone number. init reads the cached user JSON and local
 * overrides from the "TY" preferences. getUserInfoHideFlag then asks the server for the current
 * hideFlag and sets the switch. Edits stay in fields until the save button passes validation and
 * getShanchangData posts them, and only a successful reply writes them back to preferences. Avatar
 * changes chain through activity results (pick or shoot, then crop, then upload). A phone change
 * runs in a dialog that first requests an SMS code and then posts the new number with that code.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.findneeds.Access_addressActivity;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.MainTabActivity;
import com.welvaria.tongyou.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends Activity {
	ImageView iv_uploadpic;
	TextView et_oldphone, tv_starting;
	/**
	 * Holds the cropped bitmap from the crop result's "data" extra; it is drawn, rounded, only
	 * after the upload of the same crop succeeds.
	 */
	public Bitmap photo;
	/**
	 * Set by initData before each avatar change; the crop intent writes its output here, and
	 * getPicData uploads this file.
	 */
	private File sdcardTempFile;
	/**
	 * The "TY" file holds the cached "User" JSON plus the local overrides written on save (Name,
	 * resIds, shanChangCode, dizhi, lon, lat); share1 ("MyInfoRealName") only receives realName.
	 */
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	SharedPreferences share1;
	SharedPreferences.Editor ditor1;
	private EditText et_name, et_code, et_newphone;
	private Button  bt_editPhone, bt_changephone, bt_canclephone;
	public static Button bt_getcode;
	/**
	 * Loaded from the saved preferences or the server JSON, replaced by the address picker's
	 * result, and sent as address, Lon and Lat on save.
	 */
	String User_addresss;
	String longitude, latitude;
	String loginphone;
	String name;
	RadioButton rb_deliveryman;
	RadioButton rb_merchant;
	Button type;
	private Context myContext;
	private AlertDialog dialog;
	String dizhi;
	private LinearLayout myinfo_one;
	/**
	 * Intent extra: "1" hides myinfo_one and closes the screen after a successful save; "6" opens
	 * MainTabActivity after a successful save.
	 */
	private String flag;
	private TimeCount2 time;
	private String phone;
	// 擅长类型选择
	// 缓存的类型码
	String shanchangcode;
	/**
	 * shanchangcode stays null until a type is known from preferences, the server or the picker,
	 * and save is refused while it is null.
	 */
	String shanchangcodename;
	// 类型描述
	private static String resIds[] = { "机电维修", "搅拌车维修", "泵车维修", "质量检测咨询",
			"搅拌楼搬迁", "搅拌罐清理", "电气系统改造" };
	/**
	 * Parallel to resIds: the label at index i is sent as the code at the same index, e.g. grid
	 * position 2 shows "泵车维修" and stores "916".
	 */
	private static String shanchangid[] = new String[] { "914", "915", "916",
			"917", "918", "919", "920" };
	// popupwindow
	public static PopupWindow pop = null;
	/**
	 * Taken from data.id in the cached JSON and sent as "id" with every request here; it stays
	 * null if that JSON can't be parsed.
	 */
	String UserId;
	private ImageView button_on_off;
	/**
	 * Set first from the cached JSON, then overwritten by the server reply and by each tap on the
	 * switch; only the save request sends it.
	 */
	private String hideFlag; // 1100 显示手机号，1101 保密

	String resIds1 = "";

	private TextView set_et_oldphone;
	protected static final String TAG = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		myContext = this;
		// 获取上一个的intent参数，控制myinfo的小布局显示/隐藏
		myinfo_one = (LinearLayout) findViewById(R.id.myinfo_one);
		// The flag is read before init so the layout can be hidden before any data is filled in.
		flag = getIntent().getStringExtra("flag");
		button_on_off = (ImageView) findViewById(R.id.button_on_off);
		if (flag != null && flag.equals("1")) {
			myinfo_one.setVisibility(View.GONE);
		}
		// Must run before getUserInfoHideFlag, because init sets UserId from the cache and that
		// request sends it as "id".
		init();

		getUserInfoHideFlag();

		// The countdown is created here but only started from getcode's success callback.
		// onDestroy cancels it.
		time = new TimeCount2(60000, 1000);// 构造CountDownTimer对象

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown that a sent code may have started.
		time.cancel();

	}

	/**
	 * Binds the views and opens both preference files before getUserInfo reads from share and
	 * writes into the views.
	 */
	private void init() {
		type = (Button) findViewById(R.id.choosetype);
		iv_uploadpic = (ImageView) findViewById(R.id.iv_uploadpic);
		tv_starting = (TextView) findViewById(R.id.tv_starting1);
		et_name = (EditText) findViewById(R.id.et_name);

		et_oldphone = (TextView) findViewById(R.id.et_oldphone);
		share = getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		share1 = getSharedPreferences("MyInfoRealName", Context.MODE_PRIVATE);
		ditor1 = share1.edit();
		ditor.commit();
		getUserInfo();

	}

	private void getUserInfo() {
		try {
			// With no cached "User" entry the empty string makes the JSONObject constructor throw.
			// A missing key makes getString throw too. Either way the catch below skips every
			// assignment after the failure, leaving UserId and the address fields null.
			String userinfo = share.getString("User", "");
			JSONObject json = new JSONObject(userinfo);
			JSONObject jsonObj = new JSONObject(json.getString("data"));
			Log.e("tagUser", jsonObj + "");
			UserId = jsonObj.getString("id");
			Log.i("id", UserId);
			loginphone = jsonObj.getString("phone");
			hideFlag = jsonObj.getString("hideFlag");

			// 从本地获取
			if (!share.getString("Name", "").equals("")) {
				et_name.setText(share.getString("Name", ""));
			} else {
				if (jsonObj.getString("realName").equals("")
						|| jsonObj.getString("realName") == null) {
					et_name.setHint("请填写姓名");
				} else {
					et_name.setText(jsonObj.get("realName").toString());
				}
			}
			Log.d("coco",
					"类型编码："
							+ jsonObj.getString("shanChangCode") + "类型选择："
							+ jsonObj.getString("shanChangCodeName"));
			// The same precedence applies to the type: the saved label and code win. Otherwise the
			// server's values are used, and an empty server code leaves the placeholder text and
			// shanchangcode null.
			if (share.getString("resIds", "").equals("")) {
				if (jsonObj.getString("shanChangCode").equals("")
						|| jsonObj.getString("shanChangCodeName") == null) {
					type.setText("类型选择");

				} else {
					type.setText(jsonObj.getString("shanChangCodeName"));
					shanchangcode = jsonObj.getString("shanChangCode");

				}
			} else {
				type.setText(share.getString("resIds", ""));
				shanchangcode = share.getString("shanChangCode", "");

			}
			// A non-empty saved "dizhi" means the saved dizhi, lon and lat are used together;
			// otherwise address, lon and lat come from the server JSON.
			if (share.getString("dizhi", "").equals("")) {
				tv_starting.setText(jsonObj.getString("address"));
				User_addresss = jsonObj.getString("address");

				longitude = jsonObj.getString("lon");
				latitude = jsonObj.getString("lat");

			} else {
				tv_starting.setText(share.getString("dizhi", ""));
				User_addresss = share.getString("dizhi", "");
				longitude = share.getString("lon", "");
				latitude = share.getString("lat", "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 再次获取用户当前的信息，主要目的是为了获取最新的hideFlag
	private void getUserInfoHideFlag() {
		// Asynchronous: the switch and phone text change only when the reply arrives, and a failed
		// request leaves them as the layout drew them.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", UserId);
		http.send(HttpRequest.HttpMethod.POST, "https://app.server.example/WebUser!findUser.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result
									.trim());
							Log.d("coco", json.toString());
							if (json.getBoolean("success")) {
								JSONObject ob = new JSONObject(
										json.getString("data"));
								hideFlag = ob.get("hideFlag").toString();
								phone = ob.get("phone").toString();
								// An empty value or "1100" means the number is shown: the switch
								// is drawn off and the cached loginphone is displayed. "1101"
								// draws it on and shows "保密". Any other value leaves the views
								// untouched, and the server's phone is only logged.
								if (hideFlag.equals("")|| hideFlag.equals("1100")) {
									button_on_off
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.button_off));
									et_oldphone
											.setFocusable(false);
									et_oldphone
									.setFocusableInTouchMode(false);//点击没反应
									et_oldphone.setText(loginphone);
								} else if (!TextUtils.isEmpty(hideFlag)
										&& hideFlag.equals("1101")) {
									button_on_off
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.button_on));
									et_oldphone.setFocusableInTouchMode(false);
								    et_oldphone.setFocusable(false);
									et_oldphone.setText("保密");
								}
								Log.e(TAG, phone);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * 各控件点击方法
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_head: // 更改头像
			// initData must come before the pick dialog, since it fixes the camera file path and
			// the crop output file that the later results use.
			initData();
			ShowPickDialog();
			break;
		case R.id.iv_persondata_back: // 返回
			finish();
			break;
		case R.id.bt_editPhone: // 改变手机号码
			showSetPhone();
			break;
		case R.id.choosetype: // 选择类型
			showCustomDialog(PersonalDataActivity.this,
					R.layout.customactivity, R.style.MyDialog, false);
			break;
		case R.id.chooseplace: // 选择地点
			Intent intent = new Intent(PersonalDataActivity.this,
					Access_addressActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("from", "发货");
			// Request code 4 returns to onActivityResult, which takes the address and coordinates
			// from the result extras.
			startActivityForResult(intent, 4);
			break;
		case R.id.button_on_off: // 就是否展示手机号码的开关
			// The current state is read by comparing the drawable's constant state with button_on,
			// so tapping flips on to off ("1100", number shown) or off to on ("1101", "保密"). The
			// new value reaches the server only when the profile is saved.
			if (button_on_off.getDrawable().getConstantState() == getResources()
					.getDrawable(R.drawable.button_on).getConstantState()) {
				button_on_off.setImageDrawable(getResources().getDrawable(
						R.drawable.button_off));
				et_oldphone.setText(loginphone);
				hideFlag = "1100";
			} else {
				button_on_off.setImageDrawable(getResources().getDrawable(
						R.drawable.button_on));
				hideFlag = "1101";
				et_oldphone.setText("保密");
			}
			break;
		case R.id.change_shanchang:// 保存个人信息
			// Checks run in order and the first failure shows its toast: non-empty name, at most
			// six characters (a seven-character name is refused), a chosen type, a non-empty
			// address.
			if (!et_name.getText().toString().equals("")) {// 有名字
				if (et_name.getText().toString().length() > 6) {
					Toast.makeText(this, "姓名最长只能输入六个字", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (shanchangcode != null) {// 选择了类型
						if (tv_starting.getText().toString().equals("")
								|| User_addresss.equals("")) {
							Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The negative button labelled "确定" starts the save; the positive "取消"
							// button only closes the dialog.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									myContext);
							builder.setTitle("是否修改")
									.setPositiveButton("取消", null)
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													getShanchangData();

												}
											}).show();
						}
					} else {
						Toast.makeText(this, "请选择擅长类型", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 通过文件下载地址将文件转换为bitmap

	class AscshowheadPhoto extends AsyncTask<String, Integer, Bitmap> {
		private String uri;
		private ImageView imageview;

		public AscshowheadPhoto(String uri, ImageView imageview) {
			this.uri = uri;
			this.imageview = imageview;
		}

		protected Bitmap doInBackground(String... params) {
			return returnBitMap(uri);
		}

		protected void onPostExecute(Bitmap result) {
			imageview.setImageBitmap(toRoundBitmap(result));// 显示图片
		}
	}

	/**
	 * Does blocking network I/O, so it is called from doInBackground. An IOException is logged and
	 * null is returned.
	 */
	public Bitmap returnBitMap(String url) { //获取服务器上的图片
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

	// 将bitmap裁剪为正方形,并转换成圆形图片
	public Bitmap toRoundBitmap(Bitmap bitmap) {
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

		// Clears the canvas to transparent so the area outside the circle has no color after
		// masking.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		// Draws the circle (a rounded rect whose radius is half the side) as a mask. SRC_IN then
		// keeps the photo's pixels only where that mask is opaque.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * "相册" opens the gallery under request 1. "拍照" opens the camera under request 2, but only when
	 * external storage is mounted.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									onTakePhotoClick();
								} else {
									Toast.makeText(PersonalDataActivity.this,
											"内存卡不存在!", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}).show();
	}

	private String ImageName = "";

	/**
	 * The camera writes the full photo to ImageName; mkdirs first creates the ".temp" folder that
	 * path points into.
	 */
	private void onTakePhotoClick() {
		File file = new File(ImageName);
		file.getParentFile().mkdirs();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 2);
	}

	/**
	 * 初始化截图的参数
	 */
	private void initData() {
		sdcardTempFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/", "tmp_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");
		ImageName = Environment.getExternalStorageDirectory().getPath() + "/"
				+ ".temp" + "/" + String.valueOf(System.currentTimeMillis())
				+ ".jpg";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			try {
				// A cancelled pick delivers null data; the exception that causes is caught here
				// and nothing happens.
				startPhotoZoom(data.getData());
			} catch (Exception e) {
			}
			break;
		case 2:
			// The camera path is always set beforehand, so only RESULT_OK shows the file was
			// actually written.
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				startPhotoZoom(Uri.fromFile(new File(ImageName)));
			} catch (Exception e) {
				Log.i("peopleinfo", e.toString());
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 4:// 获取到String
			// Extras from the picker replace the address and coordinates. Null data with RESULT_OK
			// shows an error text and empties User_addresss, so save then asks for an address.
			if (data != null) {
				Bundle b = data.getExtras(); // data为B中回传的Intent
				if (b != null) {
					User_addresss = b.getString("User_address");
					tv_starting.setText(b.getString("User_address"));
					latitude = b.getString("latitude");
					longitude = b.getString("longitude");
				}
			} else if (resultCode == RESULT_OK) {
				tv_starting.setText("位置信息采集错误，请重试");
				User_addresss = "";
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests a 1:1 crop scaled to 150x150, written to sdcardTempFile and also returned as a
	 * bitmap in "data" (return-data), with the result under request 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", Uri.fromFile(sdcardTempFile));
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切的图的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * The upload uses the crop file on disk, while the bitmap from the extras is kept for display.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			File file = new File(sdcardTempFile.getAbsolutePath());
			Log.i("Content", file + "...");
			getPicData(file);
		}
	}

	/**
	 * 更换头像网络请求
	 */
	private void getPicData(File file) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("myUpload", file);
		params.addBodyParameter("id", UserId);
		Log.i("返回1", UserId);
		Log.i("返回1", file.exists() + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.server.example/WebUser!upload.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.i("返回", responseInfo.result);
							JSONObject json = new JSONObject(responseInfo.result);
							if (json.getBoolean("success")) {
								iv_uploadpic.setImageBitmap(toRoundBitmap(photo));
								UiUtils.ShowToast(PersonalDataActivity.this,
										"头像更新成功");

							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.ShowToast(PersonalDataActivity.this,
								"上传失败，请检查网络!" + msg);
						Log.i("返回1", "上传失败，请检查网络!" + msg);

					}
				});
	}

	/**
	 * 获取验证码网络请求
	 */
	private void getcode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_newphone.getText().toString()
				.trim());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.server.example/WebUser!sms.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if (jsonObject.getBoolean("success")) {// 发送成功
								time.start();// 开始计时

							} else {// 发送失败
								UiUtils.ShowToast(PersonalDataActivity.this,
										jsonObject.getString("message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.ShowToast(PersonalDataActivity.this,
									"获取验证码失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(PersonalDataActivity.this,
								"获取验证码失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * 保存个人信息网络请求
	 */
	private void getShanchangData() {
		// startnet opens the progress state, and every path below calls endnet, including parse
		// errors and network failure.
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", UserId);
		params.addBodyParameter("hideFlag", hideFlag);
		params.addBodyParameter("realName", et_name.getText() + "");
		Log.d("coco", share.getString("shanChangCode", "没有") + "编码："
				+ shanchangcode);
		params.addBodyParameter("shanChangCode", shanchangcode);
		params.addBodyParameter("address", User_addresss);
		params.addBodyParameter("Lon", longitude);
		params.addBodyParameter("Lat", latitude);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.server.example/WebUser!updateUser.action", params
				, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							UiUtils.endnet();
							if (jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(PersonalDataActivity.this,
										"修改成功");
								// finish only asks for the screen to close, so the rest of this
								// callback still runs and the preferences below are still written.
								if (flag != null && flag.equals("1")) {
									finish();
								}
								if (flag != null && flag.equals("6")) {
									Intent intent = new Intent(
											PersonalDataActivity.this,
											MainTabActivity.class);
									startActivity(intent);
									finish();
								}
								// These saved values are what getUserInfo prefers the next time
								// the screen opens, ahead of the cached server JSON.
								ditor.putString("Name", et_name.getText() + "");
								ditor.putString("resIds", type.getText()
										.toString());// 类型
								ditor.putString("shanChangCode", shanchangcode);
								ditor.putString("dizhi", User_addresss
										.trim());
								ditor.putString("lon", longitude);
								ditor.putString("lat", latitude);
								ditor.putString("realName", et_name.getText()
										+ "");
								ditor1.putString("realName", et_name.getText()
										+ "");
								ditor.commit();
								ditor1.commit();
								Log.d("coco", share.getString("shanChangCode",
										"没有") + "编码：" + shanchangcode);
								finish();
							} else {
								UiUtils.ShowToast(PersonalDataActivity.this,
										"修改失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(PersonalDataActivity.this,
									"修改失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(PersonalDataActivity.this,
								"修改失败，请重试");

						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * 修改手机号码网络请求
	 */
	private void getnewphoneData() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", UserId);
		params.addBodyParameter("phone", et_newphone.getText().toString()
				.trim() + "");
		params.addBodyParameter("code", et_code.getText().toString());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.server.example/WebUser!updatePhone.action",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							UiUtils.endnet();
							if (jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(PersonalDataActivity.this,
										"修改成功");

							} else {
								UiUtils.ShowToast(PersonalDataActivity.this,
										jsonObject.get("message").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(PersonalDataActivity.this,
									"修改手机号失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(PersonalDataActivity.this,
								"修改手机号失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * 擅长类型选择对话框
	 */
	public void showCustomDialog(Context context, int layout,
			int windowStyle, boolean cancelable) {
		final Dialog dialog = new Dialog(context, windowStyle);
		dialog.setContentView(layout);
		dialog.setCancelable(true);

		GridView gridview = (GridView) dialog.findViewById(R.id.gridview);
		// 生成动态数组，并且转载数据
		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < resIds.length; i++) {
			Map<String, Object> cell = new HashMap<String, Object>();
			cell.put("imageview", resIds[i]);
			cells.add(cell);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, cells, R.layout.cell,
				new String[] { "imageview" }, new int[] { R.id.imageview2 });
		gridview.setAdapter(adapter);
		// 添加item点击监听器
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				shanchangcode = shanchangid[position];
				shanchangcodename = resIds[position];
				type.setText(resIds[position]);// 类型
				share.getString("resIds", resIds[position]);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Inflates a fresh layout on every call and rebinds et_newphone, et_code and the buttons, so
	 * getcode and getnewphoneData read the dialog shown last.
	 */
	private void showSetPhone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View vw = View.inflate(myContext,
				R.layout.activity_personal_phone, null);
		et_newphone = (EditText) vw.findViewById(R.id.et_newphone);
		et_code = (EditText) vw.findViewById(R.id.et_code);
		bt_getcode = (Button) vw.findViewById(R.id.bt_upgetcode);
		bt_changephone = (Button) vw.findViewById(R.id.bt_changephone);
		bt_canclephone = (Button) vw.findViewById(R.id.bt_canclephone);
		bt_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_newphone.getText().toString().trim().equals("")) {
					Toast.makeText(PersonalDataActivity.this, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (et_newphone.getText().toString().trim()
							.equals(loginphone)) {
						Toast.makeText(PersonalDataActivity.this,
								"请输入新手机号码", Toast.LENGTH_SHORT).show();
					} else {
						// 发送验证码
						getcode();
					}
				}
			}
		});
		// 取消
		bt_canclephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the dialog field at click time; by then it holds the dialog created at the
				// end of this method.
				dialog.dismiss();
			}
		});
		// 确定,修改手机号码
		bt_changephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the number is checked here; an empty code is still sent.
				if (!et_newphone.getText().toString().trim().equals("")) {
					getnewphoneData();
				} else {
					Toast.makeText(PersonalDataActivity.this, "请输入新手机号码",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The dialog is created after the listeners are attached; setView with zero spacing lets
		// the inflated layout fill it.
		dialog = builder.create();
		dialog.setView(vw, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Posts the same updateUser fields as getShanchangData, but shows a toast only on failure and
	 * writes nothing to preferences.
	 */
	public void saveHidelFlag() {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", UserId);
		params.addBodyParameter("hideFlag", hideFlag); // 保存是否展示用户的手机号码
		params.addBodyParameter("realName", et_name.getText() + "");
		params.addBodyParameter("shanChangCode", shanchangcode);
		params.addBodyParameter("address", User_addresss); // 提交位置
		params.addBodyParameter("Lon", longitude);
		params.addBodyParameter("Lat", latitude);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.server.example/WebUser!updateUser.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							UiUtils.endnet();
							if (!jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(PersonalDataActivity.this,
										"出错了，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(PersonalDataActivity.this,
									"出错了，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(PersonalDataActivity.this,
								"出错了，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}
}
