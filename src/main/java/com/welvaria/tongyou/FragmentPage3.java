/*
 * Shows the same four category groups as an accordion, with a separate CustomGridView under each
 * header relative1 to relative4. Tapping a header hides the other three grids and sets their
 * arrows to cometo. It also gives its own arrow cometowangxia and shows its grid with a new
 * adapter over that group's labels. Each tap also rebinds that grid's item listener, which starts
 * DeliveryManActivity with a prefixed name and the id at the tapped position. init looks up the
 * views, first() opens group 1, and listener() then wires the headers.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.tongyou.adapter.Dalei_gridviewAdapter;
import com.galmeto.tongyou.findneeds.DeliveryManActivity;
import com.galmeto.tongyou.view.CustomGridView;

import java.util.List;

public class FragmentPage3 extends Fragment {
	private RelativeLayout relative1;
	private RelativeLayout relative2;
	private RelativeLayout relative3;
	private RelativeLayout relative4;
	private CustomGridView gridView_1;
	private CustomGridView gridView_2;
	private CustomGridView gridView_3;
	private CustomGridView gridView_4;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private Dalei_gridviewAdapter adapter;

	List<String> map;
	private View view;
	/**
	 * Hosting activity, refreshed on each onCreateView and used as the context of every Intent
	 * built in the item listeners.
	 */
	public static Activity frag3;
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private LayoutInflater inflater;
	int s;
	SharedPreferences share;
	SharedPreferences.Editor ditor;

	/**
	 * Label arrays pair by index with the id arrays of the same group: peiJian with id1 (6
	 * entries), fuWu with id2 (7), erShou with id3 (12) and renCai with id4 (12). A grid position
	 * indexes both arrays of its group, so any edit to one needs the matching edit to the other.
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
		Log.d("COCO", "123");
		view = inflater.inflate(R.layout.fragment_3, null);
		frag3 = getActivity();
		init(view);
		return view;
	}

	public void init(View view) {
		gridView_1 = (CustomGridView) view.findViewById(R.id.gridview_1);
		gridView_2 = (CustomGridView) view.findViewById(R.id.gridview_2);
		gridView_3 = (CustomGridView) view.findViewById(R.id.gridview_3);
		gridView_4 = (CustomGridView) view.findViewById(R.id.gridview_4);
		relative1 = (RelativeLayout) view.findViewById(R.id.relative1);
		relative2 = (RelativeLayout) view.findViewById(R.id.relative2);
		relative3 = (RelativeLayout) view.findViewById(R.id.relative3);
		relative4 = (RelativeLayout) view.findViewById(R.id.relative4);
		img1 = (ImageView) view.findViewById(R.id.img_1);
		img2 = (ImageView) view.findViewById(R.id.img_2);
		img3 = (ImageView) view.findViewById(R.id.img_3);
		img4 = (ImageView) view.findViewById(R.id.img_4);

		view1 = (View) view.findViewById(R.id.view1);
		view2 = (View) view.findViewById(R.id.view2);
		view3 = (View) view.findViewById(R.id.view3);
		view4 = (View) view.findViewById(R.id.view4);

		// first() touches the grid and image fields found above, so it must stay after these
		// lookups and before the headers are wired.
		first();

		listener();

	}

	/**
	 * The four handlers share one adapter field, so after any tap it refers to the adapter of the
	 * group opened last, while each grid keeps its own adapter.
	 */
	@SuppressWarnings("deprecation")
	public void listener() {
		relative1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hiding the other three grids and resetting their arrows before showing this one
				// leaves only this group's grid visible among the four.
				gridView_2.setVisibility(View.GONE);
				gridView_3.setVisibility(View.GONE);
				gridView_4.setVisibility(View.GONE);
				img2.setImageResource(R.drawable.cometo);
				img3.setImageResource(R.drawable.cometo);
				img4.setImageResource(R.drawable.cometo);
				img1.setImageResource(R.drawable.cometowangxia);
				gridView_1.setVisibility(View.VISIBLE);
				adapter = new Dalei_gridviewAdapter(peiJian, getActivity());
				gridView_1.setAdapter(adapter);
				// The listener is replaced on every tap rather than set once. It indexes only this
				// group's arrays, so no shared selection state is needed.
				gridView_1
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent = new Intent(frag3,
										DeliveryManActivity.class);
								// Position 0 in this grid gives id "893" and name "配件-搅拌站配件".
								intent.putExtra("id", id1[position]);
								intent.putExtra("name",
										"配件-" + peiJian[position]);
								startActivity(intent);
							}
						});
				adapter.notifyDataSetChanged();

			}
		});
		relative2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gridView_1.setVisibility(View.GONE);
				gridView_3.setVisibility(View.GONE);
				gridView_4.setVisibility(View.GONE);
				img1.setImageResource(R.drawable.cometo);
				img3.setImageResource(R.drawable.cometo);
				img4.setImageResource(R.drawable.cometo);
				Log.i("ss1", "sss");
				img2.setImageResource(R.drawable.cometowangxia);
				gridView_2.setVisibility(View.VISIBLE);
				adapter = new Dalei_gridviewAdapter(fuWu, getActivity());
				gridView_2.setAdapter(adapter);
				Log.i("ss1", "ss1s");
				gridView_2
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent = new Intent(frag3,
										DeliveryManActivity.class);
								// fuWu and id2 both have 7 entries, so each position in this grid
								// has an id.
								intent.putExtra("id", id2[position]);
								intent.putExtra("name",
										"服务-" + fuWu[position]);
								startActivity(intent);
							}
						});

				adapter.notifyDataSetChanged();

			}
		});
		relative3.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				gridView_1.setVisibility(View.GONE);
				gridView_2.setVisibility(View.GONE);
				gridView_4.setVisibility(View.GONE);
				img1.setImageResource(R.drawable.cometo);
				img2.setImageResource(R.drawable.cometo);
				img4.setImageResource(R.drawable.cometo);
				// Has the same visible effect as setImageResource with the down arrow, but goes
				// through Resources.getDrawable, whose deprecation warning the annotation above
				// silences.
				img3.setImageDrawable(getResources().getDrawable(
						R.drawable.cometowangxia));
				gridView_3.setVisibility(View.VISIBLE);
				adapter = new Dalei_gridviewAdapter(erShou, getActivity());
				gridView_3.setAdapter(adapter);
				gridView_3
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent = new Intent(frag3,
										DeliveryManActivity.class);
								// Position 3 gives id "937" and name "二手-车载泵".
								intent.putExtra("id", id3[position]);
								intent.putExtra("name",
										"二手-" + erShou[position]);
								startActivity(intent);
							}
						});
				adapter.notifyDataSetChanged();
			}
		});
		relative4.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				gridView_1.setVisibility(View.GONE);
				gridView_2.setVisibility(View.GONE);
				gridView_3.setVisibility(View.GONE);
				img1.setImageResource(R.drawable.cometo);
				img2.setImageResource(R.drawable.cometo);
				img3.setImageResource(R.drawable.cometo);
				img4.setImageDrawable(getResources().getDrawable(
						R.drawable.cometowangxia));
				gridView_4.setVisibility(View.VISIBLE);
				img4.setImageResource(R.drawable.cometowangxia);
				adapter = new Dalei_gridviewAdapter(renCai, getActivity());
				gridView_4.setAdapter(adapter);
				gridView_4
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent = new Intent(frag3,
										DeliveryManActivity.class);
								// The last position, 11, gives id "952" and name "人才-工程师".
								intent.putExtra("id", id4[position]);
								intent.putExtra("name",
										"人才-" + renCai[position]);
								startActivity(intent);
							}
						});
				adapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Opens group 1 on load. It hides grids 2 to 4, gives img1 the down arrow and binds grid 1 to
	 * peiJian with the same item behaviour that relative1's handler installs. The screen starts as
	 * if relative1 had been tapped, except that img2 to img4 keep the images set by the layout.
	 */
	public void first() {
		gridView_2.setVisibility(View.GONE);
		gridView_3.setVisibility(View.GONE);
		gridView_4.setVisibility(View.GONE);
		img1.setImageResource(R.drawable.cometowangxia);
		adapter = new Dalei_gridviewAdapter(peiJian, getActivity());
		gridView_1.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(frag3, DeliveryManActivity.class);
				intent.putExtra("id", id1[position]);
				intent.putExtra("name", "配件-" + peiJian[position]);
				startActivity(intent);
			}
		});
	}
}
