/*
 * Lists the subcategories of one parent category chosen by the id extra of the starting Intent.
 * onCreate fills two parallel lists, names and ids, from fixed tables for the ids 889, 890, 891
 * and 892, where index i of one list pairs with index i of the other, and hands both, with the s,
 * BigName and bigClassName extras, to ZhaoxuqiuFenleiAdapter. Any other id leaves both lists
 * empty, so no rows are shown.
 */
package com.galmeto.tongyou.findneeds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.tongyou.adapter.ZhaoxuqiuFenleiAdapter;
import com.galmeto.tongyou.utils.ExitAppActivity;
import com.welvaria.tongyou.R;

import java.util.ArrayList;
import java.util.List;

public class ZhaoxuqiuFenlei_Activity extends Activity {
	ListView zhaoxuqiufenlei;
	/**
	 * Set to this activity in onCreate so other code can reach it statically.
	 */
	public static Activity ActivityB;
	private TextView erji;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaoxuqiufenlei);
		ActivityB=this;
		
		// Adds this screen to the activities held by the ExitAppActivity instance.
		ExitAppActivity.getInstance().addActivity(this);
		
		zhaoxuqiufenlei = (ListView) findViewById(R.id.zhaoxuqiufenlei);
		
		
		zhaoxuqiufenlei = (ListView) findViewById(R.id.zhaoxuqiufenlei);
		erji = (TextView) findViewById(R.id.erji);
		String bigClassName = getIntent().getStringExtra("bigClassName");
		String bigName = getIntent().getStringExtra("BigName");
		Log.e("tagfenlei", bigClassName);
		// The second-level title text is cleared rather than taken from the extras.
		erji.setText("");
		List<String> map=new ArrayList<String>();
		List<String> mapid=new ArrayList<String>();
		
		Intent i=getIntent();
		if (i.getStringExtra("id").equals("889")) {
			map.add("搅拌站配件");
			map.add("泵车配件");
			map.add("搅拌车配件");
			map.add("车载泵配件");
			map.add("拖泵配件");
			map.add("其他配件");
			
			// Six ids for the six names above, in the same order, so the adapter can pair them by
			// index.
			mapid.add("893");
			mapid.add("894");
			mapid.add("895");
			mapid.add("896");
			mapid.add("897");
			mapid.add("936");
			
			
			
			
		}else if(i.getStringExtra("id").equals("890")){
			
			map.add("机电维修");
			map.add("搅拌车维修");
			map.add("泵车维修");
			map.add("质量检测咨询");
			map.add("搅拌楼搬迁");
			map.add("搅拌罐清理");
			map.add("电气系统改造");
			
			// Seven ids, matching the seven names above by position.
			mapid.add("898");
			mapid.add("899");
			mapid.add("900");
			mapid.add("901");
			mapid.add("902");
			mapid.add("903");
			mapid.add("904");
			
			
		}else if(i.getStringExtra("id").equals("892")){
			
			map.add("泵车");
			map.add("搅拌车");
			map.add("搅拌楼");
			map.add("车载泵");
			map.add("拖泵");
			map.add("砂石分离机");
			map.add("装载机");
			map.add("提升机");
			map.add("喷浆机");
			map.add("浇注机");
			map.add("注浆机");
			map.add("灌浆机");
			
			
			// Twelve ids, one per name above, in the same order.
			mapid.add("910");
			mapid.add("911");
			mapid.add("912");
			mapid.add("937");
			mapid.add("938");
			mapid.add("939");
			mapid.add("940");
			mapid.add("941");
			mapid.add("942");
			mapid.add("943");
			mapid.add("944");
			mapid.add("945");
			
			
		}else if(i.getStringExtra("id").equals("891")){
			
			
			map.add("泵工");
			map.add("司机");
			map.add("操作员");
			map.add("机修工");
			map.add("电工");
			map.add("调度");
			map.add("实验员");
			map.add("资料员");
			map.add("生产部长");
			map.add("设备部长");
			map.add("销售员");
			map.add("工程师");
			
			
			// Twelve ids, one per name above, in the same order.
			mapid.add("906");
			mapid.add("907");
			mapid.add("908");
			mapid.add("909");
			mapid.add("932");
			mapid.add("946");
			mapid.add("947");
			mapid.add("948");
			mapid.add("949");
			mapid.add("950");
			mapid.add("951");
			mapid.add("952");
			
			
		}
		// s defaults to 0 when the Intent does not carry it.
		ZhaoxuqiuFenleiAdapter aDapter=new ZhaoxuqiuFenleiAdapter(map,mapid,i.getIntExtra("s", 0),ZhaoxuqiuFenlei_Activity.this,bigName,bigClassName);
		zhaoxuqiufenlei.setAdapter(aDapter);
		
		
	}
	
	// 点击事件1
		public void onClick(View view) {
			// Only the back icon is handled; it closes this screen, and any other id does nothing.
			switch (view.getId()) {
			case R.id.iv_bmfw_wxfu_back:
				this.finish();
				break;
			}
		}

}
