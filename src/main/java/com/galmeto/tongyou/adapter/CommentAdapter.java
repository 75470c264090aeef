/*
 * Binds comment entries to rows that show the author's name, a side label, the comment date and
 * text, and a rating button. A row whose userID equals requestUserID is the demand side, shown in
 * red with "(需求方)"; any other row is a bidder, labeled "(投标方)". The button opens ScoreActivity
 * with the row's recipient, demand, title and contact fields as extras.
 */
package com.galmeto.tongyou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.tongyou.my.ScoreActivity;
import com.welvaria.tongyou.R;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 评论列表的Adapter
 * @see CommentAdapters
 */
public class CommentAdapter extends BaseAdapter {
	/*
	 * listview加载的展示的数据源
	 */
	private List<Map<String, Object>> map;
	/*
	 * 数据源加载的上下文
	 */
	private Context mcontext;
	private ImageLoader mImageLoader;
	

	public CommentAdapter(List<Map<String, Object>> map,
			Context mcontext) {
		this.map = map;
		this.mcontext = mcontext;
		//加载图片的工具类
		mImageLoader = new ImageLoader(mcontext);
	
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView,ViewGroup parent) {
		
		// Inflates a new row on each call; convertView is not reused.
		final View  view=LayoutInflater.from(mcontext).inflate( R.layout.comment_list_item, null);
		TextView createTime=(TextView) view.findViewById(R.id.createTime);//日期
		
		TextView articleTitle=(TextView) view.findViewById(R.id.articleTitle);//标题
		
		TextView kuhao1=(TextView) view.findViewById(R.id.kuhao1);
		TextView articleContent=(TextView) view.findViewById(R.id.articleContent);
		bt_editstate3 = (Button) view.findViewById(R.id.bt_editstate3);
		// These two reads have no guard, so a row missing userID or requestUserID throws from
		// getView.
		userid=map.get(position).get("userID").toString();
		recuserid=map.get(position).get("requestUserID").toString();
		
		if (userid.equals(recuserid)) {
			articleTitle.setTextColor(Color.RED);
			articleTitle.setText(map.get(position).get("webUserName").toString());
			kuhao1.setText("(需求方)");
		}else {
			articleTitle.setText(map.get(position).get("webUserName").toString());
			kuhao1.setText("(投标方)");
		}
		// The button is hidden on the demand side's own comments, and on every row when the list
		// holds exactly two entries, whatever those rows contain.
		if (map.size()==2||userid.equals(recuserid)) {
			bt_editstate3.setVisibility(View.GONE);
		}else {
			bt_editstate3.setVisibility(View.VISIBLE);
		}
		bt_editstate3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 // All six extras are read at tap time with no guard, so a missing key throws on
				 // the tap rather than while drawing.
				 String receiveid=map.get(position).get("recUserID").toString();
				 String needid=map.get(position).get("requestID").toString();
				 String title=map.get(position).get("requestTitle").toString();
				 String name=map.get(position).get("webUserName").toString();
				 String phone=map.get(position).get("webUserPhone").toString();
				 String pic=map.get(position).get("webUserPicPath").toString();
				 Intent intent=new Intent(mcontext, ScoreActivity.class);
				 intent.putExtra("recUserID", receiveid);
				 intent.putExtra("requestID", needid);
				 intent.putExtra("title", title);
				 intent.putExtra("name", name);
				 intent.putExtra("phone", phone);
				 intent.putExtra("picture", pic);
				 mcontext.startActivity(intent);
				 
			}
		});
		try {
			// The stored time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as
			// "yyyy-MM-dd". A missing key or a value that lacks the seconds fails the parse and
			// leaves the date empty.
			String str=map.get(position).get("commentDate").toString();
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(str);  
            DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            String ss=sf.format(date);
            createTime.setText(ss);
		} catch (Exception e) {
			
		}
		
		
         //设置内容
		try {
			articleContent.setText(map.get(position).get("content").toString());
		} catch (Exception e) {
		}

		return view;
	}
	
	public static int curOnclickItem = -1;
	String recuserid;
	String userid;
	Button bt_editstate3;
	String needid;
}
