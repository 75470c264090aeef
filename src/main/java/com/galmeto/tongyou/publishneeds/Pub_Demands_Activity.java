/*
 * Lets the user publish a new demand or edit an existing one. It gathers a title, content, an
 * address with coordinates picked in Access_addressActivity, up to three picture paths returned by
 * Pub_Demands_B_Activity and an optional audio clip, then posts them as a multipart request
 * through xUtils HttpUtils. A new demand goes through PoSaveData to the insert action. When an
 * articleId extra is present the screen is in edit mode: getNeedDtail preloads the server's
 * request code, coordinates, audio path and pictures, and EditData posts to the update action. On
 * success the returned param object is stored locally as a MyOrder row, and each finish() call is
 * paired with stopping and releasing the single MediaPlayer.
 */
package com.galmeto.tongyou.publishneeds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.adapter.AffirmAdapter;
import com.galmeto.tongyou.adapter.AutoScrollViewPagerAdapter;
import com.galmeto.tongyou.findneeds.Access_addressActivity;
import com.galmeto.tongyou.findneeds.PublicDemands_detail_Activity;
import com.galmeto.tongyou.findneeds.ZhaoxuqiuFenlei_Activity;
import com.galmeto.tongyou.my.MyDemandListActivity;
import com.galmeto.tongyou.utils.ExitAppActivity;
import com.galmeto.tongyou.utils.RecordButton;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.FragmentPage1;
import com.welvaria.tongyou.FragmentPage2;
import com.welvaria.tongyou.FragmentPage4;
import com.welvaria.tongyou.MainTabActivity;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyOrder;
import com.welvaria.tongyou.wxapi.AutoScrollViewPager;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import db.MyOrderDBHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself with ExitAppActivity and publishes itself through the static
 * Activitypub field, so other screens can close it from outside.
 */
public class Pub_Demands_Activity extends Activity {

    private static final String TAG = "Pub_Demands_Activity";
    /**
     * Opened on the "TY" preferences file in initView; getUserInfo reads the stored "User" JSON
     * from it, so initView must run before getUserInfo.
     */
    SharedPreferences share;
    SharedPreferences.Editor ditor;
    /**
     * Title and content inputs; a new publish requires both to be non-empty and free of '/'
     * characters.
     */
    EditText name, content;
    TextView tv_starting;
    TextView xuqiuname_change;
    /**
     * Address text that is sent with the request. It comes from the "Place" extra or from the
     * address picker result, and is reset to empty when the picker returns no data. The publish
     * and back checks call equals on it, so it has to be non-null by the time those run.
     */
    String User_addresss;
    private ImageView backtohome;
    // 背景图
    private ImageView iv_photo1;
    // 拍照录音
    ImageView playback;
    RecordButton record;
    /**
     * Local recording file; a non-null value makes playback use the local file and makes
     * PoSaveData and EditData attach it as mp3Upload.
     */
    File f1;
    Button microbus, private_car, publish;
    FrameLayout q_map;
    TextView car_price_info, freight, car_info, distance;
    /**
     * Category request code taken from the "id" extra and sent as requestCode when a new demand is
     * inserted.
     */
    String id;
    int i = 0;
    /**
     * Record click state: 0 means idle and 1 means a record click was taken. The dialog cancel
     * listener and TimeCount2.onFinish set it back to 0.
     */
    int r_state = 0;
    private MediaRecorder recorder;
    /**
     * Ten-second countdown created in onCreate; its onFinish tears down the recording dialog and
     * recorder the same way the dialog's cancel listener does.
     */
    private TimeCount2 time;
    private Dialog mDialog;
    private static final int SCALE = 3;
    ImageView iv_photos;
    static Button captcha_button;
    /**
     * Picture paths returned by the photo screen; they are sent back to that screen as TYP1, TYP2
     * and TYP3 so it can show the current selection.
     */
    String TY1, TY2, TY3;
    /**
     * File handles for TY1 to TY3; they are uploaded with the request and deleted after a
     * successful publish and in onDestroy.
     */
    private File imagefile1, imagefile2, imagefile3;
    /**
     * One Jackson mapper shared by every parseData call.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    // 轮流图
    private AutoScrollViewPager iv_photo;
    /**
     * Static playback gate: a playback click only does anything while this holds the
     * start-recording label set in initView, the dialog cancel listener and TimeCount2.onFinish.
     */
    static String record_state;
    /**
     * The only player in the screen; every release path sets it to null, so each later use checks
     * for null first.
     */
    private MediaPlayer mp = new MediaPlayer();
    MyOrderDBHelper MyOrderDB;
    private String lei_name;
    int touchphot;
    //	轮流图适配器
    private AutoScrollViewPagerAdapter headViewPagerAdapter;
    /**
     * Picture paths shown in the carousel. The photo result rebuilds this list from scratch, while
     * getNeedDtail inserts the server pictures at its front.
     */
    private ArrayList<String> adlist = new ArrayList<String>();
    /**
     * Coordinates kept as strings. They come from the "Lat" and "Lon" extras or from the address
     * picker result, and are sent as lat and lon.
     */
    String latitude, longitude;
    Button recipient_map, save;
    String UserId;
    ListView seedlsit;
    TextView err;
    /**
     * Rows appended by getRecommendData; addAll extends the list, so repeated calls accumulate
     * entries instead of replacing them.
     */
    private List<Map<String, Object>> schoolNewsList = new ArrayList<Map<String, Object>>();
    private AffirmAdapter adapter;
    /**
     * A non-null value puts the screen in edit mode, and the publish button then goes to EditData
     * instead of PoSaveData.
     */
    String articleId;
    /**
     * Server-side request code loaded by getNeedDtail and sent by EditData; it stays null if the
     * detail request fails.
     */
    String updataRequestCode;
    /**
     * Server audio path from getNeedDtail, played only when there is no local recording in f1.
     */
    String updatamp3Path;
    /**
     * Server coordinates from getNeedDtail; EditData falls back to them when the local longitude
     * or latitude is an empty string.
     */
    String updataLon;
    String updataLat;
    /**
     * Static handle to the live instance so other screens can finish it.
     */
    public static Activity Activitypub;
    /**
     * Detail-screen intent built by getNeedDtail; EditData starts it after a successful update
     * only if it was built.
     */
    Intent in1;
    TextView recipient_ad;
    String recipient_ads;
    String recipient_latitude;
    String recipient_longitude;
    String itempos = "-1";
    private String requestid;
    String requestcode;
    /**
     * Sets up edit mode, the back button, the views and the user id, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendneed);
        Activitypub = this;
        Intent pub = getIntent();
        lei_name = pub.getStringExtra("name");
        ExitAppActivity.getInstance().addActivity(this);
        id = pub.getStringExtra("id");
        // Ten seconds in total with one-second ticks; it is created before anything can cancel it,
        // so onDestroy and the dialog cancel listener can call time.cancel() without a null check.
        time = new TimeCount2(10000, 1000);
        articleId = pub.getStringExtra("articleId");
        // Edit mode: the detail request is asynchronous, and its callback later fills playback,
        // iv_photo and the fallback values that EditData needs.
        if (pub.getStringExtra("articleId") != null) {
            getNeedDtail(pub.getStringExtra("articleId"));
        }
        backtohome = (ImageView) findViewById(R.id.backtohome);
        err = (TextView) findViewById(R.id.err);
        // The back arrow finishes this screen, releases the player, and then closes the category,
        // list and fragment screens through their static references. Each close sits in its own
        // try so that a missing or already-closed screen does not stop the rest. MainTabActivity
        // is then brought forward with CLEAR_TOP and SINGLE_TOP, so an existing instance is reused
        // and the screens above it are cleared.
        backtohome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
                // 清楚掉那些类别的activity
                try {
                    ZhaoxuqiuFenlei_Activity.ActivityB.finish();
                } catch (Exception e) {
                }
                try {
                    FragmentPage2.Activityfrag2.finish();
                } catch (Exception e) {
                }
                try {
                    MyDemandListActivity.ActivityI.finish();
                } catch (Exception e) {
                }
                try {
                    FragmentPage4.frag4.finish();
                } catch (Exception e) {
                }

                Intent intent = new Intent(Pub_Demands_Activity.this,
                        MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        initView();
        mImageLoader = new ImageLoader(this);
        // Must follow initView, because getUserInfo reads from share, which initView assigns.
        getUserInfo();
    }

    // 加载ui

    @SuppressLint("WrongViewCast")
    private void initView() {
        seedlsit = (ListView) findViewById(R.id.seedlsit);
        tv_starting = (TextView) findViewById(R.id.tv_starting);
        name = (EditText) findViewById(R.id.et_needsname);
        content = (EditText) findViewById(R.id.et_content);
        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo = (AutoScrollViewPager) findViewById(R.id.iv_photo);
        publish = (Button) findViewById(R.id.bt_publish);
        q_map = (FrameLayout) findViewById(R.id.bt_map);
        iv_photos = (ImageView) findViewById(R.id.iv_photos);
        record = (RecordButton) findViewById(R.id.record_button);

        // Consumes the Enter key so the title cannot take a line break. Editor actions that arrive
        // with a null event fall through and return false.
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 屏蔽回车换行
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }

        });
        // 声音保存的路径
        record.setSavePath("/sdcard/peipei1.m4a");
        // Marks the fixed recording path as the local clip and reveals the playback button.
        // playback is bound a few lines below, which works because this listener only fires later,
        // when a recording finishes.
        record.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                Log.i("RECORD!!!",
                        "finished!!!!!!!!!! save to " + audioPath);
                f1 = new File("/sdcard/peipei1.m4a");
                playback.setVisibility(View.VISIBLE);
            }
        });
        // The start-recording label is the value that playback clicks require.
        record_state = "开始录音";
        playback = (ImageView) findViewById(R.id.playback);
        xuqiuname_change = (TextView) findViewById(R.id.xuqiuname_change);
        xuqiuname_change.setText(getIntent().getStringExtra("name"));
        // A missing Lat or Lon extra makes toString throw a NullPointerException, which is caught
        // here. The title and content are set before the coordinates so they still apply, while
        // latitude and longitude stay null.
        try {
            tv_starting.setText(getIntent().getStringExtra("Place"));
            User_addresss = getIntent().getStringExtra("Place");
            name.setText(getIntent().getStringExtra("articleTitle"));
            content.setText(getIntent().getStringExtra("articleContent"));
            latitude = getIntent().getStringExtra("Lat").toString();
            longitude = getIntent().getStringExtra("Lon").toString();
        } catch (Exception e) {
        }
        // Commits an editor with no changes, which writes nothing; the editor is stored in ditor.
        share = getSharedPreferences("TY", MODE_PRIVATE);
        ditor = share.edit();
        ditor.commit();
    }

    /**
     * Single click handler for the screen that branches on the clicked view's id; any id it does
     * not list only makes playback unfocusable.
     */
    public void onClick(View view) {

        // The map frame and the map icon both open the address picker with request code 4;
        // onActivityResult reads User_address, latitude and longitude back from it.
        if (R.id.bt_map == view.getId()
                || R.id.tubiao_map == view.getId()) {
            Intent intent = new Intent(Pub_Demands_Activity.this,
                    Access_addressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("from", "发货");
            startActivityForResult(intent, 4);

        } else if (R.id.tv_starting == view.getId()) {
            Intent intent = new Intent(Pub_Demands_Activity.this,
                    Access_addressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "发货");
            startActivityForResult(intent, 4);

        } else if (R.id.aaa == view.getId()) {
            Log.i("sss", "sss");
            if (r_state == 0) {
                try {

                    r_state = 1;

                } catch (Exception e) {

                    Toast.makeText(Pub_Demands_Activity.this, "录音失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // 发布
        else if (R.id.bt_publish == view.getId()) {
            // Edit mode skips the checks below; EditData performs its own empty-title and
            // empty-content check instead.
            if (articleId != null) {

                EditData("847");

            } else {
                Log.i("test", name.getText().toString().equals("")
                        + "===content==="
                        + content.getText().toString().equals(""));

                // Checks run in order: address, then title, then content, then '/'. The first one
                // that fails shows its toast and stops there. For example, with an address picked
                // and title "a/b", the special-character toast appears and no request is sent.
                if (!tv_starting.getText().toString().equals("")
                        && !User_addresss.equals("")) {
                    if (!name.getText().toString().equals("")) {
                        if (!content.getText().toString().equals("")) {

                            if (!content.getText().toString().contains("/")
                                    && !name.getText().toString()
                                    .contains("/")) {
                                PoSaveData("847");
                            } else {
                                UiUtils.ShowToast(Pub_Demands_Activity.this, "需求名称或内容包含特殊字符");
                            }
                        } else {
                            UiUtils.ShowToast(Pub_Demands_Activity.this, "请输入需求详情");
                        }

                    } else {
                        UiUtils.ShowToast(Pub_Demands_Activity.this, "请输入需求名称");
                    }
                } else {
                    UiUtils.ShowToast(Pub_Demands_Activity.this, "请点击地址图标选择地址");

                }
            }

        }
        // 返回
        else if (R.id.iv_bmfw_wxfu_back == view.getId()) {
            // && binds tighter than ||, so this reads as (address shown and User_addresss
            // non-empty) or title non-empty or content non-empty. If anything has been entered,
            // back() asks for confirmation; otherwise the screen closes directly. Example: empty
            // title and content but a picked address still opens the dialog.
            if (!tv_starting.getText().toString().equals("")
                    && !User_addresss.equals("")
                    || !name.getText().toString().equals("")
                    || !content.getText().toString().equals("")) {
                back();
            } else {
                finish();
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            }

        }
        // 拍照
        else if (R.id.iv_photo1 == view.getId()) {
            // Opens the photo screen with the current paths; it answers with result code 5, which
            // onActivityResult handles no matter which request code was used.
            Intent intent = new Intent(Pub_Demands_Activity.this,
                    Pub_Demands_B_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TYP1", TY1);
            intent.putExtra("TYP2", TY2);
            intent.putExtra("TYP3", TY3);
            startActivityForResult(intent, 5);
        }
        // 录音
        else if (R.id.record_button == view.getId()) {

            // Stops any playback by swapping in a fresh MediaPlayer, so mp stays non-null for
            // later playback clicks. It then replaces the finished-record listener set in initView
            // with one that only logs, so after this click a finished recording no longer sets f1
            // or reveals playback.
            if (r_state == 0) {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = new MediaPlayer();
                }
                try {

                    r_state = 1;
                    record.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
                        @Override
                        public void onFinishedRecord(String audioPath) {
                            Log.i("RECORD!!!",
                                    "finished!!!!!!!!!! save to " + audioPath);
                        }
                    });
                } catch (Exception e) {

                    Toast.makeText(Pub_Demands_Activity.this, "录音失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // 播放录音

        else if (R.id.playback == view.getId()) {

            // Playback needs the start-recording label and either a local recording or a server
            // path. A click while playing stops the player. Otherwise the player is reset and
            // prepared on a new thread, because prepare() is synchronous and blocks on file or
            // network I/O, and the local file is preferred over updatamp3Path. Exceptions inside
            // the thread are only printed, so the toast below appears only if creating or starting
            // the thread throws.
            if (record_state.equals("开始录音")) {
                if (f1 != null || updatamp3Path != null) {
                    // 是否在播放音乐
                    if (mp != null) {
                        // 播放的时候点击停止
                        if (mp.isPlaying()) {
                            mp.stop();

                        } else {
                            final MediaPlayer player = mp;
                            try {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {

                                            player.reset();
                                            if (f1 != null) {
                                                player.setDataSource("/sdcard/peipei1.m4a");
                                            } else if (updatamp3Path != null) {
                                                player.setDataSource(updatamp3Path);
                                            }
                                            player.prepare();
                                            player.start();
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (SecurityException e) {
                                            e.printStackTrace();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();

                            } catch (Exception e) {
                                Toast.makeText(Pub_Demands_Activity.this, "录音播放失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    Toast.makeText(Pub_Demands_Activity.this, "请先录音", Toast.LENGTH_SHORT).show();
                }
            }

        }
        else {
            playback.setFocusable(false);
        }
    }

    private ImageLoader mImageLoader;

    /**
     * Shows the round loading dialog using the colored progress layout.
     */
    private void Dialog() {
        showRoundProcessDialog(this, R.layout.loading_process_dialog_color);
    }

    // 弹出dialog进度狂

    public void showRoundProcessDialog(Context mContext, int layout) {
        // Swallows HOME and SEARCH keys while the dialog is up; Back still passes through and can
        // cancel it.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // The custom layout is set after show(), so it replaces the content of the dialog window
        // that show() created.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setOnKeyListener(keyListener);
        mDialog.show();
        mDialog.setContentView(layout);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 10000);
        // Touching outside cancels the dialog, which runs the cancel listener below.
        mDialog.setCanceledOnTouchOutside(true);
        // 进度条的取消事件监听
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog.dismiss();
                time.cancel();
                record_state = "开始录音";

                try {

                    r_state = 0;
                    time.cancel();
                    // 录音销毁

                    try {
                        recorder.stop();
                    } catch (Exception e2) {
                    }
                    recorder.release();
                    f1 = new File("/sdcard/peipei1.m4a");

                } catch (Exception e) {

                    Toast.makeText(Pub_Demands_Activity.this, "录音失败，请重试", Toast.LENGTH_SHORT).show();

                }

            }

        });
    }

    /**
     * Pulls the user id from the stored "User" JSON, under data.id. A missing preference yields
     * "", which makes the JSONObject constructor throw; the exception is printed and UserId stays
     * null.
     */
    private void getUserInfo() {
        try {
            JSONObject json = new JSONObject(share.getString("User", ""));
            JSONObject jdata = new JSONObject(json.getString("data"));
            UserId = jdata.getString("id");
            Log.i("id", UserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 赋值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("requestCode", requestCode + "");
        Log.i("resultCode", resultCode + "");
        Bundle b;
        // The RESULT_OK branch handles only request code 4. The photo screen is recognised by
        // resultCode 5 rather than by its request code, so it reaches the else-if below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                    // With no data, the address is replaced by an error text and User_addresss is
                    // emptied, so publish validation fails until an address is picked again.
                    if (data != null) {
                        b = data.getExtras(); // data为B中回传的Intent
                        if (b != null) {
                            User_addresss=b.getString("User_address");
                            tv_starting.setText(b.getString("User_address"));
                            latitude = b.getString("latitude");
                            longitude = b.getString("longitude");
                        }
                    } else {
                        tv_starting.setText("位置信息采集错误，请重试");
                        User_addresss = "";
                    }
                    break;

                default:
                    break;
            }
        } else if (resultCode == 5) {
            if (data != null) {
                b = data.getExtras();
                if (b != null) {

                    // Rebuilds the picture state from TYP1 to TYP3 in order, and a missing key
                    // clears its path and File. Example: if only TYP1 and TYP3 come back, adlist
                    // becomes [TY1, TY3] and imagefile2 is null.
                    adlist.clear();
                    if (b.getString("TYP1") != null) {
                        TY1 = b.getString("TYP1");
                        adlist.add(TY1);
                        imagefile1 = new File(TY1);
                        Log.i("TY1", TY1);
                    } else {
                        TY1 = null;
                        imagefile1 = null;
                    }
                    if (b.getString("TYP2") != null) {
                        TY2 = b.getString("TYP2");
                        TY2 = b.getString("TYP2");
                        imagefile2 = new File(TY2);

                        adlist.add(TY2);
                        Log.i("TY2", TY2);
                    } else {
                        TY2 = null;
                        imagefile2 = null;
                    }
                    if (b.getString("TYP3") != null) {
                        TY3 = b.getString("TYP3");
                        Log.i("TY3", TY3);

                        TY3 = b.getString("TYP3");
                        imagefile3 = new File(TY3);
                        adlist.add(TY3);
                    } else {
                        TY3 = null;
                        imagefile3 = null;
                    }

                    // With at least one picture a fresh adapter is set and the carousel replaces
                    // the placeholder image. With none, every path and File is cleared, the
                    // carousel is hidden and emptied, and the placeholder is shown again.
                    if (adlist.size() >= 1) {
                        headViewPagerAdapter = null;
                        headViewPagerAdapter = new AutoScrollViewPagerAdapter(
                                this, adlist);

                        iv_photo.setAdapter(headViewPagerAdapter);

                        iv_photo.setVisibility(View.VISIBLE);
                        iv_photos.setVisibility(View.GONE);
                    } else {

                        TY1 = null;
                        imagefile1 = null;
                        TY2 = null;
                        imagefile2 = null;
                        TY3 = null;
                        imagefile3 = null;
                        iv_photo.setVisibility(View.GONE);
                        iv_photos.setVisibility(View.VISIBLE);
                        iv_photo.removeAllViews();

                    }

                }
            }

        }

    }

    // 发布

    private void PoSaveData(String state) {
        // Shows the shared network progress; both onSuccess and onFailure call UiUtils.endnet() to
        // close it.
        UiUtils.startnet(this);
        RequestParams params = new RequestParams();// 创建request对象
        params.addBodyParameter("title", ""
                + name.getText().toString().trim());
        Log.i("title", "" + name.getText().toString().trim());
        params.addBodyParameter("userID", UserId);
        Log.i("UserId", UserId);
        // id comes from the launching intent's "id" extra.
        params.addBodyParameter("requestCode", id);
        Log.i("requestCode", id);
        params.addBodyParameter("content", ""
                + content.getText().toString().trim());
        Log.i("content", "" + content.getText().toString().trim());
        // User_addresss is trimmed here, so it must be non-null; the publish checks have already
        // ensured it is non-empty.
        params.addBodyParameter("address", User_addresss
                .trim());
        Log.i("address",""+User_addresss.trim());
        params.addBodyParameter("lon", longitude);
        Log.i("lon", longitude);
        params.addBodyParameter("lat", latitude);
        Log.i("lat", latitude);
        // endDate is a fixed constant and is not taken from the user.
        params.addBodyParameter("endDate", "2015-06-30");
        params.addBodyParameter("status", state);
        Log.i("status", state);
        // Pictures are packed into consecutive slots myUpload, myUpload1 and myUpload2, skipping
        // any gaps. Example: with only imagefile2 and imagefile3 set, imagefile2 goes to myUpload
        // and imagefile3 to myUpload1.
        if (imagefile1 != null) {
            Log.i("imagefile1", "113");
            params.addBodyParameter("myUpload", imagefile1);

            if (imagefile2 != null) {
                params.addBodyParameter("myUpload1", imagefile2);
                if (imagefile3 != null) {
                    params.addBodyParameter("myUpload2", imagefile3);
                }
            } else {
                if (imagefile3 != null) {
                    params.addBodyParameter("myUpload1", imagefile3);
                }
            }
            Log.i("图片1", "图片1");

        } else if (imagefile2 != null) {

            Log.i("imagefile1", "113");
            params.addBodyParameter("myUpload", imagefile2);

            if (imagefile3 != null) {
                params.addBodyParameter("myUpload1", imagefile3);
            }
            Log.i("图片2", "图片2");
        } else if (imagefile3 != null) {
            params.addBodyParameter("myUpload", imagefile3);
            Log.i("图片3", "图片3");
        }
        // The recording is attached whenever f1 is set, without checking that the file exists,
        // unlike EditData.
        if (f1 != null) {
            params.addBodyParameter("mp3Upload", f1);
        }
        System.out.println("111111111====" + params);
        HttpUtils http = new HttpUtils();
        // POST to the insert action; both callbacks update the UI of this activity.
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.demandservice.example/AppRequest!insert.action", // 请求接口路径
                params, new RequestCallBack<String>() {
                    @Override
                    @SuppressLint("ResourceAsColor")
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.i("发布需求", responseInfo.result); // 打印返回的参数
                        UiUtils.endnet();
                        // On success, data supplies the new id, request code and coordinates,
                        // while param is mapped field by field into a MyOrder in the constructor's
                        // argument order. Any missing key throws JSONException before the local
                        // insert and the navigation happen.
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result.trim()); // 字符转json

                            if (jsonObject.getBoolean("success")) {

                                JSONObject jsonob = new JSONObject(
                                        jsonObject.getString("data"));

                                JSONObject j = new JSONObject(
                                        jsonObject.getString("param"));

                                MyOrder o = new MyOrder(j
                                        .getString("bidNum"), j
                                        .getString("categoryBigName"), j
                                        .getString("registerDate"), j
                                        .getString("endDate"), j
                                        .getString("webUserPhone"), j
                                        .getString("type"), j
                                        .getString("disableFlag"), j
                                        .getString("id"), j
                                        .getString("operID"), j
                                        .getString("categoryName"), j
                                        .getString("title"), j
                                        .getString("webUserRealName"), j
                                        .getString("page"), j
                                        .getString("bidFlag"), j
                                        .getString("lat"), j
                                        .getString("pubDate"), j
                                        .getString("lon"), j
                                        .getString("commentMark"), j
                                        .getString("webUserPoints"), j
                                        .getString("requestCode"), j
                                        .getString("status"), j
                                        .getString("miles"), j
                                        .getString("submitButtonFlag"), j
                                        .getString("webUserPicPath"), j
                                        .getString("updateDate"), j
                                        .getString("content"), j
                                        .getString("userID"), j
                                        .getString("address"), j
                                        .getString("operName"), j
                                        .getString("mp3Path"));
                                MyOrderDB = new MyOrderDBHelper(
                                        Pub_Demands_Activity.this);
                                // Stores the new demand in the local order table; a new Handler on
                                // this thread is passed along to the insert.
                                MyOrderDB.insert(o, new Handler());

                                // These values feed the detail intent under the keys nendid, code,
                                // lonAfter and latAfter; "name" carries the category name from the
                                // launching intent.
                                requestid = jsonob.get("id").toString();
                                requestcode = jsonob
                                        .get("requestCode").toString();
                                lonAfter = jsonob.getString("lon");
                                latAfter = jsonob.getString("lat");

                                Intent in = new Intent(
                                        Pub_Demands_Activity.this,
                                        PublicDemands_detail_Activity.class);
                                String bigname = jsonob.getString("categoryBigName");
                                String smallname = jsonob.getString("categoryName");
                                Log.e("lei_namesss", bigname + smallname);
                                in.putExtra("nendid", requestid);
                                in.putExtra("lonAfter",lonAfter);
                                in.putExtra("latAfter", latAfter);
                                in.putExtra("code", requestcode);
                                in.putExtra("name", lei_name);
                                // The screen finishes and releases the player before starting the
                                // detail screen; the button changes and file deletions below still
                                // run on the finishing instance.
                                finish();
                                if (mp != null) {
                                    mp.stop();
                                    mp.release();
                                    mp = null;
                                }
                                Log.e(TAG, lei_name);
                                startActivity(in);


                                publish.setText("已发布");
                                publish.setClickable(false);
                                // After a successful publish, the first and third picture files
                                // and the recording are deleted from storage.
                                if (imagefile1 != null)
                                    imagefile1.delete();
                                if (imagefile2 != null) {
                                    Log.i("imagefile2", "113");
                                }
                                if (imagefile3 != null)
                                    imagefile3.delete();

                                if (f1 != null) {
                                    f1.delete();

                                }
                                publish.setBackgroundColor(Color.GRAY);

                                UiUtils.ShowToast(
                                        Pub_Demands_Activity.this,
                                        "发布成功！");

                            } else {


                                UiUtils.ShowToast(
                                        Pub_Demands_Activity.this,
                                        jsonObject.getString("message"));

                            }


                        } catch (JSONException e) {

                            e.printStackTrace();
                            UiUtils
                                    .ShowToast(Pub_Demands_Activity.this, "提交保存失败，请重试");
                            Log.i("登录 tag1", e.getMessage()); // 错误内容返回
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UiUtils.endnet();
                        UiUtils.ShowToast(Pub_Demands_Activity.this, "提交保存失败，请重试");
                        Log.i("登录 tag2", msg); // 错误内容返回

                    }
                });
    }

    // 修改
    private void EditData(String state) {
        Log.i("编辑", "编辑");
        if (!(TextUtils.isEmpty(name.getText().toString()))
                && !(TextUtils.isEmpty(content.getText().toString()))) {
            UiUtils.startnet(this);
            RequestParams params = new RequestParams();// 创建request对象
            params.addBodyParameter("title", ""
                    + name.getText().toString().trim());
            params.addBodyParameter("id", articleId);
            // Uses the request code that getNeedDtail loaded, not the "id" extra used by the
            // insert path.
            params.addBodyParameter("requestCode", updataRequestCode);
            params.addBodyParameter("content", ""
                    + content.getText().toString().trim());
            params.addBodyParameter("address", tv_starting.getText().toString().trim());
            // An empty local coordinate falls back to the server value. Example: longitude ""
            // sends updataLon as lon. longitude and latitude must be non-null at this point,
            // because equals is called on them.
            if (longitude.equals("")) {
                params.addBodyParameter("lon", updataLon);
            } else {
                params.addBodyParameter("lon", longitude);
            }
            if (latitude.equals("")) {
                params.addBodyParameter("lat", updataLat);
            } else {
                params.addBodyParameter("lat", latitude);
            }
            params.addBodyParameter("endDate", "2019-06-30");
            params.addBodyParameter("status", state);
            // Unlike the insert path, each picture keeps its own slot and is sent only if its file
            // exists. Example: only imagefile2 present means only myUpload1 is sent.
            if (imagefile1 != null && imagefile1.exists()) {
                params.addBodyParameter("myUpload", imagefile1);
            }
            if (imagefile2 != null && imagefile2.exists()) {
                params.addBodyParameter("myUpload1", imagefile2);
            }
            if (imagefile3 != null && imagefile3.exists()) {
                params.addBodyParameter("myUpload2", imagefile3);
            }
            if (f1 != null && f1.exists()) {
                params.addBodyParameter("mp3Upload", f1);
            }
            HttpUtils http = new HttpUtils();
            // POST to the update action.
            http.send(HttpRequest.HttpMethod.POST,
                    "https://app.demandservice.example/AppRequest!update.action", // 请求接口路径
                    params, new RequestCallBack<String>() {
                        @Override
                        @SuppressLint("ResourceAsColor")
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            Log.i("登录 tag1", responseInfo.result); // 打印返回的参数
                            try {
                                // endnet() comes after the parse, so the JSONException handler
                                // calls it as well to close the progress view.
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result.trim()); // 字符转json
                                UiUtils.endnet();
                                if (jsonObject.getBoolean("success")) {

                                    // On success the screen finishes, the player is released, and
                                    // the param object is mapped into a MyOrder that updates the
                                    // local row.
                                    finish();
                                    if (mp != null) {
                                        mp.stop();
                                        mp.release();
                                        mp = null;
                                    }
                                    JSONObject j = new JSONObject(
                                            jsonObject.getString("param"));
                                    MyOrder o = new MyOrder(j
                                            .getString("bidNum"), j
                                            .getString("categoryBigName"), j
                                            .getString("registerDate"), j
                                            .getString("endDate"), j
                                            .getString("webUserPhone"), j
                                            .getString("type"), j
                                            .getString("disableFlag"), j
                                            .getString("id"), j
                                            .getString("operID"), j
                                            .getString("categoryName"), j
                                            .getString("title"), j
                                            .getString("webUserRealName"), j
                                            .getString("page"), j
                                            .getString("bidFlag"), j
                                            .getString("lat"), j
                                            .getString("updateDate"), j
                                            .getString("lon"), j
                                            .getString("commentMark"), j
                                            .getString("webUserPoints"), j
                                            .getString("requestCode"), j
                                            .getString("status"), j
                                            .getString("miles"), j
                                            .getString("submitButtonFlag"), j
                                            .getString("webUserPicPath"), j
                                            .getString("updateDate"), j
                                            .getString("content"), j
                                            .getString("userID"), j
                                            .getString("address"), j
                                            .getString("operName"), j
                                            .getString("mp3Path"));
                                    MyOrderDB = new MyOrderDBHelper(
                                            Pub_Demands_Activity.this);
                                    MyOrderDB.update(o);
                                    // in1 exists only if getNeedDtail succeeded; otherwise no
                                    // detail screen opens after the update.
                                    if (in1 != null) {
                                        startActivity(in1);
                                    }
                                    publish.setText("已发布");
                                    publish.setClickable(false);
                                    publish.setBackgroundColor(getResources().getColor(R.color.gray));
                                    UiUtils.ShowToast(
                                            Pub_Demands_Activity.this,
                                            "发布成功！");
                                    // Deletes the first and third picture files and the recording
                                    // once the update succeeds.
                                    if (imagefile1 != null)
                                        imagefile1.delete();
                                    if (imagefile2 != null) {
                                        Log.i("imagefile2", "113");
                                    }
                                    if (imagefile3 != null)
                                        imagefile3.delete();

                                    if (f1 != null) {
                                        f1.delete();
                                    }
                                } else {
                                    UiUtils.ShowToast(
                                            Pub_Demands_Activity.this,
                                            jsonObject.getString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtils.endnet();
                                UiUtils
                                        .ShowToast(Pub_Demands_Activity.this, "提交保存失败，请重试");
                                Log.i("登录 tag1", e.getMessage()); // 错误内容返回
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            UiUtils.endnet();
                            UiUtils.ShowToast(Pub_Demands_Activity.this, "提交保存失败，请重试");
                            Log.i("登录 tag2", msg); // 错误内容返回

                        }
                    });

        } else {
            // Uses the application context for the toast rather than the activity.
            UiUtils.ShowToast(getApplicationContext(), "标题或内容不能为空");
        }
    }

    // 获取需求图片地址
    private String lonAfter;
    /**
     * lonAfter and latAfter hold the coordinates from the latest server response and are forwarded
     * to the detail screen as lonAfter and latAfter.
     */
    private String latAfter;

    /**
     * Loads an existing demand for edit mode and fills in the fields that EditData and the
     * playback and carousel views depend on.
     */
    private void getNeedDtail(String nendid) {
        Log.i("idsss", nendid);
        // An empty id shows a failure toast and sends no request.
        if (nendid.equals("")) {
            UiUtils.ShowToast(this, "获取需求图片失败!");
        } else {
            UiUtils.startnet(this);
            RequestParams params = new RequestParams();// 创建request对象
            params.addBodyParameter("id", nendid);
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,
                    "https://app.demandservice.example/AppRequest!findRequest.action", // 请求接口路径
                    params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    Log.i("需求详情", responseInfo.result); // 打印返回的参数
                    UiUtils.endnet();
                    try {
                        JSONObject jsonObject = new JSONObject(
                                responseInfo.result);
                        // The data object is parsed twice, into ob and jsonob, with identical
                        // content. lei_name is rebuilt as big category, "-", small category; for
                        // example "A" and "B" give "A-B". The detail intent in1 is prepared here
                        // for use after a later update.
                        if (jsonObject.getBoolean("success")) {
                            JSONObject ob = new JSONObject(
                                    jsonObject.getString("data"));
                            JSONObject jsonob = new JSONObject(
                                    jsonObject.getString("data"));

                            requestid = jsonob.get("id").toString();
                            requestcode = jsonob
                                    .get("requestCode").toString();

                            lei_name = jsonob.get(
                                    "categoryBigName").toString()
                                    + "-"
                                    + jsonob.get("categoryName")
                                    .toString();
                            lonAfter = jsonob.getString("lon");
                            latAfter = jsonob.getString("lat");

                            in1 = new Intent(
                                    Pub_Demands_Activity.this,
                                    PublicDemands_detail_Activity.class);

                            in1.putExtra("nendid", requestid);
                            in1.putExtra("lonAfter", lonAfter);
                            in1.putExtra("latAfter", latAfter);
                            in1.putExtra("code", requestcode);
                            in1.putExtra("name", lei_name);

                            // Stored as fallbacks: EditData sends updataRequestCode directly and
                            // uses updataLon and updataLat when the local values are empty.
                            updataRequestCode = ob.get(
                                    "requestCode").toString();
                            updataLon = ob.get("lon").toString();
                            updataLat = ob.get("lat").toString();
                            // An mp3List equal to exactly "[]" leaves playback unfocusable. Any
                            // other value is parsed as an array and the first entry's filePath
                            // becomes updatamp3Path. If the key is absent, optString returns "",
                            // and parsing "" as an array throws JSONException, which is caught
                            // below.
                            if (jsonObject.optString("mp3List")
                                    .equals("[]")) {
                                playback.setFocusable(false);
                            } else {
                                playback.setFocusable(true);
                                playback.setVisibility(View.VISIBLE);
                                JSONObject mp3 = new JSONArray(
                                        jsonObject.optString("mp3List"))
                                        .optJSONObject(0);
                                updatamp3Path = mp3
                                        .optString("filePath");

                            }

                            // Each filePath is inserted at index i, so server pictures go in front
                            // of anything already in adlist. Example: two pictures give adlist
                            // [p0, p1]; an adapter is rebuilt on each pass, and only the last one
                            // is attached after the loop.
                            if (!jsonObject.optString("picList").equals(
                                    "[]")) {
                                JSONArray picList = new JSONArray(
                                        jsonObject.optString("picList"));
                                Log.i("长是",
                                        picList.length() + "");
                                for (int i = 0; picList.length() > i; i++
                                ) {
                                    adlist.add(i,
                                            picList.optJSONObject(
                                                    i).optString(
                                                    "filePath"));

                                    headViewPagerAdapter = new AutoScrollViewPagerAdapter(
                                            Pub_Demands_Activity.this,
                                            adlist);

                                }

                                iv_photo.setAdapter(headViewPagerAdapter);
                            }

                        } else {
                            UiUtils.endnet();
                            UiUtils
                                    .ShowToast(Pub_Demands_Activity.this, "获取需求图片失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UiUtils.endnet();
                    UiUtils.ShowToast(Pub_Demands_Activity.this, "获取需求图片失败");
                }
            });
        }
    }

    // 获取金牌推荐人数据

    private void getRecommendData() {

        UiUtils.startnet(this);
        RequestParams params = new RequestParams();// 创建request对象
        params.addBodyParameter("requestCode", requestcode);

        params.addBodyParameter("Lon", FragmentPage1.current_longitude + "");
        params.addBodyParameter("Lat", FragmentPage1.current_latitude + "");
        params.addBodyParameter("Type", "list");
        params.addBodyParameter("Page", "1");
        HttpUtils http = new HttpUtils();
        // 请求接口路径
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.demandservice.example/WebUser!findWebUserList.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("tag", responseInfo.result);
                        // parseData returns null when Jackson fails, so ob.get below would throw a
                        // NullPointerException; the catch turns that into the generic data-failure
                        // toast.
                        Map<String, Object> ob = parseData(responseInfo.result);
                        Log.i("tag", ob + "");
                        try {
                            UiUtils.endnet();
                            // The cast needs a Boolean under "success"; a missing key unboxes null
                            // and throws, which the catch handles.
                            if ((Boolean) ob.get("success") == true) {
                                // 验证数据
                                if (ob.get("data").toString().equals("[]")) {
                                    err.setText("暂无金牌推荐人");
                                }
                                // New rows are appended to any earlier results, and a fresh
                                // AffirmAdapter is built over the whole list and attached to the
                                // ListView.
                                schoolNewsList.addAll((List) ob.get("data"));

                                adapter = new AffirmAdapter(schoolNewsList,
                                        Pub_Demands_Activity.this);
                                adapter.notifyDataSetChanged();
                                seedlsit.setAdapter(adapter);

                            } else {
                                UiUtils.ShowToast(Pub_Demands_Activity.this, ob.get(
                                        "message").toString());
                            }

                        } catch (Exception e) {
                            UiUtils.ShowToast(Pub_Demands_Activity.this, "获取数据失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        UiUtils.endnet();
                        UiUtils
                                .ShowToast(Pub_Demands_Activity.this, "获取金牌推荐人数据失败，请重试");
                        Log.i("登录 tag2", msg); // 错误内容返回
                    }
                });

    }

    /**
     * Reads a JSON object into a Map with the shared mapper; on any parse or mapping error it
     * prints the stack trace and returns null, so callers must handle null.
     */
    public Map<String, Object> parseData(String content) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();

        if (imagefile1 != null)
            imagefile1.delete();
        if (imagefile2 != null)
            imagefile2.delete();
        if (imagefile3 != null)
            imagefile3.delete();
        // 播放器销毁
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

    }

    /**
     * Asks for confirmation before leaving with unsaved input. The confirm label sits on the
     * negative button, which finishes the screen and releases the player. The cancel label sits on
     * the positive button, which does nothing beyond dismissing the dialog.
     */
    public void back() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示：");
        builder.setMessage("信息尚未发布，确认离开此页面吗？");

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create();
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!tv_starting.getText().toString().equals("")
                    && !User_addresss.equals("")
                    || !name.getText().toString().equals("")
                    || !content.getText().toString().equals("")) {
                back();
            } else {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
                finish();
            }
        }
        return false;
    }

    /**
     * Countdown for the recording dialog; onTick does nothing, and onFinish repeats the dialog's
     * cancel teardown.
     */
    class TimeCount2 extends CountDownTimer {
        public TimeCount2(long millisInFuture, long countDownInterval) {
            // The arguments are the total duration and the tick interval in milliseconds; onCreate
            // passes 10000 and 1000, meaning ten seconds ticking once per second.
            super(millisInFuture, countDownInterval)  ;// 参数依次为总时长,和计时的时间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发、

            record_state = "开始录音";
            // Assumes mDialog was created by showRoundProcessDialog; it resets the label first so
            // playback works again afterwards.
            mDialog.dismiss();

            try {

                r_state = 0;
                // time is the outer activity's countdown field, which is this same timer.
                time.cancel();
                // 录音销毁

                try {
                    // stop() has its own try so release() still runs. An exception from release()
                    // falls to the outer catch and shows the failure toast without setting f1.
                    recorder.stop();
                } catch (Exception e2) {
                }
                recorder.release();
                f1 = new File("/sdcard/peipei1.m4a");

            } catch (Exception e) {

                Toast.makeText(Pub_Demands_Activity.this, "录音失败，请重试", Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

        }
    }

}
