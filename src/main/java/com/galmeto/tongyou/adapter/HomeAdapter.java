/*
 * Fills the shared homeinfo_list_item layout in one of four ways chosen by mode, each reading
 * different keys from the row's map. Every mode wires the same my_layout click, which opens
 * XmsWebActivity with an "id" extra taken from linkInfo in "pj" mode and from detailUrl otherwise.
 * Dates are cut to "yyyy-MM-dd", and a price of exactly "0" shows as "面议". Images load through
 * ImageLoader, except in "pj" mode, which uses xUtils BitmapUtils.
 */
package com.galmeto.tongyou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.XmsWebActivity;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 首页数据的Adapter
 */
@SuppressLint("SimpleDateFormat")
public class HomeAdapter extends BaseAdapter {
    /*
     * listview加载的展示的数据源
     */
    private List<Map<String, Object>> map;
    /*
     * 数据源加载的上下文
     */
    private Context mcontext;
    private ImageLoader mImageLoader;
    private BitmapUtils bitmapUtils;
    private String mode;

    /**
     * mode selects how rows are filled: "zl", "zx", "rc" or "pj". It must be non-null, and any other
     * value leaves the inflated layout unfilled.
     */
    public HomeAdapter(List<Map<String, Object>> map,
                       Context mcontext, String mode) {
        this.map = map;
        this.mcontext = mcontext;
        //加载图片的工具类
        mImageLoader = new ImageLoader(mcontext);
        // BitmapUtils serves only the "pj" rows; ImageLoader serves "zl" and "zx".
        bitmapUtils = new BitmapUtils(mcontext);
        this.mode = mode;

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
    public View getView(final int position, View convertView,ViewGroup parent) {


        final View  view=LayoutInflater.from(mcontext).inflate( R.layout.homeinfo_list_item, null);
        // The empty listener makes the row's root view clickable, so it consumes taps on the row,
        // and only my_layout's listener below acts on them.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {}});

        ImageView articleImg = (ImageView) view.findViewById(R.id.articleImg);//图片
        TextView createTime=(TextView) view.findViewById(R.id.createTime);//日期
        TextView articleTitle=(TextView) view.findViewById(R.id.articleTitle);//标题
        TextView articleContent=(TextView) view.findViewById(R.id.articleContent);
        LinearLayout my_layout=(LinearLayout) view.findViewById(R.id.my_layout);
        TextView tv_price=(TextView) view.findViewById(R.id.tv_price);
        if (mode.equals("zl")) {
            // The image URL is read outside the try blocks, so a row without picPath throws from
            // getView.
            mImageLoader.DisplayImage(map.get(position).get("picPath").toString(),articleImg,false);
            // A separate try keeps title, company and price independent of the date parse.
            try {
                String str=map.get(position).get("publicDate").toString();
                // The pattern has no seconds. Because parse ignores trailing text, a publicDate
                // that includes seconds still parses, but one without minutes fails and leaves the
                // date empty.
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
                Date date = sdf.parse(str);
                DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                String ss=sf.format(date);
                createTime.setText(ss);
            } catch (Exception e) {
            }
            try {
                String title=map.get(position).get("title").toString();
                articleTitle.setText(title);
                // Title, company and price share one try, so a missing companyName also leaves the
                // price unset, while the title already set stays.
                articleContent.setText(map.get(position).get("companyName").toString());
                String price=map.get(position).get("price").toString();
                // Only the exact string "0" becomes "面议"; a value such as "0.0" is shown as it is.
                if (price.equals("0")) {
                    tv_price.setText("面议");
                } else {
                    tv_price.setText(price);
                }

            } catch (Exception e) {
            }
            //首页展示资讯
        } else if (mode.equals("zx")) {
            // News rows hide the content and date views and reuse tv_price as a two-line gray
            // summary holding introduce.
            articleContent.setVisibility(View.GONE);
            createTime.setVisibility(View.GONE);
            tv_price.setMaxLines(2);
            tv_price.setTextColor(Color.GRAY);
            mImageLoader.DisplayImage(map.get(position).get("titlePicPath").toString(),articleImg,false);
            try {
                String str = map.get(position).get("publicDate").toString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = sdf.parse(str);
                DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                String ss = sf.format(date);
                createTime.setText(ss);

            } catch (Exception e) {
            }
            try {
                String title = map.get(position).get("title").toString();
                articleTitle.setText(title);
                tv_price.setText(map.get(position).get("introduce").toString());
            } catch (Exception e) {
            }
            //首页展示人才
        } else if (mode.equals("rc")) {
            // Job rows load no image: the image view is hidden, and the content is limited to 13
            // ems wide.
            articleImg.setVisibility(View.GONE);
            articleContent.setMaxEms(13);
            try {
                String str=map.get(position).get("updateDate").toString();
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
                Date date = sdf.parse(str);
                DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                String ss=sf.format(date);
                createTime.setText(ss);
            } catch (Exception e) {
            }
            try {
                String title=map.get(position).get("jobName").toString();
                articleTitle.setText(title);
                articleContent.setText(map.get(position).get("companyName").toString());
                // Here tv_price holds the experience requirement, not a price.
                tv_price.setText(map.get(position).get("jobsExperienceCodeName").toString());
            } catch (Exception e) {
            }
        } else if (mode.equals("pj")) {
            // pj rows read picPath outside any try, so a missing key throws; the date view is
            // blanked rather than hidden.
            bitmapUtils.display(articleImg, map.get(position).get("picPath").toString());
            Log.i("图片地址是", map.get(position).get("picPath").toString());
            try {
                createTime.setText("");
                String title=map.get(position).get("name").toString();
                articleTitle.setText(title);
                articleContent.setText(map.get(position).get("companyName").toString());
                String price=map.get(position).get("price").toString();
                if (price.equals("0")) {
                    tv_price.setText("面议");
                } else {
                    tv_price.setText(price);
                }
            } catch (Exception e) {

            }
        }
        //监听商品点击事件
        my_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mcontext, XmsWebActivity.class);
                // The extra is read at tap time, so a row without the chosen key throws on the
                // tap.
                if (mode.equals("pj")) {
                    intent.putExtra("id", map.get(position).get("linkInfo").toString());
                } else {
                    intent.putExtra("id", map.get(position).get("detailUrl").toString());
                }
                mcontext.startActivity(intent);

            }
        });
        return view;
    }

}
