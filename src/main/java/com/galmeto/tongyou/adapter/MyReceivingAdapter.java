/*
 * Backs a list of MyOrderTaker records. getView inflates a new row on every call, fills it from
 * the record at that position and wires two taps. A tap on the row container stores the position
 * in the "TY" preferences and opens Receiving_detail_Activity. A tap on the comment button opens
 * ScoreActivity unless the record's comment mark is "1". The row image is loaded twice: by
 * ImageLoader, then by an AscshowheadPhoto task that downloads it with returnBitMap off the main
 * thread and draws it round with toRoundBitmap. The status string picks which state labels and
 * buttons stay visible.
 */
package com.galmeto.tongyou.adapter;

import android.annotation.SuppressLint;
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

import com.galmeto.tongyou.my.Receiving_detail_Activity;
import com.galmeto.tongyou.my.ScoreActivity;
import com.galmeto.tongyou.utils.RoundRectImageView;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyOrderTaker;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyReceivingAdapter extends BaseAdapter {
	private List<MyOrderTaker> map;//数据集合
	private Context mcontext;//上下文
	private ImageLoader mImageLoader;
	/**
	 * getView reassigns sp and ditor on every call, so each row's click listener writes through
	 * whichever editor the most recent getView created, all on the same "TY" file.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor ditor;
	int po;
	
	
	/** 构造方法
	 * @param map
	 * @param mcontext
	 */
	public MyReceivingAdapter(List<MyOrderTaker> map, Context mcontext) {
		super();
		this.map = map;
		this.mcontext = mcontext;
		mImageLoader = new ImageLoader(mcontext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return map==null?0:map.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns a boxed 0 instead of a record.
		return map==null?0:map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so every row is a new inflation and no row keeps visibility,
		// text or listeners from another position.
		View view= LayoutInflater.from(mcontext).inflate(R.layout.item_myreceiving, null);
		
		sp = mcontext.getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = sp.edit();
		
		RoundRectImageView articleImg = (RoundRectImageView) view.findViewById(R.id.articleImg);
		TextView createTime = (TextView) view.findViewById(R.id.createTime);
		TextView articleTitle = (TextView) view.findViewById(R.id.articleTitle);
		TextView articleContent = (TextView) view.findViewById(R.id.articleContent);
		TextView realName = (TextView) view.findViewById(R.id.name);
		LinearLayout Views = (LinearLayout) view.findViewById(R.id.Views);
		Views.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Log.d("coco","适配器item的位置："+ position);
				// commit() writes synchronously, so "po" is stored before startActivity runs.
				ditor.putInt("po", position);
				ditor.commit();
				String bigname = sp.getString("", "无");
				String smallname = sp.getString("", "无");
				String requestid ="";
				
				// requestid stays an empty string if getRequestID() is null or the lookup throws.
				try {
					requestid = map.get(position).getRequestID().toString();
				} catch (Exception e) {
				}
				
				Intent intent = new Intent(mcontext,Receiving_detail_Activity.class);
				intent.putExtra("requestid", requestid);
				intent.putExtra("bigname", bigname);
				intent.putExtra("smallname", smallname);
				intent.putExtra("cName", map.get(position).getCName().toString());
				intent.putExtra("pName", map.get(position).getPName().toString());
				mcontext.startActivity(intent);
			}
		});
		
		final Button bt_editstate2 =  (Button) view.findViewById(R.id.bt_editstate2);
		final Button bt_editstate3 =  (Button) view.findViewById(R.id.bt_editstate3);

		// A comment mark of "1" gets a gray, unclickable "已评" button and no listener. Any other
		// value gets the listener that opens the scoring screen.
		if (map.get(position).getCommentMark().toString().equals("1")) {
			bt_editstate3.setText("已评");
			bt_editstate3.setClickable(false);
			bt_editstate3.setBackgroundColor(mcontext.getResources().getColor(R.color.gray));
		}else{
			bt_editstate3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String title = map.get(position).getRequestTitle().toString();
					String name = map.get(position).getRealName().toString();
					String phone = map.get(position).getPhone().toString();
					String needid = map.get(position).getRequestID().toString();
					// recUserID comes from the request's user id, while title, name, phone and
					// picture describe the request itself.
					String userID = map.get(position).getRequestUserID().toString();
					String pic = map.get(position).getPicPath().toString();
					
					Intent intent = new Intent(mcontext,ScoreActivity.class);
					intent.putExtra("recUserID", userID);
					intent.putExtra("requestID", needid);
					intent.putExtra("title", title);
					intent.putExtra("name", name);
					intent.putExtra("phone", phone);
					intent.putExtra("picture", pic);
					mcontext.startActivity(intent);
				}
			});  
		}

		
		TextView tv_finalstate =  (TextView) view.findViewById(R.id.tv_finalstate);
		TextView tv_finalstate2 =  (TextView) view.findViewById(R.id.tv_finalstate2);
		TextView tv_finalstate3 =  (TextView) view.findViewById(R.id.tv_finalstate3);
		TextView tv_finalstate4 =  (TextView) view.findViewById(R.id.tv_finalstate4);
		
		// Both image loads share one try, so a null pic path throws at toString and skips both. An
		// empty path still reaches DisplayImage but starts no download task.
		try {
			
					mImageLoader.DisplayImage(map.get(position).getPicPath().toString(), articleImg, false);
					
					String pic = map.get(position).getPicPath().toString();
					if (!TextUtils.isEmpty(pic)) {
						// Each row starts its own task. When the task finishes, its round bitmap
						// replaces whatever ImageLoader had put into articleImg.
						new AscshowheadPhoto(pic,articleImg).execute();
					}
		} catch (Exception e) {
		}
		
		try {
			// The bid date must parse as "yyyy-MM-dd HH:mm:ss". Only the date part is shown. Text
			// that fails to parse leaves createTime with its layout default.
			String time = map.get(position).getBidDate().toString();
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			String str1 = new SimpleDateFormat("yyyy-MM-dd").format(date);

			
			createTime.setText(str1);		
		} catch (Exception e) {
		}
		try {

			// These share one try, so if the title lookup throws, realName is left unset too.
			articleTitle.setText(map.get(position).getRequestTitle().toString());	
			realName.setText(map.get(position).getRealName().toString());	

		} catch (Exception e) {
		}
		
	
		try {
			// Each known status shows exactly one state label. bt_editstate2 is hidden in all four
			// branches. "853" is the only status that leaves bt_editstate3 visible. Any other
			// status keeps the layout defaults.
			if(map.get(position).getStatus().toString().equals("852")){
				tv_finalstate.setVisibility(View.VISIBLE);
				tv_finalstate2.setVisibility(View.GONE);
				tv_finalstate3.setVisibility(View.GONE);
				tv_finalstate4.setVisibility(View.GONE);
				bt_editstate2.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.GONE);
			}else if(map.get(position).getStatus().toString().equals("853")){
				tv_finalstate.setVisibility(View.GONE);
				tv_finalstate2.setVisibility(View.GONE);
				tv_finalstate3.setVisibility(View.VISIBLE);
				tv_finalstate4.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.VISIBLE);
				bt_editstate2.setVisibility(View.GONE);
			}else if(map.get(position).getStatus().toString().equals("854")){
				tv_finalstate.setVisibility(View.GONE);
				tv_finalstate2.setVisibility(View.GONE);
				tv_finalstate3.setVisibility(View.VISIBLE);
				// "854" reuses tv_finalstate3 with replaced text. Rows are never recycled, so this
				// text cannot reach a "853" row.
				tv_finalstate3.setText("未中标");
				tv_finalstate4.setVisibility(View.GONE);
				bt_editstate3.setVisibility(View.GONE);
				bt_editstate2.setVisibility(View.GONE);
			}else if(map.get(position).getStatus().toString().equals("848")){
				tv_finalstate.setVisibility(View.GONE);
				tv_finalstate2.setVisibility(View.GONE);
				tv_finalstate3.setVisibility(View.GONE);
				tv_finalstate4.setVisibility(View.VISIBLE);
				bt_editstate3.setVisibility(View.GONE);
				bt_editstate2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		try {

			// This has its own try, so missing content does not stop the fields filled above.
			articleContent.setText(map.get(position).getRequestContent().toString());
	
		} catch (Exception e) {
		}
		
		return view;
	}
	/**
	 * 返回头像网络图片
	 * @param url
	 * @return 要显示的Bitmap
	 */
	public Bitmap returnBitMap(String url) {  
	    // Does blocking network I/O, so it is called from doInBackground. It returns null for a
	    // malformed URL, an I/O failure, or a stream BitmapFactory cannot decode.
	    URL myFileUrl = null;  
	    Bitmap bitmap = null;  
	    try  {  
	        myFileUrl = new URL(url);  
	    } catch (MalformedURLException e) {  
	        e.printStackTrace();  
	    }  
	    if (myFileUrl == null) {
	        return bitmap;
	    }
	    try  {  
	        HttpURLConnection conn =(HttpURLConnection) myFileUrl.openConnection();  
	        conn.setDoInput(true);  
	        conn.connect();  
	        InputStream is = conn.getInputStream();  
	        bitmap = BitmapFactory.decodeStream(is);  
	        is.close();  
	    }  catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	    return bitmap;  
	}  
	/**
	 * 图片变圆形
	 * 
	 * @param bitmap
	 * @return
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
	 
	    // A null input yields null, which makes onPostExecute leave the view as it is.
	    if (bitmap == null) {
	        return null;
	    }
	 
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	 
	    float roundPx;
	    float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
	 
	    float clip = 0;
	 
	    // Crops to a square whose side is the shorter edge. A tall image keeps its top square; a
	    // wide one keeps its horizontally centered square. For example, 300x200 gives roundPx 100,
	    // clip 50, src (50,0,250,200) and a 200x200 output. The integer division drops odd pixels:
	    // 301x200 gives clip 50 and a 201-wide src scaled into 200.
	    if (width <= height) {
	        roundPx = width / 2;
	        top = 0;
	        bottom = width;
	        left = 0;
	        right = width;
	        height = width;
	        dstLeft = 0;
	        dstTop = 0;
	        dstRight = width;
	        dstBottom = width;
	    } else {
	 
	        roundPx = height / 2;
	        clip = (width - height) / 2;
	 
	        left = clip;
	        right = width - clip;
	        top = 0;
	        bottom = height;
	        width = height;
	        dstLeft = 0;
	        dstTop = 0;
	        dstRight = height;
	        dstBottom = height;
	    }
	 
	    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	 
	    // Only this color's opaque alpha matters, because SRC_IN keeps source pixels only where
	    // the destination has alpha.
	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect src = new Rect((int) left, (int) top, (int) right,
	            (int) bottom);
	    final Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight,
	            (int) dstBottom);
	     final RectF rectF = new RectF(dst);
	 
	    paint.setAntiAlias(true);
	 
	    // Clearing to transparent keeps the corners outside the circle see-through.
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	 
	    // Radii of half the side turn the rounded rect into a full circle. This circle then masks
	    // the bitmap drawn with SRC_IN below.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	 
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, src, dst, paint);
	    return output;
	}
	/**
	 * 加载头像远程图片，并且绘制成圆形
	 */
	class AscshowheadPhoto extends AsyncTask<String, Integer, Bitmap>{
		private String uri;
		private ImageView imageview;
		public AscshowheadPhoto(String uri,ImageView imageview) {
			this.uri = uri;
			this.imageview = imageview;
		}


		@Override
		protected  Bitmap doInBackground(final String... params) {
			
			return returnBitMap(uri);
		}
		
		
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread. A failed download gives null here, and the view is left
			// untouched.
			Bitmap bitmap = toRoundBitmap(result);
			if (bitmap!=null) {
				imageview.setImageBitmap(bitmap);
				
			}
		}
		
	}
	

	
}
