/*
 * Shows a four-tab category picker in which four header layouts act as tabs over one shared
 * GridView. Tapping a tab highlights it, stores the choice in flag and rebinds the grid to that
 * tab's labels. One item listener, installed by intent(), reads flag at tap time to choose the
 * label and id arrays, then starts Pub_Demands_Activity with a prefixed name and an id.
 * onCreateView calls init, which runs first() to preselect tab 1 before any listener is attached.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galmeto.tongyou.adapter.Dalei_gridviewAdapter;
import com.galmeto.tongyou.publishneeds.Pub_Demands_Activity;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage2 extends Fragment {
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private Dalei_gridviewAdapter adapter;
	private GridView gridView;

	/**
	 * Set to the hosting activity on each onCreateView and used as the Intent context by the item
	 * listener, so it only holds a value once a view has been created.
	 */
	public static Activity Activityfrag2;
	private LayoutInflater inflater;

	SharedPreferences share;
	SharedPreferences.Editor ditor;
	List<String> map = new ArrayList<String>();
	List<String> mapId = new ArrayList<String>();

	
	/**
	 * Selected tab, 1 to 4 for layout1 to layout4; it is 0 only until first() runs. The item
	 * listener switches on it to decide which arrays a grid position indexes.
	 */
	int flag = 0;

	/**
	 * Label arrays pair by index with the id arrays: peiJian with id1 (6 entries), fuWu with id2
	 * (7), erShou with id3 (12) and renCai with id4 (12). Changing a label means changing the id
	 * at the same index.
	 */
	String[] peiJian = { "搅拌站配件", "泵车配件", "搅拌车配件", "车载泵配件", "拖泵配件",
			"其他配件" };

	String[] fuWu = { "机电维修", "搅拌车维修", "泵车维修", "质量检测咨询",
			"搅拌楼搬迁", "搅拌罐清理", "电气系统改造" };
	String[] erShou = { "泵车", "搅拌车", "搅拌楼", "车载泵", "拖泵",
			"砂石分离机", "装载机", "提升机", "喷浆机", "浇注机", "注浆机",
			"灌浆机" };
	String[] renCai = { "泵工", "司机", "操作员", "机修工", "电工",
			"调度", "实验员", "资料员", "生产部长", "设备部长", "销售员",
			"工程师" };
	String[] id1 = { "893", "894", "895", "896","897","936"};
	String[] id2 = { "898", "899", "900", "901", "902", "903","904"};
	String[] id3 = { "910", "911", "912", "937", "938", "939", "940", "941",
			"942","943","944","945"};
	String[] id4 = { "906", "907", "908", "909","932","946","947","948","949","950","951","952"};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_zhaoxuqiudalei, null);
		Activityfrag2 = getActivity();

		init(view);
		return view;
	}

	public void init(View view) {

		gridView = (GridView) view.findViewById(R.id.gridview);

		layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		layout3 = (LinearLayout) view.findViewById(R.id.layout3);
		layout4 = (LinearLayout) view.findViewById(R.id.layout4);
		// first() sets backgrounds and the adapter on the views found just above, so it must
		// follow these lookups.
		first();
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tab handler follows the same steps: highlight itself, whiten the other
				// three, set flag, then give the grid a new adapter over its own labels.
				layout1.setBackgroundResource(R.drawable.jianjiao);
				layout2.setBackgroundResource(R.color.white);
				layout3.setBackgroundResource(R.color.white);
				layout4.setBackgroundResource(R.color.white);
				flag = 1;
				adapter = new Dalei_gridviewAdapter(peiJian, getActivity());
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout2.setBackgroundResource(R.drawable.jianjiao);
				layout1.setBackgroundResource(R.color.white);
				layout3.setBackgroundResource(R.color.white);
				layout4.setBackgroundResource(R.color.white);
				flag = 2;
				adapter = new Dalei_gridviewAdapter(fuWu, getActivity());
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});
		layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout3.setBackgroundResource(R.drawable.jianjiao);
				layout1.setBackgroundResource(R.color.white);
				layout2.setBackgroundResource(R.color.white);
				layout4.setBackgroundResource(R.color.white);
				flag = 3;
				adapter = new Dalei_gridviewAdapter(erShou, getActivity());
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		});
		layout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout4.setBackgroundResource(R.drawable.jianjiao);
				layout1.setBackgroundResource(R.color.white);
				layout2.setBackgroundResource(R.color.white);
				layout3.setBackgroundResource(R.color.white);
				flag = 4;
				adapter = new Dalei_gridviewAdapter(renCai, getActivity());
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});

		// The item listener is attached once; a tab switch only replaces flag and the adapter, so
		// a tap always uses the current tab.
		intent();

	}

	public void intent() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Activityfrag2,
						Pub_Demands_Activity.class);
				// For flags 1 to 4 the switch replaces this id; only the default case keeps the
				// id4 value.
				intent.putExtra("id", id4[position]);
				switch (flag) {
				case 1:
					// With flag 1 and position 1, the extras are name "配件-泵车配件" and id "894".
					intent.putExtra("name", "配件-" + peiJian[position]);
					intent.putExtra("id", id1[position]);
					break;
				case 2:
					intent.putExtra("name", "服务-" + fuWu[position]);
					intent.putExtra("id", id2[position]);
					break;
				case 3:
					intent.putExtra("name", "二手-" + erShou[position]);
					intent.putExtra("id", id3[position]);
					break;
				case 4:
					intent.putExtra("name", "人才-" + renCai[position]);
					intent.putExtra("id", id4[position]);
					break;

				default:
					break;
				}
				
				startActivity(intent);
			}
		});
	}

	/**
	 * Leaves the fragment in the same state as a tap on layout1, so tab 1 is showing when the view
	 * first appears.
	 */
	public void first() {
		layout1.setBackgroundResource(R.drawable.jianjiao);
		layout2.setBackgroundResource(R.color.white);
		layout3.setBackgroundResource(R.color.white);
		layout4.setBackgroundResource(R.color.white);
		flag = 1;
		adapter = new Dalei_gridviewAdapter(peiJian, getActivity());
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
