/*
 * Lists courses in a horizontal RecyclerView, taking them either from a JSON string passed in the
 * intent or from fixed coach resources, depending on the "showActivity" extra. With showActivity 1
 * it parses the "message" extra into a ShiJingBean and shows its data through a ShiJingAdapter.
 * Tapping one of those entries opens PlayActivity when the network is available. With showActivity
 * 2 or 3 it builds five or four SceneryItem cards from local arrays. The header title is picked
 * from the pair of dataType and showActivity.
 */
package com.selvilix.activity.mainpage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvilix.activity.adapter.SceneryAdapter;
import com.selvilix.activity.adapter.ShiJingAdapter;
import com.selvilix.activity.adapter.entity.SceneryItem;
import com.selvilix.activity.adapter.entity.ShiJingBean;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.UtilsClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseVideoItemActivity extends ConnectStatus implements View.OnClickListener {
	public ImageView logoView;
	public TextView titleView;
	public ImageButton backButton;
	public RecyclerView recyclerView;
	public List<SceneryItem> items;
	public int[] itemImages;
	public int[] itemNames;
	public int[] itemFiles;

	public int introduceRes;
	public int showActivity;

	// 显示什么类型
	public int dataType;
	/**
	 * Holds the JSON course list; it is read only when showActivity is 1 and stays null otherwise.
	 */
	public String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_video_item);

		ImageButton ib_setting = (ImageButton) findViewById(R.id.ib_setting);
		ib_setting.setVisibility(View.VISIBLE);
		ib_setting.setOnClickListener(this);

		items = new ArrayList<>();
		// getInt returns 0 for an absent key, which matches none of the branches below.
		showActivity = getIntent().getExtras().getInt("showActivity");
		dataType = getIntent().getExtras().getInt("dataType");
		if (showActivity == 1) {
			message = getIntent().getExtras().getString("message");
		} else if (showActivity == 2) {
			// Five coach cards; the last card's description uses my_toach_file2 and the other four
			// share my_toach_file.
			itemImages = new int[] {
					R.mipmap.toach1,
					R.mipmap.toach2,
					R.mipmap.toach3,
					R.mipmap.toach4,
					R.mipmap.toach5,
			};

			itemNames = new int[] {
					R.string.my_toach_name,
					R.string.my_toach_name2,
					R.string.my_toach_name3,
					R.string.my_toach_name4,
					R.string.my_toach_name5
			};

			introduceRes = R.string.introduce_toach_title;

			itemFiles = new int[] {
					R.string.my_toach_file,
					R.string.my_toach_file,
					R.string.my_toach_file,
					R.string.my_toach_file,
					R.string.my_toach_file2
			};
		} else if (showActivity == 3) {
			// Same first four coaches as the branch above, without the fifth card.
			itemImages = new int[] {
					R.mipmap.toach1,
					R.mipmap.toach2,
					R.mipmap.toach3,
					R.mipmap.toach4,
			};

			itemNames = new int[] {
					R.string.my_toach_name,
					R.string.my_toach_name2,
					R.string.my_toach_name3,
					R.string.my_toach_name4,
			};

			introduceRes = R.string.introduce_toach_title;
			itemFiles = new int[] {
					R.string.my_toach_file,
					R.string.my_toach_file,
					R.string.my_toach_file,
					R.string.my_toach_file,
			};
		}

		createLoadingDialog(this, "正在努力加载中---");

		backButton = (ImageButton) findViewById(R.id.basetitle_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.mipmap.newc_back_normal);

		logoView = (ImageView) findViewById(R.id.basetitle_logo);
		logoView.setBackgroundResource(R.mipmap.logos);


		titleView = (TextView) findViewById(R.id.basetitle_logo_text);
		// Default title, replaced only when dataType and showActivity are each 1, 2 or 3. For
		// example, dataType 2 with showActivity 3 shows ld_spinning_nomachine_title.
		titleView.setText(R.string.ld_nomachine_title);
		if (dataType == 1) {
			if (showActivity == 1) {
				titleView.setText(R.string.ld_Treadmillcruise_title);
			}

			if (showActivity == 2) {
				titleView.setText(R.string.ld_Treadmillteach_title);
			}

			if (showActivity == 3) {
				titleView.setText(R.string.ld_Treadmill_nomachine_title);
			}

		}
		if (dataType == 2) {
			if (showActivity == 1) {
				titleView.setText(R.string.ld_spinningcurise_title);
			}

			if (showActivity == 2) {
				titleView.setText(R.string.ld_spinningteach_title);
			}

			if (showActivity == 3) {
				titleView.setText(R.string.ld_spinning_nomachine_title);
			}

		}
		if (dataType == 3) {
			if (showActivity == 1) {
				titleView.setText(R.string.ld_technogym_cruise_title);
			}

			if (showActivity == 2) {
				titleView.setText(R.string.ld_technogym_teach_title);
			}

			if (showActivity == 3) {
				titleView.setText(R.string.ld_technogym_nomachine_title);
			}

		}

		recyclerView = (RecyclerView) findViewById(R.id.choose_video_item_recyclerView);
		LinearLayoutManager sceneryLinearLayout = new LinearLayoutManager(this);
		sceneryLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(sceneryLinearLayout);
		recyclerView.setFocusable(false);

		int interval = getResources().getDimensionPixelSize(R.dimen.dp_26);
		// Uses the inner SpacesItemDecoration with the dp_26 dimension resolved to pixels.
		recyclerView.addItemDecoration(new SpacesItemDecoration(interval));

		// Only the showActivity 2 and 3 branches filled the local arrays, so this loop is reached
		// only for values other than 1.
		if (showActivity != 1) {
			for (int i=0; i<itemImages.length; i++) {
				SceneryItem itemTemp = new SceneryItem();
				itemTemp.setItemImgId(itemImages[i]);
				itemTemp.setNameOfItem(itemNames[i]);
				// Every card shows the same introduceRes as its description title; only the image,
				// name and file text differ per card.
				itemTemp.setTitleOfDescribe(introduceRes);
				itemTemp.setItemDescribe(itemFiles[i]);
				items.add(itemTemp);
			}

			final SceneryAdapter adapter = new SceneryAdapter(this, items);
			recyclerView.setAdapter(adapter);
			adapter.setOnItemClickListener(new SceneryAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position, Object object) {
					Map<String, Object> maps = new HashMap<>();
				}
			});
		} else {
			// With a null message no adapter is attached, so the list stays empty.
			if (message != null) {
				Gson gson = new Gson();
				// Gson maps the JSON onto ShiJingBean, and its data list becomes the adapter's
				// rows in order.
				ShiJingBean shijingBean = gson.fromJson(message, ShiJingBean.class);
				Log.i("TAG", "de++"+message);
				List<ShiJingBean.DataBean> data = shijingBean.getData();
				final ShiJingAdapter s = new ShiJingAdapter(getApplicationContext(), data);
				recyclerView.setAdapter(s);
				s.setOnItemClickListener(new ShiJingAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position, String url,String imgurl, String name, String title, String audio) {
						// Taps that UtilsClick reports as invalid are dropped before any network
						// check.
						if (UtilsClick.isInvalidClick(view, 300)) return;
						if(checkNetWork())
						{
							Map<String, Object> maps = new HashMap<>();
							maps.put("activityMark", 2);
							// activityMark 2 and the list position as videoId tell PlayActivity
							// the entry came from this parsed list. The URLs, name, title and
							// audio come straight from the tapped entry.
							maps.put("videoId", position);
							maps.put("url", url);
							maps.put("imgurl", imgurl);
							maps.put("name", name);
							maps.put("title", title);
							maps.put("audio", audio);
							maps.put("isConnected", IsConnected());
							maps.put("dataType", dataType);
							activityPageChange(PlayActivity.class, maps, 67108864,1 ,false);
						}else{
							// Without a network connection nothing is opened and only the toast is
							// shown.
							toast("当前网络不可用！请检查网络");
						}


					}
				});
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.basetitle_back:
				destroyActivity();
				break;
			case R.id.ib_setting:
				// Opens SettingActivity with a plain Intent, bypassing the activityPageChange
				// helper and its parameter map.
				startActivity(new Intent(this, SettingActivity.class));
				break;
		}
	}
	/**
	 * Gives every item a right-hand gap of space pixels and sets no other side, so with dp_26
	 * consecutive cards sit that far apart.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		public int space;
		public SpacesItemDecoration(int space) {
			this.space=space;
		}
		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {
			outRect.right = space;
			if(parent.getChildPosition(view)!=-1){
				outRect.right = space;
			}
		}
	}
}
