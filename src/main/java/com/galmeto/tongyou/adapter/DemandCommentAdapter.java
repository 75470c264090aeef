/*
 * Shows Comment entries as rows of avatar, user name, role label, text and time. The role label
 * depends on whether the comment's userid equals its recuserid. Each getView inflates
 * item_need_comment anew, so no colour or text carries over from an earlier row.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.Comment;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.util.List;

/**
 * 需求详情页评论列表的Adapter
 * @see CommentAdapters
 */
public class DemandCommentAdapter extends BaseAdapter {
	private List<Comment> map;//数据集合
	private Context mcontext;//上下文
	private ImageLoader mImageLoader;

	public DemandCommentAdapter(List<Comment> map, Context mcontext) {
		super();
		this.map = map;
		this.mcontext = mcontext;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; a new row is inflated every time.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.item_need_comment, null);
		ImageView comment_webUserPicPath = (ImageView) view.findViewById(R.id.comment_webUserPicPath);
		TextView need_comment_name = (TextView) view.findViewById(R.id.need_comment_name);
		TextView kuhao = (TextView) view.findViewById(R.id.kuhao);
		TextView need_comment_con = (TextView) view.findViewById(R.id.need_comment_con);
		TextView need_comment_date = (TextView) view.findViewById(R.id.need_comment_date);
		Comment co = map.get(position);

		try {
			// A failed avatar load is swallowed and the row still fills.
			mImageLoader.DisplayImage(co.getWebUserPicPath(), comment_webUserPicPath, false);
		} catch (Exception e) {
		}
		need_comment_name.setText(co.getCommentUser());
		// 需求方自己的评论用红色标出，其他的是投标方
		if (co.getuserid() != null && co.getuserid().equals(co.getrecuserid())) {
			need_comment_name.setTextColor(Color.RED);
			kuhao.setText("(需求方)");
		} else {
			kuhao.setText("(投标方)");
		}
		need_comment_con.setText(co.getCommentText());
		need_comment_date.setText(co.getCommentTime());
		return view;
	}
}
