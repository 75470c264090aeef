/*
 * Shows a list of MyOrder demand entries, each row with a set of labels and buttons chosen by the
 * entry's status code. The constructor reads the user's real name from the TY shared preferences
 * once; getView puts that name on every row and passes it on when a row is opened. Row buttons
 * open the edit screen, the detail screen or the score screen. The revoke button, after a dialog,
 * goes through UpData, which posts the new status and on success updates the local order database,
 * drops the row and refreshes the list. Row images are decoded off the UI thread by
 * AscshowheadPhoto and cropped to a circle by toRoundBitmap.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.my.ScoreActivity;
import com.galmeto.tongyou.publishneeds.Pub_Demands_Activity;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.DemandAffirmActivity;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyOrder;

import db.MyCollectionDBHelper;
import db.MyOrderDBHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的需求
 */
public class MyDemandAdapter extends BaseAdapter {
	MyCollectionDBHelper MyCollectionDB;
	private List<MyOrder> map;
	private Context mcontext;
	SharedPreferences share,sp;
	SharedPreferences.Editor ditor;
	int po;
	
	private ArrayList viewList = new ArrayList();
	private ArrayList bitmapList = new ArrayList();
	
	/**
	 * Stays empty if any step of getUserInfo throws; the same value is shown on every row.
	 */
	String webUserRealName="";

	public MyDemandAdapter(List<MyOrder> map, Context mcontext) {
		this.map = map;
		this.mcontext = mcontext;
		// Runs once per adapter, so a name stored later only appears after a new adapter is built.
		getUserInfo();
	}
	
	// 获取存储的登录信息
	private void getUserInfo() {
		try {
			share = mcontext.getSharedPreferences("TY",Context.MODE_PRIVATE);
			ditor=share.edit();
			ditor.commit();
			// The User preference holds JSON whose data field is itself a JSON string, hence the
			// two parses; a missing or malformed User entry throws here, before realName is
			// checked, so the name stays empty even when realName is stored.
			JSONObject json = new JSONObject(share.getString("User", ""));
			String str = json.getString("data");
			JSONObject jsonObj;
			jsonObj = new JSONObject(str);
			// A stored realName that differs from the 不 default takes priority; otherwise the name
			// inside the parsed data object is used.
			if (!share.getString("realName", "不").equals("不")) {
				webUserRealName = share.getString("realName","不可能");
			} else {
				webUserRealName = jsonObj.getString("realName");
			}

		} catch (Exception e) {
		}

	}

	@Override
	public int getCount() {
		return map == null ? 0 : map.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list counts as empty, and getItem then returns the boxed Integer 0 rather than a
		// MyOrder.
		return map == null ? 0 : map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so listeners are always bound to this call's
		// position.
		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.item_task, null);
		final ImageView articleImg = (ImageView) view.findViewById(R.id.articleImg);
		final TextView createTime = (TextView) view.findViewById(R.id.createTime);
		final TextView articleTitle = (TextView) view.findViewById(R.id.articleTitle);
		final TextView articleContent = (TextView) view.findViewById(R.id.articleContent);
		final TextView name = (TextView) view.findViewById(R.id.name);
		
		final Button bt_pubstate = (Button) view.findViewById(R.id.bt_pubstate);
		final Button bt_pubstate2 = (Button) view.findViewById(R.id.bt_pubstate2);
		final LinearLayout Views = (LinearLayout) view.findViewById(R.id.Views);//查看
		
		final Button bt_editstate = (Button) view.findViewById(R.id.bt_editstate);//编辑
		// Each getter is read in its own try, so a null value leaves that extra as an empty
		// string; the category extra is built without a guard, and Java string concatenation turns
		// a null part into the text null.
		bt_editstate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String id = "";
				String title = "";
				String content = "";
				String Place = "";
				String Lat = "";
				String Lon = "";

				String requestCode = "";
				try {
					id = map.get(position).getId()
							.toString();
				} catch (Exception e) {
				}
				try {
					requestCode = map.get(position).getRequestCode()
							.toString();
				} catch (Exception e) {
				}
				try {
					content = map.get(position).getContent()
							.toString();
				} catch (Exception e) {
				}
				try {
					title = map.get(position).getTitle().toString();
				} catch (Exception e) {
				}
				try {
					Place = map.get(position).getAddress().toString();
				} catch (Exception e) {
				}
				try {
					Lat = map.get(position).getLat().toString();
				} catch (Exception e) {
				}
				try {
					Lon = map.get(position).getLon().toString();
				} catch (Exception e) {
				}
				Intent intent = new Intent(mcontext,
						Pub_Demands_Activity.class);
				// The request code travels under the key id, and the record id under articleId.
				intent.putExtra("id", requestCode);
				intent.putExtra("articleId", id);
				intent.putExtra("articleContent", content);
				intent.putExtra("articleTitle", title);
				intent.putExtra("Place", Place);
				intent.putExtra("Lat", Lat);
				intent.putExtra("Lon", Lon);
				intent.putExtra("name", map.get(position).getCategoryBigName() + "-" + map.get(position).getCategoryName());
				mcontext.startActivity(intent);
		
			}
		});
		final Button bt_editstate2 = (Button) view.findViewById(R.id.bt_editstate2);//撤销
		final Button bt_editstate3 = (Button) view.findViewById(R.id.bt_editstate3);//服务评价
		
		final TextView tv_finalstate = (TextView) view.findViewById(R.id.tv_finalstate);//待确认
		final TextView tv_finalstate2 = (TextView) view.findViewById(R.id.tv_finalstate2);//报价中
		final TextView tv_finalstate3 = (TextView) view.findViewById(R.id.tv_finalstate3);//已完成
		final TextView tv_finalstate4 = (TextView) view.findViewById(R.id.tv_finalstate4);//已成交
		final TextView tv_finalstate5 = (TextView) view.findViewById(R.id.tv_finalstate5);//已撤销
		
		Views.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d("coco","***********"+position);
				String requestcode="";//需求编号
			    // The request code, category names, address, picture and phone are guarded here (a
			    // null gives ""). The other getters must return non-null, or the click throws.
			    String bigname=map.get(position).getCategoryBigName()==null?"":map.get(position).getCategoryBigName();//服务大类名称
				String smallname =map.get(position).getCategoryName()==null?"":map.get(position).getCategoryName();//小类名称
				try {
					requestcode=map.get(position).getRequestCode().toString();//需求编码
				} catch (Exception e) {
				}
				
				String needid =map.get(position).getId().toString();//需求ID
				String title =map.get(position).getTitle().toString();//需求标题
				String content =map.get(position).getContent().toString();//需求详情
				String address =map.get(position).getAddress()==null?"":map.get(position).getAddress();//服务地址
				String requeststatus =map.get(position).getStatus().toString();//需求状态
				
				Intent intent =new Intent(mcontext,DemandAffirmActivity.class);
			
				intent.putExtra("needid", needid);
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				intent.putExtra("address", address);
				intent.putExtra("requeststatus", requeststatus);
				
				intent.putExtra("requestcode", requestcode);//需求编号
				intent.putExtra("bigname", bigname);//服务大类名称
				intent.putExtra("smallname", smallname);//小类名称
				intent.putExtra("lei_name", bigname+"-"+smallname);//大类-小类名称
				
				// The name comes from preferences, not from the row, so every row sends the same
				// publisher name.
				intent.putExtra("webUserRealName", webUserRealName);//发布人名
				intent.putExtra("webUserPicPath", map.get(position).getWebUserPicPath()==null?"":map.get(position).getWebUserPicPath());//发布人头像
				intent.putExtra("webUserPhone", map.get(position).getWebUserPhone()==null?"":map.get(position).getWebUserPhone());//发布者电话
				intent.putExtra("userID", map.get(position).getUserID().toString());//需求用户ID
				mcontext.startActivity(intent);
			}
		});
		
		//撤销
		bt_editstate2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Confirming calls UpData with status 850 and this row's position; the other
				// button only lets the dialog close.
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setTitle("提示：");
				builder.setMessage("确认撤销该需求吗？");
				
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// position is the index captured when this row was drawn, and UpData later
						// removes the list item at that index.
						UpData("850", map.get(position).getId().toString(),position);//ID
					}
				});

				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create();
				builder.show();
			}
		});
		
		//服务评价
		bt_editstate3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						// Opens the score screen with no extras, so it is not told which demand
						// the row holds.
						Intent intent = new Intent(mcontext,ScoreActivity.class);
						mcontext.startActivity(intent);
				
					}
				});
		
		
		
		try {
			// The path is always ico.png in the app's files directory, the same for every row, so
			// each row starts its own decode of that one file; the isEmpty check passes because
			// the string always ends in /ico.png.
			String img = mcontext.getApplicationContext()
					.getFilesDir()
					.getAbsolutePath()
					+ "/ico.png";
			if (!TextUtils.isEmpty(img)) {
                new AscshowheadPhoto(img,articleImg).execute();
			}
		} catch (Exception e) {
		}

		try {
			// The stored date must match yyyy-MM-dd HH:mm:ss for parse to succeed, and only the
			// day part is shown; on a parse failure createTime keeps its layout text.
			String time = map.get(position).getPubDate().toString();
			// 创建一个SimpleDateFormat用于输入日期
			SimpleDateFormat input = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = input.parse(time);
			// 创建一个SimpleDateFormat用于输出日期
			DateFormat output = new SimpleDateFormat(
					"yyyy-MM-dd");
			String str1 = output.format(date);
			createTime.setText(str1);
		} catch (Exception e) {
		}

		try {
			articleTitle.setText(map.get(position).getTitle()
					.toString());
		} catch (Exception e) {
		}

		try {
			name.setText(webUserRealName);
		} catch (Exception e) {
		}

		//状态判断(847)
		try {
			// Status 847 shows tv_finalstate and the revoke button, and writes the bid count into
			// bt_pubstate2, whose visibility is left as inflated; an empty count displays 0, while
			// a null count throws into the catch after the visibility settings are already
			// applied.
			if(map.get(position).getStatus().toString().equals("847")){
				tv_finalstate.setVisibility(View.VISIBLE);
				tv_finalstate2.setVisibility(View.GONE);
				tv_finalstate3.setVisibility(View.GONE);
				tv_finalstate4.setVisibility(View.GONE);
				tv_finalstate5.setVisibility(View.GONE);
				bt_editstate.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.GONE);
				bt_editstate2.setVisibility(View.VISIBLE);
				bt_pubstate.setVisibility(View.GONE);
				if(map.get(position).getBidNum().toString().equals("")){
					bt_pubstate2.setText("0");
				}else{
					bt_pubstate2.setText(map.get(position).getBidNum().toString());
				}
			}else if(map.get(position).getStatus().toString().equals("846")){//(846)
				tv_finalstate.setVisibility(View.GONE);
				tv_finalstate2.setVisibility(View.VISIBLE);
				tv_finalstate3.setVisibility(View.GONE);
				tv_finalstate4.setVisibility(View.GONE);
				tv_finalstate5.setVisibility(View.GONE);
				bt_editstate.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.GONE);
				bt_editstate2.setVisibility(View.GONE);
				bt_pubstate.setVisibility(View.VISIBLE);
				bt_pubstate2.setVisibility(View.GONE);
			}else if(map.get(position).getStatus().toString().equals("849")){//已完成(849)
				tv_finalstate.setVisibility(View.GONE);
				tv_finalstate2.setVisibility(View.GONE);
				tv_finalstate3.setVisibility(View.VISIBLE);
				tv_finalstate4.setVisibility(View.GONE);
				tv_finalstate5.setVisibility(View.GONE);
				
				bt_editstate.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.GONE);
				bt_editstate2.setVisibility(View.GONE);
				bt_pubstate.setVisibility(View.GONE);
				bt_pubstate2.setVisibility(View.GONE);
			}else if(map.get(position).getStatus().toString().equals("848")){//已成交(848)
				tv_finalstate.setVisibility(View.GONE);
				tv_finalstate2.setVisibility(View.GONE);
				tv_finalstate3.setVisibility(View.GONE);
				tv_finalstate4.setVisibility(View.VISIBLE);
				tv_finalstate5.setVisibility(View.GONE);
				
				bt_editstate.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.GONE);
				bt_editstate2.setVisibility(View.GONE);
				bt_pubstate.setVisibility(View.GONE);
				bt_pubstate2.setVisibility(View.GONE);
			}else if(map.get(position).getStatus().toString().equals("850")){//已撤销(850)
				tv_finalstate.setVisibility(View.GONE);
				tv_finalstate2.setVisibility(View.GONE);
				tv_finalstate3.setVisibility(View.GONE);
				tv_finalstate4.setVisibility(View.GONE);
				tv_finalstate5.setVisibility(View.VISIBLE);
				
				bt_editstate.setVisibility(View.VISIBLE);
				bt_editstate3.setVisibility(View.GONE);
				bt_editstate2.setVisibility(View.GONE);
				bt_pubstate.setVisibility(View.GONE);
				bt_pubstate2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		
		try {
			articleContent.setText(map.get(position).getContent().toString());
		} catch (Exception e) {
		}

		return view;
	}
	
	/**
	 * Posts id and status as form body fields; the progress indicator started here is ended on
	 * every callback path: after parsing on success, in the JSON error catch, and on network
	 * failure.
	 */
	private void UpData(String state, String id,final int p) {

		UiUtils.startnet(mcontext);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("status", state);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://app.example/AppRequest!updateStatus.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
						
							UiUtils.endnet();
							// On success the local order record with this id is set to status 850
							// before the row is removed, so the database and the list agree.
							if (jsonObject.getBoolean("success")) {
								UiUtils.ShowToast(mcontext, "撤销成功！");
								
								MyOrderDBHelper MyOrderDB=new MyOrderDBHelper(mcontext);
								MyOrder o=new MyOrder();
								o.setStatus("850");//停止
								o.setId(map.get(p).getId());
								MyOrderDB.update(o);

								Log.i("id是什么啊",map.get(p).getId());
								
								// Removal shifts later items up by one; notifyDataSetChanged
								// redraws the rows, so their rebuilt listeners capture the new
								// positions.
								map.remove(p);
								MyDemandAdapter.this.notifyDataSetChanged();
							} else {
								// A false success shows the server's message field; if that field
								// is missing, getString throws into the catch and the generic
								// failure toast appears instead.
								UiUtils.ShowToast(mcontext,
										jsonObject.getString("message"));
								
							
							}

						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
	
							UiUtils.ShowToast(mcontext, "撤销失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						
						UiUtils.ShowToast(mcontext, "撤销失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});

	}

	/**
	 * 从应用文件目录获取头像
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		// Decodes ico.png from the app files directory whatever path is passed; decodeFile returns
		// null when the file is absent or cannot be decoded.
		bitmap = BitmapFactory.decodeFile(mcontext.getApplicationContext()
				.getFilesDir()
				.getAbsolutePath()
				+ "/ico.png");
		return bitmap;
	}

	/**
	 * Decodes on a background thread in doInBackground, then rounds and sets the image in
	 * onPostExecute on the UI thread; the path comes from the constructor, not from execute's
	 * arguments.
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
			// A null decode passes through toRoundBitmap as null, so the ImageView keeps its
			// layout image.
			Bitmap bitmap = toRoundBitmap(result);
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			}
		}

	}

	/**
	 * Cuts a square of side min(width, height) and masks it to a circle. Landscape input is
	 * centred: a 200x100 bitmap gives roundPx 50, clip 50, src columns 50 to 150 and a 100x100
	 * output. Portrait input keeps the top square: 100x300 takes rows 0 to 100. The integer
	 * division truncates, so a 201x100 bitmap gives clip 50 and a source 101 pixels wide, drawn
	 * slightly squeezed into the 100-pixel destination.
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

		// ARGB_8888 keeps an alpha channel, which the transparent corners outside the circle need.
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

		// The canvas is cleared to transparent, then a rounded rect whose radius is half the side
		// is drawn, which is a full circle; with SRC_IN the bitmap is kept only where that circle
		// has coverage, so only the paint's alpha matters and its grey never shows.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
