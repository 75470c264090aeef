/*
 * Shows the signed-in user's profile page. It reads the cached user JSON and avatar path from the
 * private "TY" preferences, fills the name, phone and avatar views, and sends each tapped row to
 * another activity. Changing the avatar is a chain of activity results: a gallery pick (code 1) or
 * a camera capture (code 2) leads to a 1:1 crop (code 3), whose output file is uploaded with the
 * user id. On success the server's path is stored under "picPath" and a rounded copy is shown and
 * saved as ico.png. Logging out clears the preferences, stops push and deletes the local database.
 */
package com.welvaria.tongyou;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.my.AdviceFeedbackActivity;
import com.galmeto.tongyou.my.MyCollectListActivity;
import com.galmeto.tongyou.my.MyDemandListActivity;
import com.galmeto.tongyou.my.MyFootprintListActivity;
import com.galmeto.tongyou.my.MyReceivingListActivity;
import com.galmeto.tongyou.my.PersonalDataActivity;
import com.galmeto.tongyou.my.VersionIntroduceActivity;
import com.galmeto.tongyou.utils.UiUtils;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import db.DB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view registered in init and dispatches in onClick by view
 * id.
 */
public class FragmentPage4 extends Fragment implements View.OnClickListener {

	/**
	 * Absolute camera output path under a hidden .temp folder. It is set by initData and read
	 * again when the camera result (code 2) is sent to the crop step.
	 */
	private String ImageName = "";
	private static final String TAG = null;
	FrameLayout personaldata, changecode, advicefeedback, versionintroduce,
			wode_btn_tuichu, fl_xiaomishu, fl_jingjiren;
	LinearLayout my_demand, my_recceiving, mycollect, myfootprint;
	ImageView iv_uploadpic, set, ico1, ico2;
	public static Activity frag4;
	/**
	 * The editor belongs to the "TY" preferences. It writes picPath after an upload and clears
	 * every key on logout.
	 */
	SharedPreferences.Editor ditor;
	SharedPreferences share;
	private ImageLoader mImageLoader;
	/**
	 * Crop output file. initData gives it a fresh name on each avatar tap, and setPicToView
	 * uploads this same file after cropping.
	 */
	private File sdcardTempFile;
	String path = "";
	private LayoutInflater inflater;
	/**
	 * Bitmap returned inline by the crop activity; it is rounded and shown only after the upload
	 * reports success.
	 */
	public Bitmap photo;
	/**
	 * UserId comes from the cached user JSON and is sent as the id field of the avatar upload.
	 */
	String UserId, picPath, realName;
	private TextView tv_name, tv_phone;
	FrameLayout shareto;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		final View view = inflater.inflate(R.layout.activity_my, null);
		frag4 = getActivity();
		iv_uploadpic = (ImageView) view.findViewById(R.id.iv_uploadpic);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		ico1 = (ImageView) view.findViewById(R.id.ico1);
		ico2 = (ImageView) view.findViewById(R.id.ico2);
		init(view);// 初始化界面
		// 获取sharedpreferences文件。
		share = getActivity().getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		// Must run after share is assigned, because getUserInfo reads every value from it.
		getUserInfo();
		// 获取用户头像
		Bitmap bm = BitmapFactory.decodeFile(getActivity()
				.getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/ico.png");
		// Any ico.png saved by an earlier toRoundBitmap call is shown at once, before
		// getUserInfo's network copy arrives.
		File f = new File(getActivity().getApplicationContext().getFilesDir()
				.getAbsolutePath() + "/ico.png");
		Log.i("file", f.exists() + "");
		if (f.exists()) {
			iv_uploadpic.setImageBitmap(bm);
		}
		mImageLoader = new ImageLoader(getActivity());
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("ffffs", "1111");
		// Only the presence of these marker keys is checked, not their values. state1 swaps in the
		// d_ demand icon, state2 the d_ receiving icon, and with neither key both plain icons are
		// shown.
		if (share.contains("state1")) {
			ico2.setImageResource(R.drawable.wodejiedan);
			ico1.setImageResource(R.drawable.d_wodexuqiu);
			Log.i("1", "1");
		} else if (share.contains("state2")) {
			ico2.setImageResource(R.drawable.d_wodejiedan);
			ico1.setImageResource(R.drawable.wodexuqiu);
			Log.i("2", "2");
		} else {
			ico2.setImageResource(R.drawable.wodejiedan);
			ico1.setImageResource(R.drawable.wodexuqiu);
			Log.i("3", "3");
		}
		// Reloaded on each resume, so values written to the preferences while another screen was
		// open appear on return.
		getUserInfo();
	}

	/**
	 * iv_uploadpic is found in onCreateView before init runs, which is why it can be registered
	 * here along with the rows found below.
	 */
	private void init(final View view) {
		my_demand = (LinearLayout) view.findViewById(R.id.my_demand);
		my_recceiving = (LinearLayout) view.findViewById(R.id.my_recceiving);
		myfootprint = (LinearLayout) view.findViewById(R.id.myfootprint);
		personaldata = (FrameLayout) view.findViewById(R.id.personaldata);
		changecode = (FrameLayout) view.findViewById(R.id.changecode);
		advicefeedback = (FrameLayout) view.findViewById(R.id.advicefeedback);
		versionintroduce = (FrameLayout) view
				.findViewById(R.id.versionintroduce);
		mycollect = (LinearLayout) view.findViewById(R.id.mycollect);
		shareto = (FrameLayout) view.findViewById(R.id.shareto);
		shareto.setOnClickListener(this);
		my_demand.setOnClickListener(this);
		my_recceiving.setOnClickListener(this);
		myfootprint.setOnClickListener(this);
		personaldata.setOnClickListener(this);
		changecode.setOnClickListener(this);
		advicefeedback.setOnClickListener(this);
		versionintroduce.setOnClickListener(this);
		mycollect.setOnClickListener(this);
		wode_btn_tuichu = (FrameLayout) view.findViewById(R.id.wode_btn_tuichu);
		wode_btn_tuichu.setOnClickListener(this);
		iv_uploadpic.setOnClickListener(this);

		fl_xiaomishu = (FrameLayout) view.findViewById(R.id.fl_xiaomishu);
		fl_xiaomishu.setOnClickListener(this);

		fl_jingjiren = (FrameLayout) view.findViewById(R.id.fl_jingjiren);
		fl_jingjiren.setOnClickListener(this);

		set = (ImageView) view.findViewById(R.id.set);
		set.setOnClickListener(this);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		try {
			// "User" must hold a JSON object whose "data" member has id, phone and realName.
			// getString yields text for either a nested object or a JSON string, and that text is
			// parsed again. If "User" is absent or malformed, the JSONException is printed and no
			// view changes.
			JSONObject json = new JSONObject(share.getString("User", ""));
			JSONObject jsonObj = new JSONObject(json.getString("data"));
			UserId = jsonObj.getString("id");
			picPath = share.getString("picPath", "") + "";
			Log.i("picPath", picPath);
			Log.i("coco", jsonObj.getString("realName"));
			// 加载用户头像
			if (!TextUtils.isEmpty(picPath)) {
				new AscshowheadPhoto(picPath, iv_uploadpic).execute();
			}
			// 显示用户名与手机号
			try {
				tv_phone.setText(jsonObj.getString("phone"));
				// A realName saved in preferences overrides the one in the JSON. "不" is only the
				// default that marks the key as absent, so a stored value equal to it is treated
				// as absent too.
				if (!share.getString("realName", "不").equals("不")) {
					tv_name.setText(share.getString("realName", "不可能"));
				} else {
					tv_name.setText(jsonObj.getString("realName"));
				}
				realName = jsonObj.getString("realName");
			} catch (Exception e) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_uploadpic:
			// Fresh temp paths are made before the picker dialog, so each capture and crop in this
			// round uses new file names.
			initData();
			ShowPickDialog();
			break;
		case R.id.set:
			Intent intent1 = new Intent(getActivity(), SetActivity.class);
			startActivity(intent1);
			break;// 设置
		case R.id.my_demand:
			Intent intent2 = new Intent(getActivity(),
					MyDemandListActivity.class);
			startActivity(intent2);
			break;// 我的需求
		case R.id.my_recceiving:
			Intent intent3 = new Intent(getActivity(),
					MyReceivingListActivity.class);
			startActivity(intent3);
			break;// 我的接单
		case R.id.mycollect:
			Intent intent6 = new Intent(getActivity(),
					MyCollectListActivity.class);
			startActivity(intent6);
			break;// 我的收藏
		case R.id.myfootprint:
			Intent intent5 = new Intent(getActivity(),
					MyFootprintListActivity.class);
			startActivity(intent5);
			break;// 我的足迹
		case R.id.personaldata:
			Intent intent7 = new Intent(getActivity(), PersonalDataActivity.class);
			startActivity(intent7);
			break;// 个人资料
		case R.id.changecode:
			Intent intent8 = new Intent(getActivity(), ForgetActivity.class);
			startActivity(intent8);
			break;// 修改密码
		case R.id.fl_xiaomishu:

			// The phone number shown in tv_phone is trimmed and appended as is as the Tel query
			// value. XmsWebActivity receives the full URL under the "id" extra.
			String xurl = "http://xms.host.example/APPLogin/TYSLogin?Tel="
					+ tv_phone.getText().toString().trim();

			Intent intent = new Intent(getActivity(), XmsWebActivity.class);
			intent.putExtra("id", xurl);

			startActivity(intent);
			break;
		case R.id.fl_jingjiren:
			// Uses the same web activity and "id" extra as above, but with a fixed URL.
			Intent in = new Intent(getActivity(), XmsWebActivity.class);
			in.putExtra("id",
					"https://app.host.example/wap/Agent!index.action?type=app");
			startActivity(in);
			break;

		case R.id.shareto:
			Intent intent11 = new Intent(getActivity(), Share.class);
			startActivity(intent11);
			break;
		case R.id.advicefeedback:
			Intent intent9 = new Intent(getActivity(),
					AdviceFeedbackActivity.class);
			startActivity(intent9);
			break;// 意见反馈
		case R.id.versionintroduce:
			Intent intent10 = new Intent(getActivity(),
					VersionIntroduceActivity.class);
			startActivity(intent10);
			break;// 版本简介
		case R.id.wode_btn_tuichu:
			initData();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示：");
			builder.setMessage("确认退出当前账号吗？");
			// The confirm label is bound to the negative button slot, and that handler performs
			// the logout. The positive slot carries the cancel label and does nothing.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// clear removes every key in "TY": User, picPath, realName and the state
					// markers alike.
					ditor.clear();
					ditor.commit();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("TC", "TC_3");
					// LoginActivity is started before the host activity finishes, so a screen is
					// already queued when this one closes.
					startActivity(intent);
					JPushInterface.stopPush(getActivity());
					DB d = new DB(getActivity());
					d.deleteDatabase(getActivity());
					getActivity().finish();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create();
			builder.show();
			break;
		default:
			break;
		}
	}

	/**
	 * This download blocks, so it is meant for AscshowheadPhoto.doInBackground, not the UI thread.
	 * It returns null when an IOException occurs or when BitmapFactory cannot decode the stream.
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
	 * 圆角化头像
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// A failed download arrives here as null and passes straight through, which is why
		// onPostExecute checks the result.
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// The square side is the shorter dimension. A portrait 80x120 image keeps its top 80x80. A
		// landscape 120x80 image gets clip = 20, source x 20..100, output 80x80. roundPx uses
		// integer division, so an 81-pixel side gives radius 40.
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
		// Output is square, because the branch above reassigned width or height to the shorter
		// side.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);// 设置画笔无锯齿
		canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
		paint.setColor(color);
		// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// With a radius of half the side, the rounded rectangle is a full circle. SRC_IN then
		// keeps source pixels only where that circle was drawn, so the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
		canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

		// 圆角后保存头像到本地
		FileOutputStream out = null;
		File f = null;
		try {
			f = new File(getActivity().getApplicationContext().getFilesDir()
					.getAbsolutePath(), "ico.png");
		} catch (Exception e) {

		}
		Log.i("tag", "tag111");
		// The old ico.png is removed and the new PNG is written (PNG ignores the quality value).
		// Every avatar rounded here, downloaded or freshly uploaded, replaces the local copy.
		if (f != null) {
			if (f.exists()) {
				f.delete();
			}
		}
		try {
			out = new FileOutputStream(f);
			output.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return output;
	}

	private void ShowPickDialog() {
		// A gallery pick uses request code 1 and a camera capture uses code 2. Both return through
		// onActivityResult, which forwards them to startPhotoZoom.
		new AlertDialog.Builder(getActivity())
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");

						startActivityForResult(intent, 1);

					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// 判断存储卡是否可以用，可用进行存储
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							onTakePhotoClick();
						} else {
							Toast.makeText(getActivity(), "内存卡不存在!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}).show();

	}

	// 启动照相功能
	private void onTakePhotoClick() {
		// ImageName must already hold a path from initData; mkdirs creates the .temp folder if it
		// is absent.
		File file = new File(ImageName);
		file.getParentFile().mkdirs();

		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file instead of returning it in the result
		// intent. That is why code 2 reads ImageName rather than data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 2);
	}

	// 初始化数据
	private void initData() {
		// The crop file sits in the external storage root and is named by
		// SystemClock.currentThreadTimeMillis. The camera file uses wall-clock milliseconds under
		// .temp.
		sdcardTempFile = new File((Environment.getExternalStorageDirectory()
				.getAbsolutePath())
				+ "/",
				"tmp_pic_"
						+ SystemClock.currentThreadTimeMillis()
						+ ".jpg");

		ImageName = Environment.getExternalStorageDirectory().getPath() + "/"
				+ ".temp" + "/" + String.valueOf(System.currentTimeMillis())
				+ ".jpg";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Codes 1 and 2 continue only on RESULT_OK. Code 3 continues whenever data is non-null,
		// whatever resultCode is.
		switch (requestCode) {
		case 1:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			try {
				// A gallery result carries the picked image's content URI in data.
				startPhotoZoom(data.getData());
			} catch (Exception e) {

			}
			break;
		case 2:
			if (resultCode != Activity.RESULT_OK) {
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
				try {
					// Exceptions from the crop result or the upload setup are swallowed, so the
					// avatar simply stays unchanged.
					setPicToView(data);
				} catch (Exception e) {

				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests a square crop scaled to 100x100 and asks for it twice: written to sdcardTempFile
	 * and returned inline as "data". The result comes back as request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", Uri.fromFile(sdcardTempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		// Both crop outputs are used: the inline bitmap becomes photo for display, and the file at
		// sdcardTempFile is what gets uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");

			// 上传头像修改
			File file = new File(sdcardTempFile.getAbsolutePath());
			Log.i("Content", file + "...");
			getPicData(file);
		}

	}

	private void getPicData(final File file) {
		// Sends a multipart POST with the file as myUpload and the user id as id. The progress
		// shown by startnetpic is ended by endnet on each callback branch: success, JSON error and
		// network failure.
		UiUtils.startnetpic(getActivity());
		RequestParams params = new RequestParams();
		params.addBodyParameter("myUpload", file);
		params.addBodyParameter("id", UserId);
		Log.i("返回1", UserId);
		Log.i("返回1", file.exists() + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.host.example/WebUser!upload.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.i("返回", responseInfo.result);
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							UiUtils.endnet();

							// On success, the server's "data" value replaces picPath, so the next
							// getUserInfo downloads the new avatar, and the uploaded crop file is
							// deleted. When success is false, the old avatar stays and no message
							// appears.
							if (jsonObject.getBoolean("success")) {
								// toRoundBitmap also rewrites ico.png, which keeps the local copy
								// in step with the upload.
								iv_uploadpic.setImageBitmap(toRoundBitmap(photo));
								ditor.putString("picPath", jsonObject
										.getString("data")
										+ "");
								ditor.commit();
								UiUtils.ShowToast(getActivity(), "头像更新成功");
								file.delete();
							}
						} catch (JSONException e) {
							UiUtils.endnet();
							UiUtils.ShowToast(getActivity(), "上传失败，请检查网络!");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(getActivity(), "上传失败，请检查网络!");
						Log.i("返回1", "上传失败，请检查网络!");
					}
				});
	}

	/**
	 * Downloads the avatar in doInBackground and rounds it on the UI thread in onPostExecute. The
	 * arguments to execute are ignored; the uri given to the constructor is used instead.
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
			// toRoundBitmap returns null for a failed download, so the view keeps whatever it
			// showed before.
			Bitmap bitmap = toRoundBitmap(result);
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			}
		}
	}
}
