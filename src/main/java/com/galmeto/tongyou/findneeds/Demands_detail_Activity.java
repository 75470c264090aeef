/*
 * Shows one demand's detail. It posts the id from the launching intent to the request lookup
 * endpoint and fills the text views, publisher avatar, first picture and audio control from the
 * parsed JSON. After that it fetches the comment list and records a view-history entry. The bid
 * and favorite buttons take the logged-in user from the "TY" preferences, require a stored real
 * name, and on server success copy the result into the local order-taker and collection databases.
 * Ids and flags set by parseData are shared by all these handlers, and a single MediaPlayer plays
 * the demand's audio until back, home or destroy releases it.
 */
package com.galmeto.tongyou.findneeds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.galmeto.tongyou.adapter.DemandCommentAdapter;
import com.galmeto.tongyou.my.BidDetailActivity;
import com.galmeto.tongyou.my.PersonalDataActivity;
import com.galmeto.tongyou.utils.ToastUtil;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.FragmentPage3;
import com.welvaria.tongyou.LoginActivity;
import com.welvaria.tongyou.MainTabActivity;
import com.welvaria.tongyou.PhotoBrowser;
import com.welvaria.tongyou.R;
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

public class Demands_detail_Activity extends Activity{
	  private DemandCommentAdapter myAdapter;
	protected static final String TAG = "Demands_detail_Activity";
	ImageView backtohome;
	private TextView fayuyin_title;
	private TextView fenlei;
	private ListView demand_commentListView;
	private ImageLoader mImageLoader;
	private ImageView headViewPager;
	private TextView err;
    RelativeLayout ad_view;
	/**
	 * Created with the activity. The back key, the home button, the iv_bmfw_wxfu_back case and
	 * onDestroy each stop, release and null it, and every playback branch tests for null first, so
	 * a released player is never touched again.
	 */
	private MediaPlayer mp = new MediaPlayer();
	/**
	 * URL of the first entry of mp3List, set by parseData; it stays null when the list is "[]".
	 */
	String mp3Path;
	/**
	 * Picture URLs from picList in server order; index 0 is loaded into headViewPager and the
	 * whole list is handed to PhotoBrowser.
	 */
	private ArrayList<String> adlist = new ArrayList<String>();
	Button bt_toubiao;
	private ImageView bt_my_collect;
	ImageView call_phone;
	/**
	 * Profile values read by getUserInfo from the stored user; onclick_toubiao requires all three
	 * to be non-null before it posts a bid.
	 */
	String shanchangcode,dizhi,realname;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	MyOrderTaker o;
	 String lei_name;
		private TextView user_name;
		private TextView phone;
		private TextView tv_content;
		private TextView tv_title;
		private TextView tv_address;
		String sc;
		MyCollectionDBHelper MyCollectionDB;
		MyOrderTakerDBHelper MyOrderTakerDB;
		private TextView no_data_comment;
		private String real_Name;
	@Override
	@SuppressLint("ResourceAsColor") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_detail);
		MyCollectionDB = new MyCollectionDBHelper(this);
		MyOrderTakerDB = new MyOrderTakerDBHelper(this);
		demand_commentListView= (ListView) findViewById(R.id.demand_commentListView);
		backtohome = (ImageView) findViewById(R.id.backtohome);
		no_data_comment = (TextView) findViewById(R.id.no_data_comment);
		init();
        Intent ss=getIntent();
        lei_name = ss.getStringExtra("name");
        // fenlei is bound inside init(), so this line must stay after that call.
        fenlei.setText(lei_name);	
        nendid=ss.getStringExtra("nendid");	
		bt_toubiao = (Button) findViewById(R.id.bt_toubiao);
		bt_my_collect=(ImageView) findViewById(R.id.bt_my_collect);
		call_phone = (ImageView) findViewById(R.id.call_phone);	
		String zuji=ss.getStringExtra("zuji");
		ad_view=(RelativeLayout) findViewById(R.id.ad_view);
		call_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dials whatever text the detail response put into the phone view; getNeedDtail
				// makes this button visible only when that value is not "保密".
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone.getText().toString().trim()));
				startActivity(intent);
			}
		});
		if(shoucang!=null&&shoucang.equals("1")){
			backtohome.setVisibility(View.GONE);
			bt_my_collect.setImageResource(R.drawable.favouritee);
		}
		if(zuji!=null&&zuji.equals("1")){
			backtohome.setVisibility(View.GONE);
			
		}
		err = (TextView) findViewById(R.id.err);
		backtohome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishes this screen and releases the player, then calls finish on each static
				// screen reference. Each call has its own catch, so a null or stale reference does
				// not stop the rest, and MainTabActivity is started last.
				finish();
				if (mp != null) {
					mp.stop();
					mp.release();
					mp = null;
				}
				try {
					ZhaoxuqiuFenlei_Activity.ActivityB.finish();
				} catch (Exception e) {
				}

				try {
					DeliveryManActivity.ActivityC.finish();
				} catch (Exception e) {
				}
				try{
					XiuqiuListActivity.ActivityD.finish();
				}catch (Exception e) {
				}
				try{
					FragmentPage3.frag3.finish();
				}catch (Exception e){
				}
				Intent intent = new Intent(Demands_detail_Activity.this,MainTabActivity.class);
				startActivity(intent);
				
			}
		});
		
		mImageLoader = new ImageLoader(this);
		
		// Issues the detail request now. Its callback runs after onCreate returns, so listData and
		// myAdapter, assigned below, exist by the time getCommentData appends to them.
		getNeedDtail();

		listData = new ArrayList<Comment>();
		myAdapter  = new DemandCommentAdapter(listData, this);
		//获得ListView适配器
				
		demand_commentListView.setAdapter(myAdapter);
		// Loads the stored profile once at start; onResume repeats this.
		getUserInfo();
	}
	
	/**
	 * Posts a view-history record (typeID 1, the demand id as refID, the publisher's user id as
	 * toUserID) for the logged-in user; with no stored user id it only shows a toast. getNeedDtail
	 * calls it after every delivered detail response, whether or not parseData accepted it, and
	 * the success flag read here triggers nothing.
	 */
	private void saveHistoryData() {
		if(getUserID()!=null&&!getUserID().equals("")){
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeID", "1");
		params.addBodyParameter("refID",reffID);//需求ID
		params.addBodyParameter("userID",getUserID());
		params.addBodyParameter("toUserID",touserid);//接收人UserID
		Log.e(TAG, reffID+"===="+getUserID()+"====="+touserid);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				"https://app.demandhub.example/AppViewHistory!insert.action", params,
				new RequestCallBack<String>() {


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonobject = new JSONObject(responseInfo.result.trim());
							if(jsonobject.get("success").toString().equals("true")){
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					
					}

				});
		
		}else{
			UiUtils.ShowToast(Demands_detail_Activity.this, "未登录...");
		}
	}
	/**
	 * Binds the detail views and sets two click handlers that read fields parseData fills later.
	 * The avatar opens BidDetailActivity with the publisher's name, phone, picture, id, speciality
	 * and address, and the cover image opens PhotoBrowser with every collected picture URL.
	 */
	private void init() {
		fenlei = (TextView) findViewById(R.id.fenlei);
		Log.e(TAG, "需求详情"+nendid);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content= (TextView) findViewById(R.id.tv_content);
       tv_address= (TextView) findViewById(R.id.tv_address);
       user_name = (TextView) findViewById(R.id.user_name);
       phone = (TextView) findViewById(R.id.phone);
		fayuyin_title = (TextView) findViewById(R.id.fayuyin_title);

		iv_uploadpic = (ImageView) findViewById(R.id.iv_uploadpic);
		headViewPager = (ImageView) findViewById(R.id.headViewPager);
		iv_uploadpic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(Demands_detail_Activity.this,BidDetailActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("phone", mobile);
				intent.putExtra("pic", picPath);
				intent.putExtra("id", userID);
				// parseData stores the bare shanChangName; the label prefix is added only here.
				intent.putExtra("sc", "擅长："+sc);
				intent.putExtra("ad",ad);
				startActivity(intent);
				
			}
		});
		fayuyin = (ImageView) findViewById(R.id.fayuyin);

		headViewPager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(Demands_detail_Activity.this,
						PhotoBrowser.class);
				i.putStringArrayListExtra("url", adlist);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
	}
	/**
	 * Writes lei_name into the "TY" preferences, then parses the stored "User" JSON from the same
	 * file and takes speciality code, address and real name from its "data" object. Each getString
	 * throws on a missing key, so a partial profile leaves the later fields unchanged (null on the
	 * first call), and the bid path then sends the user to PersonalDataActivity. An empty or
	 * absent "User" string fails to parse and is only logged.
	 */
	private void getUserInfo() {
		share = getSharedPreferences("TY", MODE_PRIVATE);
		ditor = share.edit();
		ditor.putString("lei_name", lei_name);
		ditor.commit();
		Log.d("coco", share.getString("lei_name", "无"));
		try {
			JSONObject json = new JSONObject(share.getString("User", ""));
			JSONObject jsonObj = new JSONObject(json.getString("data"));
			Log.i("tag", jsonObj + "");
			shanchangcode = jsonObj.getString("shanChangCode");
			dizhi = jsonObj.getString("address");
			realname= jsonObj.getString("realName");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}
	/**
	 * Bid button handler with checks in this order. No stored user id opens LoginActivity with
	 * flag "2". An empty "realName" in the "MyInfoRealName" preferences asks through a dialog to
	 * open PersonalDataActivity with flag "1". Missing profile fields open PersonalDataActivity
	 * without a flag. Only then does touBiao post the bid, using requestcode, the demand id from
	 * parseData.
	 */
	public void onclick_toubiao(View view)
	{
 		real_Name = getSharedPreferences("MyInfoRealName", MODE_PRIVATE).getString("realName", "");
		if (getUserID().equals("")) {
			Intent i = new Intent(Demands_detail_Activity.this, LoginActivity.class);
			i.putExtra("flag", "2");
			startActivity(i);
		}else{
			if (real_Name != null && !real_Name.equals("")) {
				getUserInfo();//获取本地存储的个人信息
				if(shanchangcode!=null&&dizhi!=null&&realname!=null){
					String userid = getUserID();
					Log.i("投标", userid);
					touBiao(requestcode, userid);
				}else{
					Intent i = new Intent(Demands_detail_Activity.this,PersonalDataActivity.class);
					startActivity(i);	
				}	
						
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示:");
				builder.setMessage("完善个人资料后才能投标，是否去完善");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

								Intent intent = new Intent(
										Demands_detail_Activity.this,
										PersonalDataActivity.class);
								intent.putExtra("flag","1");
								startActivity(intent);

							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

				builder.create().show();		
			}		
		}
		
		
	}
	/**
	 * Favorite toggle with the same login and real-name gates as bidding, but without the profile
	 * field check. shoucang "1" means the demand is currently saved, so the click removes the
	 * record whose id is in collectFlag; otherwise it saves the demand by nendid.
	 */
	@SuppressLint("ResourceAsColor") public void bt_my_collect(View view){
		 real_Name = getSharedPreferences("MyInfoRealName", MODE_PRIVATE).getString("realName", "");
	    if (getUserID().equals("")) {
			Intent i = new Intent(Demands_detail_Activity.this,
					LoginActivity.class);
			i.putExtra("flag", "2");
			startActivity(i);
		} else {		
			if(real_Name!=null&&!real_Name.equals("")){
				getUserInfo();//获取本地存储的个人信息
				
				String userid = getUserID();
				
				if(shoucang!=null&&shoucang.equals("1")){
					delete(collectFlag);
				}else{
					collectDemand(nendid, userid);
				}
				
				
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示:");
				builder.setMessage("完善个人资料后才能发布，是否去完善");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

								Intent intent = new Intent(
										Demands_detail_Activity.this,
										PersonalDataActivity.class);
								intent.putExtra("flag","1");
								startActivity(intent);

							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

				builder.create().show();

			}
			
		}
	}
	 /**
	  * Removes a favorite on the server by its record id; startnet opens a progress indicator that
	  * both callbacks close with endnet. On success it restores the empty icon, sets shoucang to
	  * "0" and deletes the local row by the same id parsed as an int. collectFlag is not cleared,
	  * but the next click takes the insert branch because shoucang is no longer "1". A server-side
	  * refusal shows the server's own message.
	  */
	 public void delete(String id) {		
			UiUtils.startnet(Demands_detail_Activity.this);
			RequestParams params = new RequestParams();		
			params.addBodyParameter("id", id);
			Log.i("RSDS", id);
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, "https://app.demandhub.example/AppFavorite!deleteByID.action",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject jsonOb;
							try {
								jsonOb = new JSONObject(responseInfo.result.trim());
										
							Log.e("tag", jsonOb.toString() + "");
							UiUtils.endnet();
							// The cast requires success to arrive as a JSON boolean; a string
							// value would throw ClassCastException, which the JSONException catch
							// does not cover.
							if((Boolean)jsonOb.get("success")){						
								ToastUtil.showToast(Demands_detail_Activity.this, "取消收藏成功", Toast.LENGTH_SHORT);													
								bt_my_collect.setImageResource(R.drawable.favourite);
								shoucang="0";
								//删除数据库	

								MyCollectionDB.delete(Integer.parseInt(id), new Handler());
							}else{
								UiUtils.ShowToast(Demands_detail_Activity.this, jsonOb.get("message").toString());
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							UiUtils.endnet();
							UiUtils.ShowToast(Demands_detail_Activity.this,
									"取消收藏记录失败，请重试");

						}

					});
		}

	/**
	 * Demand id from the launching intent; sent to the detail and favorite-insert requests.
	 */
	private String nendid;
	private String title="";
	private String content="";
	private String address="";
	private String name="";
	private String mobile="";
	private  String picPath="";
	/**
	 * reffID and requestcode both hold the detail's "id"; reffID feeds the history and comment
	 * requests, requestcode the bid request.
	 */
	private String reffID;
	private String touserid;
	/**
	 * Top-level bidFlag from the detail response: "0" disables bidding, "2" marks an existing bid,
	 * and any other value leaves the button enabled.
	 */
	private String bidFlag="";
	private List<Comment> listData;
	private String userID;
	/**
	 * Favorite record id that delete sends: first the detail response's "collect" value, then the
	 * new record id after collectDemand succeeds.
	 */
	private String collectFlag="";
	/**
	 * "1" while the demand is saved, "0" after a removal, null until either is set.
	 */
	String shoucang;
	private String requestcode;

	private ImageView fayuyin, iv_uploadpic;
	/**
	 * Loads the demand by nendid and the current user id. On success parseData fills the fields,
	 * and this callback copies them into the views, sets the bid and favorite controls from
	 * bidFlag and collectFlag, starts the avatar download and chains getCommentData. When
	 * parseData rejects the response only a toast appears, and a transport failure skips
	 * saveHistoryData as well.
	 */
	private void getNeedDtail() {
		if (nendid.equals("")) {
			UiUtils.ShowToast(Demands_detail_Activity.this, "数据请求失败!");
		} else {
			UiUtils.startnet(Demands_detail_Activity.this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", nendid);
			params.addBodyParameter("userID", getUserID());
			Log.i("nendid", nendid);
			Log.i("userID", getUserID());
			Log.i("xiuqiudetail", "https://app.demandhub.example/AppRequest!findRequest.action");
	

			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, "https://app.demandhub.example/AppRequest!findRequest.action",
					params, new RequestCallBack<String>() {
						@SuppressLint("ResourceAsColor") @Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							boolean result = parseData(responseInfo.result);
							Log.e("tag111", responseInfo.result+"");
							UiUtils.endnet();
							if (result) {
								
							
							tv_title.setText(title);
							tv_content.setText(content);
							tv_address.setText(address);
							user_name.setText(name);
							phone.setText(mobile);
							if(shoucang!=null&&shoucang.equals("1")){								
								backtohome.setVisibility(View.GONE);
								bt_my_collect.setImageResource(R.drawable.favouritee);
							}
							// A phone value of "保密" keeps the dial button hidden; any other
							// non-null value shows it.
							if(!(mobile==null)&&!mobile.trim().equals("保密")){							 
							call_phone.setVisibility(View.VISIBLE);
							}		
							if (bidFlag.equals("0")) {
								bt_toubiao.setClickable(false);
								bt_toubiao.setBackgroundColor(getResources().getColor(R.color.gray));
							}else if (bidFlag.equals("2")) {
								bt_toubiao.setText("已投标");
								bt_toubiao.setClickable(false);
								bt_toubiao.setBackgroundColor(getResources().getColor(R.color.gray));
							}
							if(collectFlag.equals("1")){
								bt_my_collect.setImageResource(R.drawable.favouritee);
							}
							// An empty picPath, the field's default, skips the avatar download.
							if (!picPath.equals("")) {
								new AscshowheadPhoto(picPath, iv_uploadpic).execute();//加载发布人头像
							}
							// Comments are requested only here, after parseData has set reffID.
							getCommentData();
							
								} else {
									UiUtils.ShowToast(
											Demands_detail_Activity.this,
											"数据请求失败");
								}
							//保存浏览历史数据
							saveHistoryData();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							UiUtils.endnet();
							UiUtils.ShowToast(Demands_detail_Activity.this,
									"获取获取信息失败，请重试");

						}

					});
		}

	}
	
  /**
   * Downloads a bitmap off the main thread with returnBitMap, then masks it into a circle with
   * toRoundBitmap back on the main thread. The uri comes from the constructor, not from execute's
   * arguments. A failed download yields null, and the view keeps its current image.
   */
  class AscshowheadPhoto extends AsyncTask<String, Integer, Bitmap>{
	  private ImageView imageview;
	  private String uri;
	  
	  public AscshowheadPhoto(String uri,ImageView imageview){
		  this.uri = uri;
		  this.imageview = imageview;
	  }
	  
	@Override
	protected Bitmap doInBackground(String... params) {
		return returnBitMap(uri);
	}
	  
	@Override
	protected void onPostExecute(Bitmap result) {
          Bitmap bitmap=toRoundBitmap(result);
          if(bitmap!=null){
              imageview.setImageBitmap(bitmap);	
          }   
	}
  }
  
  /**
   * Blocking HTTP GET whose body is decoded into a bitmap. It returns null for a malformed URL, an
   * I/O error, or data BitmapFactory cannot decode, so it must run off the main thread, as the two
   * tasks do.
   */
  public Bitmap returnBitMap(String url){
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
   * Crops the centre square of side min(width, height) and masks it to a circle. A filled rounded
   * rectangle with radius half the side is drawn first, then SRC_IN keeps bitmap pixels only where
   * that shape is opaque. Example: a 300x200 input gives roundPx 100, clip 50, src (50,0,250,200),
   * dst (0,0,200,200) and a 200x200 output. Null input returns null.
   */
  public Bitmap toRoundBitmap(Bitmap bitmap) {
		
		if (bitmap == null) {

            return null;
        }
		
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        
        if (width <= height) {
            // width / 2 is integer division before widening to float, so an odd side of 201 gives
            // a radius of 100.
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
            // This also truncates: for 301x200, clip is 50, so src spans 201 columns that are
            // scaled into the 200-pixel destination.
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
       
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only this colour's full alpha matters; under SRC_IN the visible colour comes from the
        // bitmap.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the ARGB_8888 canvas to fully transparent, so pixels outside the circle stay
        // transparent after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形

        return output;
    }
  
  
  
  
  /**
   * Same download flow as AscshowheadPhoto, but toRoundBitmap1 returns its input, so the demand's
   * first picture is shown uncropped and unmasked.
   */
  class AscshowheadPhoto1 extends AsyncTask<String, Integer, Bitmap>{
	  private ImageView imageview;
	  private String uri;
	  
	  public AscshowheadPhoto1(String uri,ImageView imageview){
		  this.uri = uri;
		  this.imageview = imageview;
	  }
	  
	@Override
	protected Bitmap doInBackground(String... params) {
		return returnBitMap1(uri);
	}
	  
	@Override
	protected void onPostExecute(Bitmap result) {
          Bitmap bitmap=toRoundBitmap1(result);
          if(bitmap!=null){
              imageview.setImageBitmap(bitmap);	
          }   
	}
  }
  
  /**
   * Same download and decode steps as returnBitMap, with the same null results.
   */
  public Bitmap returnBitMap1(String url){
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
   * Pass-through: no crop or mask is applied.
   */
  public Bitmap toRoundBitmap1(Bitmap bitmap) {
		return bitmap;  
	
    }
	
	/**
	 * Posts a bid on the demand id (callers pass requestcode as nendid) for the given user. On
	 * success the button switches to "已投标" and becomes unclickable, and the returned data object
	 * is copied into a MyOrderTaker row in the local database. A missing key there or a non-JSON
	 * body falls into the catch, which closes the progress indicator and shows a failure toast.
	 */
	private void touBiao(String nendid, String userID) {
		if (nendid.equals("")) {
			UiUtils.ShowToast(Demands_detail_Activity.this, "投标失败!");
		} else {
			UiUtils.startnet(Demands_detail_Activity.this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("userID", userID);
			params.addBodyParameter("requestID", nendid);
			Log.i("idddd", "https://app.demandhub.example/AppRequestBid!insert.action"+"?requestID="+nendid+"&userID="+ userID);
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, "https://app.demandhub.example/AppRequestBid!insert.action", params,
					new RequestCallBack<String>() {
                        @SuppressLint("ResourceAsColor") @Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("投标", responseInfo.result);							
						
						try {
				
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(Demands_detail_Activity.this,
										"投标成功");
								bt_toubiao.setText("已投标");
								bt_toubiao.setClickable(false);
								bt_toubiao.setBackgroundColor(getResources().getColor(R.color.gray));
								JSONObject j=jsonObject.getJSONObject("data");
								Log.i("datat", j.toString());
								Log.i("投标的标题", j.getString("requestTitle"));
								
									o = new MyOrderTaker(
											j.getString("phone"),
											j.getString("PName"),
											j.getString("commentMark"),
											j.getString("status"), 
											j.getString("requestTitle"),
											j.getString("bidDate"), 
											j.getString("picPath"),
											j.getString("CName"),
											j.getString("companyID"), 
											j.getString("requestUserID"),
											j.getString("requestID"), 
											j.getString("realName"),
											j.getString("requestContent"));
									MyOrderTakerDB.insert(o, new Handler());
								
								
								
							} else {
								UiUtils.ShowToast(Demands_detail_Activity.this,
										"投标失败!");
							}
							UiUtils.endnet();
						} catch (Exception e) {
							UiUtils.endnet();
							UiUtils.ShowToast(Demands_detail_Activity.this,
									"投标失败!");
						}
					}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							UiUtils.endnet();
							UiUtils.ShowToast(Demands_detail_Activity.this,
									"投标失败，请重试");
						}

					});
			if (nendid.equals("")) {
				UiUtils.ShowToast(Demands_detail_Activity.this, "投标失败!");
			}
		}
	}

	
		/**
		 * Saves the demand as a favorite (typeID 1, refID nendid). On success it shows the filled
		 * icon, sets shoucang to "1" and stores the new record's "id" from data in collectFlag, so
		 * the next click can delete it. It also builds a MyCollection from the "param" object for
		 * the local database. endnet runs before parsing, so the indicator closes even when the
		 * catch is taken.
		 */
		@SuppressLint("ResourceAsColor") private void collectDemand(String nendid, String userID) {
			UiUtils.startnet(Demands_detail_Activity.this);
			RequestParams params = new RequestParams();// 其实就是键值对
			params.addBodyParameter("userID", userID);
			params.addBodyParameter("typeID", "1");
			params.addBodyParameter("refID", nendid);
			Log.i("收藏url", "https://app.demandhub.example/AppFavorite!insert.action"
					+ "?userID=" + userID + "&typeID=1&" + "refID="
					+ nendid);

			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, "https://app.demandhub.example/AppFavorite!insert.action", params,
					new RequestCallBack<String>() {

						@SuppressLint("ResourceAsColor") @Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							try {
								UiUtils.endnet();
								JSONObject jsonObject = new JSONObject(responseInfo.result);
                                Log.i("ssaaa", responseInfo.result);
								if (jsonObject.getBoolean("success")) {
									UiUtils.ShowToast(Demands_detail_Activity.this,
											"收藏成功");
									bt_my_collect.setImageResource(R.drawable.favouritee);
									shoucang="1";
									
									JSONObject j1=new JSONObject(jsonObject.getString("data"));
									Log.i("jsonssss", j1.toString());
									collectFlag=j1.getString("id");
							    	
							    	JSONObject j=new JSONObject(jsonObject.getString("param"));
							    	MyCollection c=new MyCollection(j.getString("avatalExt"),j.getString("pubDate"),j.getString("status"),
							    			j.getString("registerDate"),j.getString("submitButtonFlag"),j.getString("PName"),j.getString("avatar"),
							    			j.getString("updateDate"),j.getString("info"),j.getString("content"),j.getString("id"),j.getString("picPath"),
							    			j.getString("operID"),j.getString("userID"),j.getString("CName"),j.getString("title"),j.getString("refID"),
							    			j.getString("operName"),j.getString("addDate"),j.getString("realName"),j.getString("typeID"));
							    	MyCollectionDB.insert(c, new Handler());

								} else {
									UiUtils.ShowToast(Demands_detail_Activity.this,
											jsonObject.getString("message"));
								}
							} catch (Exception e) {
								UiUtils.endnet();
								UiUtils.ShowToast(Demands_detail_Activity.this,
										"收藏失败!");
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							UiUtils.endnet();
							UiUtils.ShowToast(Demands_detail_Activity.this,
									"收藏失败，请重试");

						}

					});
	
	}
	
	 /**
	  * Publisher address from the detail data, passed to BidDetailActivity; it is read from the
	  * same key as address.
	  */
	 String ad;
	

	/**
	 * Returns true only when the body is non-empty JSON with success true and every required key
	 * present. Any exception is logged and yields false, and success false falls through to the
	 * last return. It runs inside the HTTP callback on the main thread, which it relies on because
	 * it also changes the audio controls, err and ad_view directly. Fields assigned before a
	 * failing key keep their new values.
	 */
	private boolean parseData(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("success")) {
				JSONObject ob=new JSONObject(jsonObject.getString("data"));
				  sc=ob.getString("shanChangName");
				   ad=ob.getString("address");
				title = ob.get("title").toString();
				content = ob.get("content").toString();
				address= ob.get("address").toString();	
				 name= ob.get("webUserRealName").toString();
				 mobile= ob.get("webUserPhone").toString();
				 picPath= ob.get("webUserPicPath").toString();
				reffID =ob.getString("id");
				touserid =ob.getString("userID");
				bidFlag = jsonObject.get("bidFlag").toString();
				userID = ob.getString("userID");
				collectFlag=jsonObject.get("collect").toString();
				// Any collect value other than "0" is treated as an existing favorite record id:
				// "57" sets shoucang to "1", and a later click sends 57 to delete.
				if(!collectFlag.equals("0")){
					shoucang="1";					
				}
				
				requestcode=ob.get("id").toString();				
				// optString returns "" when mp3List is absent. That is not "[]", so the else
				// branch parses "" as an array, which throws and makes parseData return false.
				if (jsonObject.optString("mp3List").equals("[]")) {
					fayuyin.setClickable(false);
					fayuyin_title.setText("无音频数据");
					fayuyin_title.setClickable(false);
				} else {
					JSONArray mp3 = new JSONArray(
							jsonObject.optString("mp3List"));
					// Only the first audio file is used.
					mp3Path = mp3.optJSONObject(0).optString("filePath");
					fayuyin.setVisibility(View.VISIBLE);

				}

				if (!jsonObject.optString("picList").equals("[]")) {
					JSONArray picList = new JSONArray(
							jsonObject.optString("picList"));
					for (int i = 0; i < picList.length(); i++) {
						JSONObject ob1 = picList.optJSONObject(i);
						// adlist is empty beforehand, so add(i, ...) places each path at index i
						// in server order.
						adlist.add(i,
								ob1.optString("filePath"));
					}
					
					// Only the first picture is downloaded for the header; the others reach the
					// user only through PhotoBrowser.
					if (!TextUtils.isEmpty((adlist.get(0)))) {
						Log.i("图片地址哦", adlist.get(0));
						new AscshowheadPhoto1(adlist.get(0), headViewPager).execute();//加载第一张图片
					}
				} else {
					err.setVisibility(View.VISIBLE);
					ad_view.setVisibility(View.GONE);
				}
			
				return true;
			}
		} catch (Exception e) {
			Log.i("需求详情", e.toString());
			return false;
		}
		return false;
	}

	/**
	 * Fetches comments by reffID, so it must run after parseData. Each item becomes a Comment
	 * appended to listData with commentDate cut to its first 10 characters, and the adapter is
	 * notified once after the loop. listData is not cleared first. An empty array leaves
	 * no_data_comment visible, and success false or a transport failure shows a toast.
	 */
	public void getCommentData()
	{
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("requestID", reffID);
		Log.e(TAG, getUserID());
		http.send(HttpMethod.POST,
				"https://app.demandhub.example/AppRequestComment!findByRequestID.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 成功
					 JSONObject jsonOb;
						try {
	
							jsonOb = new JSONObject(responseInfo.result.trim());
	   				Log.i("coco", jsonOb+"");
	   				if((Boolean)jsonOb.get("success")){	
							JSONArray jsonArray=jsonOb.getJSONArray("data");
							if(jsonArray.length()!=0){
								no_data_comment.setVisibility(View.GONE);						
							for(int i = 0; i<jsonArray.length(); i++){
								JSONObject ob=jsonArray.getJSONObject(i);
								
								String name = ob.getString("webUserName");
								String content =ob.getString("content");								
								String date =ob.getString("commentDate");
                                String  webUserPicPath = ob.getString("webUserPicPath");
								String commentTime =date.substring(0, 10);								  
								String userid = ob.getString("userID");
								String recuserid= ob.getString("requestUserID");
								Comment co = new Comment(name, content, 
										commentTime, webUserPicPath,userid,recuserid);
 								Log.e("erererer" ,co.toString());
								
								listData.add(co);
								}
							myAdapter.notifyDataSetChanged();
							} 
														
							} else {
								Toast.makeText(Demands_detail_Activity.this, "获取评价信息失败", Toast.LENGTH_SHORT)
								.show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(Demands_detail_Activity.this, "获取评价信息失败", Toast.LENGTH_SHORT)
								.show();

					}

				});
	}
	
	/**
	 * Releases the player if a back or home path has not already done so; the null check keeps it
	 * from being released twice.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	/**
	 * Reads the user id from data.id of the "User" JSON in the "TY" preferences. It returns ""
	 * when nothing is stored, when success is false, or on any parse error, which is why callers
	 * test for "" to detect a logged-out user.
	 */
	private String getUserID() {
		String userid = "";
		String userinfo = getSharedPreferences("TY", MODE_PRIVATE)
				.getString("User", "");
		if (!TextUtils.isEmpty(userinfo)) {
			try {
				JSONObject jsonObject = new JSONObject(userinfo);
				if (jsonObject.getBoolean("success")) {
					JSONObject ob = new JSONObject(
							jsonObject.getString("data"));
					userid = ob.get("id").toString();
				}
			} catch (Exception e) {
			}
		}
		return userid;
	}

	/**
	 * Dispatches by view id: the back icon finishes and releases the player, and the audio icon
	 * and its label both toggle playback of mp3Path through identical branches.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			this.finish();
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
			break;
			
		
		case R.id.fayuyin_title:
			// A playing track is stopped. Otherwise the player is reset, given mp3Path, prepared
			// and started on a new thread, because prepare() blocks until the source is buffered.
			// The label and the completion listener are set on the main thread right away, before
			// playback has begun.
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
					fayuyin_title.setText("语音播报");
				} else {
					final MediaPlayer player = mp;
					new Thread() {
						public void run() {
							try {
								// reset() returns a stopped or finished player to the idle state,
								// the only state in which setDataSource is allowed.
								player.reset();// 重置为初始状态
								player.setDataSource(mp3Path);// 指定音频文件路径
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
								player.prepare();// 缓冲
								player.start();// 播放
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}.start();
					fayuyin_title.setText("正在收听...");
					// 设置播放结束监听
					mp.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							fayuyin_title.setText("点击收听");
						}
					});
				}
			}
			break;
		// Same toggle as the fayuyin_title case, reached from the icon itself.
		case R.id.fayuyin:
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
					fayuyin_title.setText("语音播报");
					
				} else {
					final MediaPlayer player = mp;
					new Thread() {
						public void run() {
							try {
								player.reset();// 重置为初始状态
								player.setDataSource(mp3Path);// 指定音频文件路径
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
								player.prepare();// 缓冲
								player.start();// 播放
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						};
					}.start();
					fayuyin_title.setText("正在收听...");
					// 设置播放结束监听
					mp.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							fayuyin_title.setText("点击收听");
						}
					});
				}
			}
			break;
		}
	}

	/**
	 * On the first back-key event, without repeats, the player is released and the activity
	 * finishes; the method returns false for every key, back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
}
