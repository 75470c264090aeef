/*
 * Binds a list of bid entries, each a map of server fields, to rows that show the bidder's round
 * avatar, name, phone and points, plus a select button. Tapping the button calls getGoodData,
 * which posts the row's requestID, userID and id with xUtils and reads the JSON reply through
 * parseData. When the reply's success flag is true, it stores the "positions" key in the "TY"
 * preferences, updates the local order record and redraws, and getView then hides every row's
 * button. AscshowheadPhoto fetches avatars by running returnBitMap on a worker thread and
 * toRoundBitmap on the UI thread.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

/**
 * 适配器
 */
public class AffirmAdapter2 extends BaseAdapter {
    /*
	 * listview加载的展示的数据源
	 */
    private List<Map<String, Object>> map;
    /*
     * 数据源加载的上下文
     */
    private Context mcontext;
    private ImageLoader mImageLoader;

    /**
     * The same "TY" preferences and editor are used by getView to check the "positions" key and by
     * getGoodData to write it.
     */
    public AffirmAdapter2(List<Map<String, Object>> map, Context mcontext) {
        this.map = map;
        this.mcontext = mcontext;
        //加载图片的工具类
        mImageLoader = new ImageLoader(mcontext);
        share = mcontext.getSharedPreferences("TY", Context.MODE_PRIVATE);
        ditor = share.edit();
        Log.i("test", "AffirmAdapter2");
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every call inflates a fresh row and ignores convertView, so each row owns its button and
        // ImageView. The image task and the click listener can keep them without recycling
        // retargeting them.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_affirm2, null);

        ImageView articleImg = (ImageView) view.findViewById(R.id.articleImg);//图片
        TextView score = (TextView) view.findViewById(R.id.score);//积分
        TextView articleTitle = (TextView) view.findViewById(R.id.articleTitle);//标题
        TextView phone = (TextView) view.findViewById(R.id.phone);
        bt_editstate = (Button) view.findViewById(R.id.bt_editstate);
        // The listener captures this call's position, so a tap sends the IDs of the row it sits
        // on.
        bt_editstate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getGoodData(position);
                Log.i("tag", position + "");

            }
        });
        // Each field read has its own try because a missing key makes toString throw a
        // NullPointerException; catching per field leaves only that field unset while the rest of
        // the row fills in.
        try {
            pic = map.get(position).get("webUserPicPath").toString();
            if (!TextUtils.isEmpty(pic)) {
                new AscshowheadPhoto(pic, articleImg).execute();
            }
        } catch (Exception e) {
        }

        try {
            // needid, userID and bidID are instance fields, so after the list is drawn they hold
            // the values of the last row bound.
            needid = map.get(position).get("requestID").toString();
        } catch (Exception e) {
        }
        try {
            userID = map.get(position).get("userID").toString();
        } catch (Exception e) {
        }
        try {
            bidID = map.get(position).get("id").toString();
        } catch (Exception e) {
        }
        // Once a selection has succeeded, the "positions" key exists, and the button is hidden on
        // every row of the demand's lists until DemandAffirmActivity clears it (when it opens and
        // closes).
        if (share.contains("positions")) {
            bt_editstate.setVisibility(View.GONE);
        }

        try {
            // A null real name falls back to the login name; if both are missing, the catch leaves
            // the title empty.
            if (map.get(position).get("webUserRealName") != null) {
                articleTitle.setText(map.get(position).get("webUserRealName").toString());
            } else {
                articleTitle.setText(map.get(position).get("webUserName").toString());
            }
        } catch (Exception e) {
        }
        Log.i("test", map.get(position).toString());
        try {
            phone.setText(map.get(position).get("webUserPhone").toString());
        } catch (Exception e) {
        }
        try {
            score.setText(map.get(position).get("webUserPoints").toString());
        } catch (Exception e) {
        }
        return view;
    }

    String needid;
    String pic;
    Button bt_editstate, bt_editstate2, bt_editstate3, bt_editstate4;
    String userID;
    String bidID;
    /**
     * Because it is static, one Jackson mapper is shared by every instance; parseData only reads
     * with it.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    SharedPreferences share;
    SharedPreferences.Editor ditor;
    String toubiaoid;

    /**
     * Called from a row's button with that row's index. It shows the progress indicator first, and
     * both callbacks below end it before their toast.
     */
    private void getGoodData(final int position) {
        UiUtils.startnet(mcontext);
        // 使用被点击行的需求和投标ID
        try {
            needid = map.get(position).get("requestID").toString();
        } catch (Exception e) {
        }
        try {
            bidID = map.get(position).get("id").toString();
        } catch (Exception e) {
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("requestID", needid);
        // Unlike the two IDs above, userID is read here without a guard, so a row lacking it
        // throws before any request is sent.
        params.addBodyParameter("userID", map.get(position).get("userID").toString());
        params.addBodyParameter("bidID", bidID);
        Log.i("tag", needid);
        Log.i("tag111", userID);

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "https://service.example/AppRequestOrder!insert.action", params, new RequestCallBack<String>() {

            @Override

            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("tag", responseInfo.result);
                Map<String, Object> ob = parseData(responseInfo.result);
                Log.i("tag", ob + "");
                UiUtils.endnet();
                // Only a JSON boolean true counts as success. A reply with success as the string
                // "true", with no success key, or that parseData could not read (null) goes to the
                // error toast.
                if (ob != null && Boolean.TRUE.equals(ob.get("success"))) {
                    UiUtils.ShowToast(mcontext, "选标成功");
                    // Writing the key is what matters, not the value 1. getView only checks
                    // contains, so once notifyDataSetChanged redraws, every button is hidden.
                    ditor.putInt("positions", 1);
                    ditor.commit();
                    // Through MyOrderDBHelper.update, the local order whose id is this demand's
                    // needid gets status "848".
                    MyOrder o = new MyOrder();
                    o.setId(needid);
                    o.setStatus("848");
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
     * 解析json数据，转换为Map
     */
    public Map<String, Object> parseData(String content) {
        // The local map shadows the list field. Jackson reads the whole JSON object into a Map;
        // any parse, mapping or I/O error is printed and yields null, which callers must check, as
        // onSuccess does.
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
     * 将url 转化成bitmap
     */
    public Bitmap returnBitMap(String url) {
        // Blocking download that returns null when the URL is malformed, the connection or read
        // fails, or BitmapFactory cannot decode the stream. It must not run on the UI thread, so
        // here it is called from AscshowheadPhoto's doInBackground.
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
     * 异步加载网络图片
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

        /**
         * Runs on the UI thread, so it may touch the ImageView. A failed download gives null,
         * toRoundBitmap passes it through, and the row keeps its layout image.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // 裁剪成圆形后显示
            Bitmap bitmap = toRoundBitmap(result);
            if (bitmap != null) {
                imageview.setImageBitmap(bitmap);
            }

        }

    }


    /**
     * Crops the centered largest square and masks it to a circle of that side. Example: a 300
     * wide, 200 high image gives roundPx 100, clip (300-200)/2 = 50, and a source rect of 50..250
     * by 0..200, drawn into a 200x200 output.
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
            // Integer division happens before the float conversion, so an odd side loses its half:
            // width 201 gives roundPx 100.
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
            // The same integer division applies here: width 301 and height 200 give clip 50 and
            // source 50..251, a 201-wide strip scaled into the 200-wide destination.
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
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so only the circle drawn next is opaque.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // With both radii at half the side of a square, the rounded rectangle becomes a full
        // circle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

        // SRC_IN keeps source pixels only where the destination is already painted. The bitmap
        // shows inside the circle, the corners stay transparent, and the mask color itself is
        // replaced.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

}
