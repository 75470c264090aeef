/*
 * Shows a home screen with an auto-scrolling image carousel and its dot indicator, a grid of eight
 * shortcuts that open web pages, and a tabbed list filled from four categories of one JSON reply.
 * onCreateView inflates the layout once and keeps it in a field; only on that first inflation does
 * init fill the lists, from the "mylistdata" string cached in the "Sy" preferences or, when no
 * usable cache exists, from getAddata's POST. getAddata parses the reply with parseData, writes it
 * back to that cache, refills the four lists, shows the product list and rebuilds the carousel
 * adapter and dots. The radio group chooses which list backs the ListView, and onResume and
 * onPause start and stop the carousel sliding and reload the user id and phone from the "TY"
 * preferences.
 */
package com.welvaria.tongyou;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.tongyou.adapter.GridAdapter;
import com.galmeto.tongyou.adapter.HomeAdapter;
import com.galmeto.tongyou.adapter.SyAutoScrollViewPagerAdapter;
import com.galmeto.tongyou.utils.UiUtils;
import com.galmeto.tongyou.view.InnerCustomListViews;
import com.welvaria.tongyou.wxapi.AutoScrollViewPager;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPage1 extends Fragment{
	/**
	 * Shared Jackson mapper that parseData uses to turn a reply into nested maps and lists.
	 */
	private static ObjectMapper mapper = new ObjectMapper() ;
	private Context Mycontext;
	private RadioButton rb_class1,rb_class2,rb_class3,rb_class4,rb_class5;
	private TextView tv_location;
	private HomeAdapter adapter;
	public static ArrayList<Fragment> mFragLists;
	private LayoutInflater inflater;
	/** 无网络时显示的提示图片*/
	private ImageView net;
	private SyAutoScrollViewPagerAdapter headViewPagerAdapter;
	private InnerCustomListViews seedlsit2;
	private ListView seedlsit ;
	/**
	 * The four category lists are cleared and refilled in place, so each keeps the same object
	 * while HomeAdapter instances are built over it.
	 */
	private List<Map<String, Object>> schoolNewsList_zulin=new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> schoolNewsList_zixun=new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> schoolNewsList_rencai=new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> schoolNewsList_peijian=new ArrayList<Map<String,Object>>();
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	SharedPreferences Syshare;
	SharedPreferences.Editor Syditor;
	String UserId;
	/** 1为首次创建视图，2为复用已缓存的视图*/
	private int first=0;
	private int[] resIds=new int[]{R.drawable.zhaoxuqiu,R.drawable.faxuqiu,R.drawable.taocan,R.drawable.wode22,R.drawable.peijianjiaoyi,R.drawable.ershoushebei};
	/**轮播图片*/
	String[] images;//轮播图轮播地址
	List<String> list=null;
	/** 圆点指示器 */
	ImageView[] dotsViews;
	Bitmap redDot;
	Bitmap whiteDot;
	private AutoScrollViewPager headViewPager;
	private LinearLayout indicatorLayout;
	private ImageLoader mImageLoader;
	String realName;
	//定位相关
	public static double current_latitude = 0.0;
	public static double current_longitude = 0.0;
	public static boolean ifFirstOpenApp = false;
	LatLng ll;
	boolean isFirstLoc = true;
	public BaiduMap baiduMap = null;
	public MapView mapView = null;
	private String current_name = "";
	public LocationClient locationClient = null;
	private RadioGroup mRadioGroup;
	LinearLayout err;
	protected int lastPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("info", "success");
		this.inflater = inflater;
		Mycontext=inflater.getContext();
		 share = Mycontext.getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor=share.edit();
		ditor.commit();
		 Syshare = Mycontext.getSharedPreferences("Sy", Context.MODE_PRIVATE);
		 Syditor=Syshare.edit();
		 Syditor.commit();
		
	// view is a field, so it outlives onDestroyView; when it already exists it is reused as is,
	// with first set to 2 and no reload.
	if(view == null){
		view = inflater.inflate(R.layout.fragment_1, null);
		first=1; 
	}else{
		first=2;
	}
	//缓存的view需要判断是否已经被加过parent， 如果有parent需要从parent删除
	ViewGroup parent = (ViewGroup) view.getParent();
	// A View can have only one parent, and adding a view that still has one throws
	// IllegalStateException, so the cached view is first detached from the container it was last
	// in.
	if(parent != null){
		parent.removeView(view);
	}
	
	net=(ImageView) view.findViewById(R.id.net);
	err=(LinearLayout) view.findViewById(R.id.err);
	// Tapping the error panel retries the home request.
	err.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			getAddata();
			
		}
	});
		headViewPager = (AutoScrollViewPager) view.findViewById(R.id.headViewPager);
		headViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//页面选中监听
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotsViews.length; i++) {
					// The modulo maps any page position onto the image count: with 3 images,
					// position 7 gives 7 % 3 = 1, so the second dot turns red and the rest white.
					if (position % headViewPagerAdapter.getRecipes().size()  == i) {
						dotsViews[i].setImageBitmap(redDot);
					} else {
						dotsViews[i].setImageBitmap(whiteDot);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		
		indicatorLayout = (LinearLayout)view.findViewById(R.id.initIndicator);
		
		seedlsit=(ListView) view.findViewById(R.id.seedlsit);
		
		rb_class2=(RadioButton) view.findViewById(R.id.rb_class2);
		rb_class3=(RadioButton) view.findViewById(R.id.rb_class3);
		rb_class4=(RadioButton) view.findViewById(R.id.rb_class4);
		rb_class5=(RadioButton) view.findViewById(R.id.rb_class5);
		
		GridView gv = (GridView) view.findViewById(R.id.gridview);
		// imageView and text are parallel arrays of eight entries, and url below follows the same
		// order.
		GridAdapter gvAdapter = new GridAdapter(getActivity(), imageView, text);
		gv.setAdapter(gvAdapter);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position,
		            long id) {
		    	 // Position 7 builds a login address with phone appended; phone starts as "" and
		    	 // is filled by getUserInfo in onResume. Every other position opens url[position].
		    	 if(position==7){
		        	   String xurl = "http://xms.shop-portal.example/APPLogin/TYSLogin?Tel="+phone;
		        	   Log.i("链接", xurl);
		            	   Intent intent6= new Intent(getActivity(), XmsWebActivity.class);
		        	   intent6.putExtra("id", xurl);
		        	   startActivity(intent6);
		    	 }else{
		    		 Intent intent = new Intent(getActivity(),XmsWebActivity.class);
		    		 intent.putExtra("id", url[position]);
		    		 startActivity(intent); 
		    	 }
		    }
		});
		// Runs before init, so checking rb_class5 there first sets a product adapter over a list
		// that may still be empty.
		iniController(view);
		
		// Only the first inflation loads data; a reused view keeps the adapters it already has.
		if(first==1){
			init();
		}
		
		return view;
}
	
	private void init() {
		/** 缓存的数据*/
	
	if(Syshare.contains("mylistdata")){
		// The cached string is the raw reply that getAddata saved, so it is parsed and checked the
		// same way; "success" must be Boolean TRUE.
		Map<String, Object> ob = parseData(Syshare.getString("mylistdata", ""));
		if(ob != null && Boolean.TRUE.equals(ob.get("success"))){
			schoolNewsList_zulin.clear();
			schoolNewsList_zixun.clear();
			schoolNewsList_rencai.clear();
			schoolNewsList_peijian.clear();
			
			 schoolNewsList_zulin.addAll((List<Map<String, Object>>)ob.get("rentList"));
			 schoolNewsList_zixun.addAll((List<Map<String, Object>>)ob.get("articleList"));
			 schoolNewsList_rencai.addAll((List<Map<String, Object>>)ob.get("jobList"));
			 schoolNewsList_peijian.addAll((List<Map<String, Object>>)ob.get("productList"));
			 // Matches rb_class5 being the checked tab, whose listener shows the product ("pj")
			 // list.
			 adapter = new HomeAdapter(schoolNewsList_peijian, getActivity(),"pj");
			 adapter.notifyDataSetChanged();
			 seedlsit.setAdapter(adapter);
			 setListViewHeight(seedlsit);	
			 err.setVisibility(View.GONE);
				 // If building the carousel throws, the exception is caught here and the lists set
				 // up above stay on screen.
				 try {
					 list =(List<String>) ob.get("pictureList");
					 headViewPagerAdapter = new SyAutoScrollViewPagerAdapter(getActivity(),list);
					//初始化圆点指示器
					 initIndicator();
					 headViewPager.setAdapter(headViewPagerAdapter);
					} catch (Exception e) {
					}
		}else{
			 // An unreadable cache or one with success not true is treated as having no cache.
			 err.setVisibility(View.VISIBLE);
			 getAddata();
		}
	}else{
		 err.setVisibility(View.VISIBLE);
		 getAddata();
		
	}
		
		
		// The network check runs after either path. When offline, the no-network image stays
		// hidden if a carousel was loaded; otherwise "ones" is set to "1" in the "TY" preferences
		// and both the image and the error panel are shown. The settings dialog appears whenever
		// the check fails.
		if(isNetworkAvailable(Mycontext)){
			net.setVisibility(View.GONE);
		
		}else{
			if(list!=null&&headViewPagerAdapter.getRecipes().size()!=0){
				net.setVisibility(View.GONE);
			}else{
				ditor.putString("ones", "1");
				ditor.commit();
				net.setVisibility(View.VISIBLE);
				err.setVisibility(View.VISIBLE);
			}
			
			
			showNoNetWorkDlg(Mycontext);
		}
		
		
	}
	/** 判断网络*/
	
	public  boolean isNetworkAvailable(Context context) {   
	    // Returns true as soon as any reported network is CONNECTED, and false when the service is
	    // missing or nothing is connected.
	    ConnectivityManager connectivity =(ConnectivityManager) context
	        .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);    
	    if (connectivity == null) {   
	    return false ;
	    } else {   
	    // 获取NetworkInfo对象     
	    NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();     
	    if (networkInfo != null && networkInfo.length > 0) {      
	        for (int i = 0; i < networkInfo.length; i ++) {    
	            System.out.println(i + "===状态===" + networkInfo[ i ].getState());      
	            System.out.println(i + "===类型===" + networkInfo[ i ].getTypeName());      
	         
	            if (networkInfo[ i ].getState() == NetworkInfo.State.CONNECTED) {       
	               return  true;      
	            }     
	        }    
	    }   
	    }   
	    return  false ;
	 }

	/**
	 * 提示设置网络
	 */
	public static void showNoNetWorkDlg(final Context context) {
		// "设置" opens the wireless settings and "知道了" only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage("当前无网络").setPositiveButton("设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// 先判断当前系统版本
				if(Build.VERSION.SDK_INT > 10){  // 3.0以上
					intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				}else{
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				context.startActivity(intent);
			}
		}).setNegativeButton("知道了", null).show();
	}
	
	@Override
	public void onResume() {

		headViewPager.startSliding();
		super.onResume();
		 share = getActivity().getSharedPreferences("TY", Context.MODE_PRIVATE);
		 // UserId is cleared first, so it stays null when getUserInfo cannot read a stored user.
		 UserId = null;
		// If another tab was selected, this fires the group listener and brings back the product
		// list on each resume.
		rb_class5.setChecked(true);
		getUserInfo();
	}
	
	@Override
	public void onPause() {
		
	    headViewPager.stopSliding();
		super.onPause();
	
	}

	private void getUserInfo() {
		try {
			// Expects "User" to be JSON with a "data" member holding "id" and "phone". getString
			// also turns a nested object into its JSON text, so "data" may be an object or a
			// string. Any missing key throws JSONException, which is logged, and phone keeps its
			// old value.
			JSONObject json = new JSONObject(share.getString("User", ""));
			JSONObject jsonObj = new JSONObject(json.getString("data"));
			UserId = jsonObj.getString("id");
			phone = jsonObj.getString("phone");
			Log.i("id", UserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private int rb_class_width=0;
	private void iniController(View view) {
		// Tab offsets are multiples of a third of the screen width: on a 1080 px screen they are
		// 0, 360, 720 and 1080 px for rb_class2 to rb_class5.
		rb_class_width=getScreenWidth(getActivity())/3;
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		Log.i("logss", "----1");
		Log.i("logss", "----2");
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mRadioGroupListener(checkedId);
			}

		});
		// Checking this button fires the listener set just above and picks the product list.
		rb_class5.setChecked(true);
	}
	/**
	 * mCurrentCheckedRadioLeft is the x from which each tab's translate animation starts, and
	 * keyflag records the chosen tab as "1" to "4".
	 */
	float mCurrentCheckedRadioLeft = 0;
	boolean nowAction = false;
	String keyflag="1";
	String phone="";
	/**
	 * Each tab builds a 100 ms translate animation to its offset, sets keyflag, puts a fresh
	 * HomeAdapter over its own list with a type tag, and resizes the ListView so every row shows.
	 */
	private void mRadioGroupListener(int checkedId) {
		AnimationSet animationSet = new AnimationSet(true);
		Log.i("zj", "checkedid=" + checkedId);
			TranslateAnimation translateAnimation = null;
		if (checkedId == rb_class2.getId()) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, 0, 0f,
					0f);
			
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			keyflag="1";
			adapter = new HomeAdapter(schoolNewsList_zulin, getActivity(),"zl");
			adapter.notifyDataSetChanged();
			seedlsit.setAdapter(adapter);
			setListViewHeight(seedlsit);	
		} else if (checkedId == rb_class3.getId()) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb_class_width*1, 0f,
					0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			keyflag="2";
			adapter = new HomeAdapter(schoolNewsList_zixun, getActivity(),"zx");
			adapter.notifyDataSetChanged();
			seedlsit.setAdapter(adapter);
			setListViewHeight(seedlsit);
		} else if (checkedId == rb_class4.getId()) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb_class_width*2, 0f,
					0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			keyflag="3";
			
			adapter = new HomeAdapter(schoolNewsList_rencai, getActivity(),"rc");
			adapter.notifyDataSetChanged();
			seedlsit.setAdapter(adapter);
			setListViewHeight(seedlsit);
		} else if (checkedId == rb_class5.getId()) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb_class_width*3, 0f,
					0f);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			keyflag="4";
			Log.i("test", schoolNewsList_peijian.toString());
			adapter = new HomeAdapter(schoolNewsList_peijian, getActivity(),"pj");
			adapter.notifyDataSetChanged();
			seedlsit.setAdapter(adapter);
			setListViewHeight(seedlsit);
		}
	
	}




	/**
	 * Screen width in pixels, taken from the default display's metrics.
	 */
	public static int getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	
	
	private View view=null;

	
	private final int[] imageView = { R.drawable.gridview2, R.drawable.gridview1,
			R.drawable.gridview3, R.drawable.gridview4, R.drawable.gridview5,
			R.drawable.gridview6, R.drawable.gridview7, R.drawable.gridview8};
	private String[] text = { "砼友商城", "租赁二手", "招聘求职", "砼友产品", "商砼企业", "资讯中心", "砼友论坛" , "砼友秘书"};
	/**
	 * Web addresses opened by the grid, by the same index as text.
	 */
	private String[] url={ "http://mall.shop-portal.example/m-wap/","http://www.shop-portal.example/wap/rent/index.do?type=app", "http://www.shop-portal.example/wap/recruit!index.do?type=app", "http://www.shop-portal.example/wap/tongyou!productlist.do?type=app","http://www.shop-portal.example/wap/hy!hylist.do?type=app", "http://www.shop-portal.example/wap/news/index.do?type=app", "http://bbs.shop-portal.example/forum.php?type=app","http://www.shop-portal.example/wap/tongyou!zhaoshang.do?type=app"};
	private void getAddata() {
		// startnet is matched by endnet in the failure handler and in each branch of the success
		// handler.
		UiUtils.startnet(Mycontext);
	
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// POST with no parameters; the reply body arrives as a String in onSuccess.
		http.send(HttpRequest.HttpMethod.POST, "https://app.shop-portal.example/Index!index.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag", responseInfo.result);
						// Both panels are hidden as soon as any reply arrives, before the reply is
						// checked.
						err.setVisibility(View.GONE);
						net.setVisibility(View.GONE);
					
					
						Map<String, Object>ob = parseData(responseInfo.result);
					
						if (ob != null && Boolean.TRUE.equals(ob.get("success"))) {
							// The raw reply is cached only when success is true, so that init can
							// show it on the next cold start.
							Syditor.putString("mylistdata", responseInfo.result);
							Syditor.commit();
						
							 schoolNewsList_zulin.clear();
							 schoolNewsList_zixun.clear();
							 schoolNewsList_rencai.clear();
							 schoolNewsList_peijian.clear();
							
							 schoolNewsList_zulin.addAll((List<Map<String, Object>>)ob.get("rentList"));
							 schoolNewsList_zixun.addAll((List<Map<String, Object>>)ob.get("articleList"));
							 schoolNewsList_rencai.addAll((List<Map<String, Object>>)ob.get("jobList"));
						
							 
							 schoolNewsList_peijian.addAll((List<Map<String, Object>>)ob.get("productList"));
							
							 // After a fetch the list goes back to the product category, whichever
							 // tab is checked.
							 adapter = new HomeAdapter(schoolNewsList_peijian, getActivity(),"pj");
							 adapter.notifyDataSetChanged();
							 seedlsit.setAdapter(adapter);
							 setListViewHeight(seedlsit);	

							try {
								 list =(List<String>) ob.get("pictureList");
								 headViewPagerAdapter = new SyAutoScrollViewPagerAdapter(getActivity(),list);
								//初始化圆点指示器
								 initIndicator();
								 headViewPager.setAdapter(headViewPagerAdapter);
								  UiUtils.endnet();
								} catch (Exception e) {
									 UiUtils.endnet();
								}
							
						}else{
							UiUtils.endnet();
						}
						Log.e("Add", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();

					}
				});
		
		
	}
	private void initIndicator() {
		// Converts 10 dp to whole pixels, rounding to nearest: density 3.0 gives 30.5, which
		// becomes 30 px.
		int dp = (int) (10 * getActivity().getResources().getDisplayMetrics().density + 0.5f);

		redDot = Bitmap.createBitmap(dp, dp, Config.ARGB_8888);
		Canvas redCanvas = new Canvas(redDot);
		Paint paint = new Paint();
		paint.setAntiAlias(true);//抗锯齿
		paint.setColor(Color.RED);
		// Centre and radius use integer halves, so a 30 px bitmap gets a circle of radius 15
		// centred at (15, 15).
		redCanvas.drawCircle(dp / 2, dp / 2, dp / 2, paint);
		
		
		
		
		whiteDot =  Bitmap.createBitmap(dp, dp, Config.ARGB_8888);
		Canvas whiteCanvas = new Canvas(whiteDot);
		paint.setColor(Color.WHITE);
		whiteCanvas.drawCircle(dp / 2, dp / 2, dp / 2, paint);
		
		
		// One dot per image the carousel adapter reports; the first starts red to match page 0.
		dotsViews = new ImageView[headViewPagerAdapter.getRecipes().size()];
		for (int i = 0; i < dotsViews.length; i++) {
			ImageView dotsView = new ImageView(getActivity());
			if (i == 0) {
				dotsView.setImageBitmap(redDot);//默认第一个为红色
			} else {
				dotsView.setImageBitmap(whiteDot);
			}
			// 10 px of left padding spaces the dots apart.
			dotsView.setPadding(10, 0, 0, 0);
			dotsViews[i] = dotsView;
			indicatorLayout.addView(dotsView);
		}
	}
	
	//解析首页轮播图和消息等数据
	public Map<String, Object> parseData(String content){
		// Returns null when the text cannot be parsed, and callers check for null before reading
		// "success".
		Map<String, Object> map=null;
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
	
	//得到listview高度，显示完整高度
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter(); 
		// Without an adapter, the height is left as it is.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. Example:
		// 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The fixed height lets a list inside a scrolling parent show all rows instead of
		// scrolling by itself.
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
		listView.setLayoutParams(params);
	}
	/**
	 * Pager adapter that returns fragments from the list it was given, by index, with the count
	 * equal to that list's size.
	 */
	class MainFragmentPagerAdapter extends FragmentPagerAdapter{
		
		private ArrayList<Fragment> mFragLists;

		public MainFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> FragLists) {
			super(fm);
			mFragLists=FragLists;
		}
		

		@Override
		public Fragment getItem(int position) {
			
			return mFragLists.get(position);
		}

		@Override
		public int getCount() {
			return mFragLists.size();
		}
		
	}
	
}
