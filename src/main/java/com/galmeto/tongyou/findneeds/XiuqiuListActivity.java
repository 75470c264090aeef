/*
 * Shows a paged list of demands fetched by POST for the id, lon and lat passed in the starting
 * Intent, with a pull-to-refresh layout and a local title search. onCreate binds an adapter to
 * listData and loads page 1 through getGoodData, which appends results. onRefresh reloads page 1
 * and onLoadMore fetches further pages through getGoodDatas, using count and d_count to know when
 * to stop. Typing in the search box copies matching items from listData into listAfter and swaps
 * the adapter, and ii records which of the two lists the ListView shows, so item clicks open the
 * detail screen for the right id.
 */
package com.galmeto.tongyou.findneeds;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.pulltorefresh.PullToRefreshLayout;
import com.galmeto.tongyou.adapter.XiuqiuAdapterTwo;
import com.galmeto.tongyou.utils.UiUtils;
import com.welvaria.tongyou.MainTabActivity;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.Demand;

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
 * Acts as its own refresh listener, so the pull layout calls onRefresh and onLoadMore on this
 * activity.
 */
public class XiuqiuListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener{
	TextView err;
	ListView list_view;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	String  UserType;
	String  UserId;
	/**
	 * Static Jackson mapper used by parseData; one instance serves every instance of this class.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	JSONArray jsonArray;
	String totalPage;
	/**
	 * Full result list, filled by both network methods; the adapter built in onCreate and on
	 * refresh wraps this same list, so adding to it and calling notifyDataSetChanged updates the
	 * view.
	 */
	private List<Demand> listData;
	private XiuqiuAdapterTwo adapterTwo;
	private EditText ed_serach;
	String lon;
	String lat;
	String id;
	String name;
	/**
	 * Position of the last clicked row, recorded on each click.
	 */
	int po;
	/**
	 * 总页数
	 */
	int count = 0;
	/**
	 * Next page number for load-more; starts at 2 because onCreate already loads page 1, and a
	 * refresh resets it to 2.
	 */
	int d_count=2;
	/**
	 * Set to this activity in onCreate and held statically.
	 */
	static Activity ActivityD;
	
	/**
	 * Search results: fresh Demand copies of the listData entries whose title contains the search
	 * text.
	 */
	private List<Demand> listAfter;
	/**
	 * 0 while the ListView shows listData, 1 after a search has bound an adapter over listAfter; a
	 * refresh sets it back to 0.
	 */
	int ii=0;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiuqiu_list);
		ActivityD= this;
		Intent i=getIntent();
		id=i.getStringExtra("id");
		lon=i.getStringExtra("lon");
		lat=i.getStringExtra("lat");
		name=i.getStringExtra("name");
		err = (TextView) findViewById(R.id.err);
		ed_serach=(EditText) findViewById(R.id.ed_serach);
		list_view = (ListView) findViewById(R.id.seedlsit);
		PullToRefreshLayout   pullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				String nendid = null;
				// Positions index into whichever list backs the current adapter, so ii picks the
				// list; after a search, position 0 is the first match, not the first item of
				// listData.
				if (ii == 0) {
					nendid = listData.get(position).getId();
				} else {
					nendid = listAfter.get(position).getId();
				}
				po = position;
				Log.d("coco", "po" + po);
				Intent intent = new Intent(XiuqiuListActivity.this,
						Demands_detail_Activity.class);
				// The detail screen receives the item id under nendid and the name extra from this
				// activity's Intent.
				intent.putExtra("nendid", nendid);
				intent.putExtra("name", name);
				startActivity(intent);
				
			}
			
   	 
		});
		
		// The watcher is registered before listData and listAfter are created below; onTextChanged
		// only runs on an edit, which comes after onCreate has finished.
		ed_serach.addTextChangedListener(new TextWatcher() {
            
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // getNewData appends into the listAfter field itself, so it is emptied first or
                // matches from earlier keystrokes would pile up.
                listAfter.clear();
                  if (ed_serach.getText() != null) {
                    String input_info = ed_serach.getText().toString();
                    // An empty box matches every title, since contains("") is true, so clearing
                    // the search shows copies of all of listData.
                    listAfter = getNewData(input_info);
                    // The new adapter over listAfter replaces the one over listData and stays in
                    // place until a pull-to-refresh rebinds listData.
                    adapterTwo = new XiuqiuAdapterTwo(listAfter,XiuqiuListActivity.this);
                list_view.setAdapter(adapterTwo);
                   
                    ii = 1;
                  }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {
                
            }
        });

		
		// The lists and adapter exist before the first request, because its callback adds to
		// listData and notifies adapterTwo.
		listData = new ArrayList<Demand>();
		listAfter = new ArrayList<Demand>();
		adapterTwo = new XiuqiuAdapterTwo(listData,this);
		list_view.setAdapter(adapterTwo);
		// getGoodData reads the user id from preferences itself, so it does not depend on init
		// running first.
		getGoodData(1);
		init();

	}
/**
 * Scans listData in order and, for each item whose title contains input_info as a case-sensitive
 * substring, adds a copy built through setters to listAfter, then returns that same field list
 * rather than a new one. Example: with titles "pump repair" and "mixer", input "pump" leaves one
 * copy in listAfter.
 */
private List<Demand> getNewData(String input_info) {
	
	for (int i = 0; i < listData.size(); i++) {
		Demand domain = listData.get(i);
		if (domain.getXiuqiu_articleTitle().contains(input_info)) {
			Demand domain2 =new Demand();
			domain2.setXiuqiu_articleTitle(domain.getXiuqiu_articleTitle());
			domain2.setId(domain.getId());
			domain2.setXiuqiu_articleContent(domain.getXiuqiu_articleContent());
			domain2.setXiuqiu_createTime(domain.getXiuqiu_createTime());
			domain2.setCategoryBigName(domain.getCategoryBigName());
			domain2.setCategoryName(domain.getCategoryName());
			domain2.setXiuqiu_flag(domain.getXiuqiu_flag());
			domain2.setXuqiu_articleImg(domain.getXuqiu_articleImg());
			domain2.setXiuqiu_juli(domain.getXiuqiu_juli());
			
			listAfter.add(domain2);
		}
	}
	return listAfter;
}


	
	/**
	 * Opens the TY preferences and keeps them and an editor in the share and ditor fields; the
	 * commit has no pending edits to write.
	 */
	private void init() {
		
		share = getSharedPreferences("TY", MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
	}
	
	
	
	

	/**
	 * 查询提交上来的数据
	 */
	private void getGoodData(int page) {
		// Shows the loading indicator before the POST; each of the three callback paths calls
		// UiUtils.endnet to close it.
		UiUtils.startnet(XiuqiuListActivity.this);
		
		
		// The body carries the stored user id (empty when none), the coordinates and category id
		// from the starting Intent, and the page number.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", getUserID());
		params.addBodyParameter("lon", lon);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("page", ""+page);
		params.addBodyParameter("Type", "list");
		params.addBodyParameter("requestCode", id);
		Log.i("请求", "https://app.service.example/AppRequest!findRequestList.action&userID="+getUserID()+"&lon="+lon+"&lat"+lat+"&page=1&Type=list&requestCode="+id);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://app.service.example/AppRequest!findRequestList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						try {
							JSONObject jsonOb = new JSONObject(
									responseInfo.result.trim());
							Log.e("tag", "" + jsonOb.toString());
							UiUtils.endnet();
							
							
							// A missing success key throws JSONException and takes the catch path
							// below.
							boolean result = (Boolean) jsonOb.get("success");
							if (result) {
								// An empty data array shows the err view, but parsing still runs
								// and simply finds nothing to add.
								if (jsonOb.get("data").toString().equals("[]")) {
									err.setVisibility(View.VISIBLE);
								}
								// Page count, ten a page, rounded up: 25 gives 3, 20 gives 2, and 9
								// gives 1.
								count = (jsonOb.getInt("count") + 9) / 10;
								String xuqiu_articleImg;
								String xiuqiu_createTime;
								String xiuqiu_juli;
								String xiuqiu_articleTitle;
								String xiuqiu_articleContent;
								String xiuqiu_flag;
								String id;
								String categoryBigName;
								String categoryName;
								String webUserRealName;
								JSONArray array = jsonOb.getJSONArray("data");
								// Each element becomes one Demand appended to listData; nothing is
								// cleared first, so this call adds to whatever the list already
								// holds.
								for (int i = 0; i < array.length(); i++) {
									JSONObject ob = array.getJSONObject(i);
									// getString throws JSONException when a key is absent, which
									// ends the loop; items parsed before that stay in listData,
									// and the catch path notifies the adapter so they are shown.
									xuqiu_articleImg = ob
											.getString("webUserPicPath");

									xiuqiu_createTime = ob.getString("pubDate");

									xiuqiu_juli = ob.getString("miles");

									xiuqiu_articleTitle = ob.getString("title");

									xiuqiu_articleContent = ob
											.getString("content");

									xiuqiu_flag = ob.getString("bidFlag");

									id = ob.getString("id");
									
									categoryBigName = ob
											.getString("categoryBigName");
									categoryName = ob
													.getString("categoryName");
									webUserRealName = ob.getString("webUserRealName");
									Demand de = new Demand(xuqiu_articleImg,
											xiuqiu_createTime, xiuqiu_juli,
											xiuqiu_articleTitle,
											xiuqiu_articleContent, xiuqiu_flag,
											id,categoryBigName,categoryName,
											webUserRealName
											);
									listData.add(de);
								}
				
								adapterTwo.notifyDataSetChanged();
							} else {

								// On a false success flag the server's message text is shown as a
								// toast and listData is left unchanged.
								UiUtils.ShowToast(
										XiuqiuListActivity.this,
										"" + jsonOb.get("message").toString());
								err.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(XiuqiuListActivity.this, "获取附近需求失败，请重试");
							adapterTwo.notifyDataSetChanged();
							err.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(XiuqiuListActivity.this, "获取附近需求失败，请重试");
						// Only this path replaces the err text; the other paths just make the
						// existing view visible.
						err.setText("暂无数据");
						err.setVisibility(View.VISIBLE);
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Parses a JSON string into a Map with Jackson; on any parse or read error it prints the stack
	 * trace and returns null, so callers must check for null.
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

	// 点击事件1
	public void onClick(View view) {
		// The back icon closes this screen; the map label returns to MainTabActivity, where
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and finishes the
		// activities above it. Other ids are ignored.
		switch (view.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			this.finish();
			break;
		case R.id.tv_map:
			Intent intentM=new Intent(XiuqiuListActivity.this, MainTabActivity.class);
			intentM.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentM);
			
			
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the logged-in user's id from the JSON stored under User in the TY preferences, or an
	 * empty string when nothing is stored, success is false, or any parse step throws. Example:
	 * {"success":true,"data":{"id":12}} gives "12"; getString turns the data object into text that
	 * is parsed again.
	 */
	private String getUserID() {
		String userid = "";
		String userinfo = this.getSharedPreferences("TY", MODE_PRIVATE)
				.getString("User", "");
		if (!TextUtils.isEmpty(userinfo)) {
			try {
				JSONObject jsonObject = new JSONObject(userinfo);

				boolean istrue = jsonObject.getBoolean("success");
				if (istrue) {
					userid = new JSONObject(jsonObject.getString("data")).get(
							"id").toString();
				}
			} catch (Exception e) {

			}
		}

		return userid;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Page 1 in mode 0, so the result replaces listData instead of being appended.
		getGoodDatas(1, 0, pullToRefreshLayout);
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		Log.i("d_count", String.valueOf(d_count));
		Log.i("count", String.valueOf(count));
		// d_count is the next page to request, so d_count - 1 is the last page loaded. Stop once
		// that reaches count. With count 3, pages 2 and 3 load, d_count becomes 4, and the next
		// pull finishes with NO_MORE and sends no request.
		if ((d_count - 1) >= count) {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
			
		}else{
			getGoodDatas(d_count, 1, pullToRefreshLayout);
		}
		
	}


	/**
	 * forwhat 0 is a pull-to-refresh: it replaces listData with page 1, rebinds the adapter and
	 * resets the search and paging state. forwhat 1 is load-more: it appends the page and advances
	 * d_count. Every outcome ends with loadmoreFinish: SUCCEED on success, FAIL on a false success flag,
	 * bad JSON or HTTP failure.
	 */
	private void getGoodDatas(int page, final int forwhat, final PullToRefreshLayout pullToRefreshLayout) {
		
			// Builds the same request body as getGoodData; unlike that method it does not start
			// the loading indicator.
			RequestParams params = new RequestParams();
			params.addBodyParameter("userID", getUserID());
			params.addBodyParameter("lon", lon);
			params.addBodyParameter("lat", lat);
			params.addBodyParameter("page", ""+page);
			params.addBodyParameter("Type", "list");
			params.addBodyParameter("requestCode", id);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"https://app.service.example/AppRequest!findRequestList.action", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							try {
								JSONObject jsonOb = new JSONObject(
										responseInfo.result.trim());
								Log.e("tag", "" + jsonOb.toString());
								UiUtils.endnet();
								
								
								boolean result = (Boolean) jsonOb.get("success");
								if (result) {
									// On load-more an empty page leaves err alone, because earlier
									// pages are still shown.
									if (jsonOb.get("data").toString().equals("[]")&&forwhat==0) {
										err.setVisibility(View.VISIBLE);
									}
									// A refresh clears listData only after a successful response,
									// so a failed refresh keeps the old items on screen.
									if (forwhat!=1) {
										listData.clear();
									
									}
									
									// count is recomputed on every response, so the load-more
									// limit follows the server's latest total.
									count = (jsonOb.getInt("count") + 9) / 10;
									String xuqiu_articleImg;
									String xiuqiu_createTime;
									String xiuqiu_juli;
									String xiuqiu_articleTitle;
									String xiuqiu_articleContent;
									String xiuqiu_flag;
									String id;
									String categoryBigName;
									String categoryName;
									String webUserRealName;
									JSONArray array = jsonOb.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										JSONObject ob = array.getJSONObject(i);
										xuqiu_articleImg = ob
												.getString("webUserPicPath");

										xiuqiu_createTime = ob.getString("pubDate");

										xiuqiu_juli = ob.getString("miles");

										xiuqiu_articleTitle = ob.getString("title");

										xiuqiu_articleContent = ob
												.getString("content");

										xiuqiu_flag = ob.getString("bidFlag");

										id = ob.getString("id");
										
										categoryBigName = ob
												.getString("categoryBigName");
										categoryName = ob
														.getString("categoryName");
										webUserRealName = ob.getString("webUserRealName");
										Demand de = new Demand(xuqiu_articleImg,
												xiuqiu_createTime, xiuqiu_juli,
												xiuqiu_articleTitle,
												xiuqiu_articleContent, xiuqiu_flag,
												id,categoryBigName,categoryName,
												webUserRealName
												);
										listData.add(de);
									}
									// Shows the empty-state view only while the list is empty.
									err.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
									if (forwhat==1) {
										adapterTwo.notifyDataSetChanged();
										d_count++;	
									}else{
										
										// A new adapter is bound even when one over listData
										// exists, because a search may have left the ListView on
										// listAfter.
										adapterTwo = new XiuqiuAdapterTwo(listData,
												XiuqiuListActivity.this);
										list_view.setAdapter(adapterTwo);
										// the list now shows listData again, so clicks must read from it
										ii = 0;
										// Page 1 has just been loaded again, so the next load-more
										// asks for page 2.
										d_count=2;
									}
									
									
									pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								} else {
									// With a false success flag nothing is cleared or added; err
									// is shown only for a refresh.
									pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
									if (forwhat==0) {
										err.setVisibility(View.VISIBLE);
									}
									
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// On a refresh the list may already be cleared and partly refilled
								// when a key is missing, so the adapter is notified to match it.
								adapterTwo.notifyDataSetChanged();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
								err.setVisibility(View.VISIBLE);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// An HTTP failure leaves listData and d_count untouched, so the same
							// page is requested on the next pull.
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							err.setVisibility(View.VISIBLE);
							Log.i("登录 tag2", msg);
						}
					});
			}
	}
