/*
 * Read-only variant of the comment list: it shows the same side marking, date and content as
 * CommentAdapter, on the comment_list_item2 layout and without a rating button. A row whose userID
 * matches requestUserID gets a red name and "(需求方)"; any other row gets "(投标方)".
 */
package com.galmeto.tongyou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvaria.tongyou.R;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 评论内容的Adapter
 */
public class CommentAdapters extends BaseAdapter {
    /*
	 * listview加载的展示的数据源
	 */
    private List<Map<String, Object>> map;
    /*
     * 数据源加载的上下文
     */
    private Context mcontext;
    private ImageLoader mImageLoader;
    String recuserid;
    String userid;
    Button bt_editstate3;
    String needid;

    public CommentAdapters(List<Map<String, Object>> map,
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row on each call, ignoring convertView.
        final View view = LayoutInflater.from(mcontext).inflate(R.layout.comment_list_item2, null);
        TextView createTime = (TextView) view.findViewById(R.id.createTime);//日期

        TextView articleTitle = (TextView) view.findViewById(R.id.articleTitle);//标题

        TextView kuhao = (TextView) view.findViewById(R.id.kuhao);
        TextView articleContent = (TextView) view.findViewById(R.id.articleContent);

        // These reads are unguarded, so a row missing userID or requestUserID throws here, while
        // the date and content below fail quietly.
        userid = map.get(position).get("userID").toString();
        recuserid = map.get(position).get("requestUserID").toString();

        if (userid.equals(recuserid)) {
            articleTitle.setTextColor(Color.RED);
            articleTitle.setText(map.get(position).get("webUserName").toString());
            kuhao.setText("(需求方)");
        } else {
            articleTitle.setText(map.get(position).get("webUserName").toString());
            kuhao.setText("(投标方)");
        }

        try {
            // Drops the time part: the value is parsed with the seconds pattern and then formatted
            // as "yyyy-MM-dd". A value without seconds fails the parse and leaves the date blank.
            String str = map.get(position).get("commentDate").toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(str);
            DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            String ss = sf.format(date);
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

}
