/*
 * Shows one coach's profile and a horizontal row of that coach's lesson videos, chosen by the
 * integer extra "itemId" (0 to 5). onCreate picks the coach's name, specialty and introduction
 * strings and fills four parallel resource-id arrays, then sets the header title. It turns those
 * arrays into SceneryItem rows for a TeachModeAdapter. Tapping a row opens PlayVideoActivity with
 * a parameter map: videoId is fixed per coach and subId is the tapped position, so the order of
 * each array decides which video a row plays.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvilix.activity.adapter.TeachModeAdapter;
import com.selvilix.activity.adapter.entity.SceneryItem;
import com.selvilix.activity.customview.SpaceItemDecoration;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseVideoChildItemActivity extends ConnectStatus implements View.OnClickListener {
	public ImageView logoView;
	public TextView titleView;
	public ImageButton backButton;
	public ImageView introduceTitleView;
	public ImageView toachImage;
	/**
	 * Indexed directly by itemId at the Glide call below, so its six entries line up with coaches
	 * 0 to 5. A new coach needs its header image appended at the matching position.
	 */
	public int[] headerImages;
	public TextView nameText;
	public TextView featuresText;
	public TextView introduceText;
	public RecyclerView videoRecyclerView;

	/**
	 * Built once in onCreate from the four parallel arrays and handed to the adapter; the click
	 * handler only receives positions into it.
	 */
	public List<SceneryItem> items;
	/**
	 * Chooses the content block in onCreate, and on a tap it also chooses the videoId sent to
	 * PlayVideoActivity.
	 */
	public int itemId;
	/**
	 * Only affects the header title, and only for itemId 1: the value 1 gives the treadmill
	 * teaching title, and anything else gives the no-machine title.
	 */
	public int showActivity;
	public int nameRes;
	public int specialRes;
	public int introduceRes;
	/**
	 * itemImages, itemTitles, itemTypes and itemTimes are parallel: entry i of each describes row
	 * i. The build loop is bounded by itemImages.length, so the other three must be at least as
	 * long.
	 */
	public int[] itemImages;
	public int[] itemTitles;
	public int[] itemTypes;
	public int[] itemTimes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_video_child_item);
		logoView = (ImageView) findViewById(R.id.basetitle_logo);

		titleView = (TextView) findViewById(R.id.basetitle_logo_text);
		Glide.with(this)
				.load(R.mipmap.logos)
				.into(logoView);
		// statusImage is not declared in this class, so it comes from ConnectStatus; it is bound
		// here to the connection-type icon in the title bar.
		statusImage = (ImageView) findViewById(R.id.basetitle_connnect_type);

		headerImages = new int[] {
				R.mipmap.toachres1,
				R.mipmap.toachres2,
				R.mipmap.toachres3,
				R.mipmap.toachres4,
				R.mipmap.toachres5,
				R.mipmap.toach_hanxu,
		};

		// Both values come from getInt, which returns 0 for an absent key, so a missing itemId
		// shows coach 0.
		Bundle bundle = getIntent().getExtras();
		itemId = bundle.getInt("itemId");
		showActivity = getIntent().getExtras().getInt("showActivity");
		// Each branch sets the three profile string ids and the four arrays for one coach. For
		// example, itemId 2 fills every array with 14 entries, so 14 video rows appear.
		if (itemId == 0) {
			nameRes = R.string.toach_name;
			specialRes = R.string.toach_special;
			introduceRes = R.string.toach_introduce;
			titleView.setText(R.string.ld_nomachine_teach_title);
			itemImages = new int[]{
					R.mipmap.itemvideobo,
					R.mipmap.itemvideobt,
					R.mipmap.itemvideobth,
			};
			itemTitles = new int[]{
					R.string.toach_video_title,
					R.string.toach_video1_title,
					R.string.toach_video2_title
			};
			itemTypes = new int[]{
					R.string.toach_video_type,
					R.string.toach_video_type,
					R.string.toach_video_type
			};
			itemTimes = new int[]{
					R.string.toach_video_time,
					R.string.toach_video1_time,
					R.string.toach_video2_time
			};
		} else if (itemId == 1) {
			nameRes = R.string.toach1_name;
			specialRes = R.string.toach1_special;
			introduceRes = R.string.toach1_introduce;
			itemImages = new int[]{
					R.mipmap.itemvideoso,
					R.mipmap.itemvideost,
					R.mipmap.itemvideosth,
					R.mipmap.itemvideosf,
					R.mipmap.itemvideosfi,
			};
			itemTitles = new int[]{
					R.string.toach1_video_title,
					R.string.toach1_video1_title,
					R.string.toach1_video2_title,
					R.string.toach1_video3_title,
					R.string.toach1_video4_title
			};
			itemTypes = new int[]{
					R.string.toach1_video_type,
					R.string.toach1_video_type,
					R.string.toach1_video_type,
					R.string.toach1_video_type,
					R.string.toach1_video_type
			};
			itemTimes = new int[]{
					R.string.toach1_video_time,
					R.string.toach1_video1_time,
					R.string.toach1_video2_time,
					R.string.toach1_video3_time,
					R.string.toach1_video4_time
			};
			// Coach 1 is the only block whose title depends on showActivity.
			if (showActivity == 1) {
				titleView.setText(R.string.ld_Treadmillteach_title);
			} else {
				titleView.setText(R.string.ld_nomachine_teach_title);
			}

		} else if (itemId == 2) {
			nameRes = R.string.toach2_name;
			specialRes = R.string.toach2_special;
			introduceRes = R.string.toach2_introduce;
			titleView.setText(R.string.ld_nomachine_teach_title);
			itemImages = new int[]{
					R.mipmap.itemvideoco,
					R.mipmap.itemvideoct,
					R.mipmap.itemvideocth,
					R.mipmap.itemvideocf,
					R.mipmap.itemvideocfi,
					R.mipmap.itemvideocs,
					R.mipmap.itemvideocse,
					R.mipmap.itemvideoce,
					R.mipmap.itemvideocn,
					R.mipmap.itemvideocte,
					R.mipmap.itemvideocel,
					R.mipmap.itemvideoctw,
					R.mipmap.itemvideocthi,
					R.mipmap.itemvideocft,
			};
			itemTitles = new int[]{
					R.string.toach2_video_title,
					R.string.toach2_video1_title,
					R.string.toach2_video2_title,
					R.string.toach2_video3_title,
					R.string.toach2_video4_title,
					R.string.toach2_video5_title,
					R.string.toach2_video6_title,
					R.string.toach2_video7_title,
					R.string.toach2_video8_title,
					R.string.toach2_video9_title,
					R.string.toach2_video10_title,
					R.string.toach2_video11_title,
					R.string.toach2_video12_title,
					R.string.toach2_video13_title
			};
			itemTypes = new int[]{
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type,
					R.string.toach2_video_type
			};
			itemTimes = new int[]{
					R.string.toach2_video_time,
					R.string.toach2_video1_time,
					R.string.toach2_video2_time,
					R.string.toach2_video3_time,
					R.string.toach2_video4_time,
					R.string.toach2_video5_time,
					R.string.toach2_video6_time,
					R.string.toach2_video7_time,
					R.string.toach2_video8_time,
					R.string.toach2_video9_time,
					R.string.toach2_video10_time,
					R.string.toach2_video11_time,
					R.string.toach2_video12_time,
					R.string.toach2_video13_time

			};
		} else if (itemId == 3) {
			nameRes = R.string.toach3_name;
			specialRes = R.string.toach3_special;
			introduceRes = R.string.toach3_introduce;
			titleView.setText(R.string.ld_nomachine_teach_title);

			itemImages = new int[]{
					R.mipmap.itemvideocbo,
					R.mipmap.itemvideocbt,
					R.mipmap.itemvideocbth,
					R.mipmap.itemvideocbf,
					R.mipmap.itemvideocbfi,
					R.mipmap.itemvideocbs,
					R.mipmap.itemvideocbse,
					R.mipmap.itemvideocbe,
					R.mipmap.itemvideocbn,
					R.mipmap.itemvideocbte,
					R.mipmap.itemvideocbel,
					R.mipmap.itemvideocbtw,
					R.mipmap.itemvideocbthi,
			};
			itemTitles = new int[]{
					R.string.toach3_video_title,
					R.string.toach3_video1_title,
					R.string.toach3_video2_title,
					R.string.toach3_video3_title,
					R.string.toach3_video4_title,
					R.string.toach3_video5_title,
					R.string.toach3_video6_title,
					R.string.toach3_video7_title,
					R.string.toach3_video8_title,
					R.string.toach3_video9_title,
					R.string.toach3_video10_title,
					R.string.toach3_video11_title,
					R.string.toach3_video12_title

			};
			itemTypes = new int[]{
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type,
					R.string.toach3_video_type
			};
			itemTimes = new int[]{
					R.string.toach3_video_time,
					R.string.toach3_video1_time,
					R.string.toach3_video2_time,
					R.string.toach3_video3_time,
					R.string.toach3_video4_time,
					R.string.toach3_video5_time,
					R.string.toach3_video6_time,
					R.string.toach3_video7_time,
					R.string.toach3_video8_time,
					R.string.toach3_video9_time,
					R.string.toach3_video10_time,
					R.string.toach3_video11_time,
					R.string.toach3_video12_time

			};
		} else if (itemId == 4) {
			nameRes = R.string.toach4_name;
			specialRes = R.string.toach4_special;
			introduceRes = R.string.toach4_introduce;
			itemImages = new int[]{
					R.mipmap.itemvideotoachdon,
					R.mipmap.itemvideotoachmao,
					R.mipmap.itemvideotoachjiu,
			};
			itemTitles = new int[]{
					R.string.toach4_video_title,
					R.string.toach4_video1_title,
					R.string.toach4_video2_title
			};
			itemTypes = new int[]{
					R.string.toach4_video_type,
					R.string.toach4_video_type,
					R.string.toach4_video_type
			};
			itemTimes = new int[]{
					R.string.toach4_video_time,
					R.string.toach4_video1_time,
					R.string.toach4_video2_time
			};
			// Unlike the other branches, this title is a literal string rather than a resource id.
			titleView.setText("精选课程");
		} else if (itemId == 5) {
			nameRes = R.string.toach5_name;
			specialRes = R.string.toach5_special;
			introduceRes = R.string.toach5_introduce;
			itemImages = new int[]{
					R.mipmap.itemvideoho,
			};
			itemTitles = new int[]{
					R.string.toach5_video_title,
			};
			itemTypes = new int[]{
					R.string.toach5_video_type,
			};
			itemTimes = new int[]{
					R.string.toach5_video_time,
			};
			titleView.setText(R.string.ld_technogym_teach_title);

		}

		backButton = (ImageButton) findViewById(R.id.basetitle_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.mipmap.newc_back_normal);
		introduceTitleView = (ImageView) findViewById(R.id.introduce_title);
		Glide.with(this)
				.load(R.mipmap.teachtoachsummary)
				.into(introduceTitleView);
		toachImage = (ImageView) findViewById(R.id.toach_img);
		nameText = (TextView) findViewById(R.id.toach_name);
		featuresText = (TextView) findViewById(R.id.toach_features);
		introduceText = (TextView) findViewById(R.id.toach_introduce);

		items = new ArrayList<>();
		// headerImages[itemId] relies on itemId being 0 to 5, the same range the branches above
		// cover.
		Glide.with(this)
				.load(headerImages[itemId])
				.into(toachImage);
		nameText.setText(nameRes);
		featuresText.setText(specialRes);
		introduceText.setText(introduceRes);
		// Worked example: for itemId 3 the loop runs i = 0 to 12. Row 5 gets itemvideocbs,
		// toach3_video5_title, the shared toach3_video_type and toach3_video5_time.
		for (int i=0; i<itemImages.length; i++) {
			SceneryItem itemTemp = new SceneryItem();
			itemTemp.setItemImgId(itemImages[i]);
			itemTemp.setNameOfItem(itemTitles[i]);
			itemTemp.setTitleOfDescribe(itemTypes[i]);
			itemTemp.setItemDescribe(itemTimes[i]);
			items.add(itemTemp);
		}

		videoRecyclerView = (RecyclerView) findViewById(R.id.toach_video_item_recyclerView);
		LinearLayoutManager sceneryLinearLayout = new LinearLayoutManager(this);
		sceneryLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
		videoRecyclerView.setLayoutManager(sceneryLinearLayout);
		videoRecyclerView.setFocusable(false);

		// The dp_20 dimension is resolved to pixels for the current screen before it is passed to
		// the spacing decoration.
		int interval = getResources().getDimensionPixelSize(R.dimen.dp_20);
		videoRecyclerView.addItemDecoration(new SpaceItemDecoration(interval));
		final TeachModeAdapter adapter = new TeachModeAdapter(this, items);
		videoRecyclerView.setAdapter(adapter);
		// The listener reads itemId from the field at tap time, so it uses the same value that
		// built the rows.
		adapter.setOnItemClickListener(new TeachModeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object object) {
				// The "where" extra is read on every tap, but it is forwarded only for coach 4,
				// under the key "iswhere".
				int i = getIntent().getExtras().getInt("where");
				Map<String, Object> maps = new HashMap<>();
				maps.put("activityMark", 0);
				// subId is the adapter position, which indexes the same order as the four arrays
				// used to build the row.
				maps.put("subId", position);
				// Fixed coach-to-video mapping: itemId 0 to 1, 1 to 2, 2 to 7, 3 to 8, 4 to 9 and
				// 5 to 12. A tap on row 2 of coach 3 therefore sends videoId 8 with subId 2.
				if (itemId == 0) {
					maps.put("videoId", 1);
				} else if (itemId == 1) {
					maps.put("videoId", 2);
				} else if (itemId == 2) {
					maps.put("videoId", 7);
				} else if (itemId == 3) {
					maps.put("videoId", 8);
				} else if (itemId == 4) {
					maps.put("videoId", 9);
					maps.put("iswhere", i);
				} else if (itemId == 5) {
					maps.put("videoId", 12);
				}
				activityPageChange(PlayVideoActivity.class, maps, false);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The back button closes this screen through destroyActivity; the connect-help id opens
		// ConnectHelpActivity with no parameters.
		switch (v.getId()) {
			case R.id.basetitle_back:
				destroyActivity();
				break;
			case R.id.basetitle_connnect_he:
				activityPageChange(ConnectHelpActivity.class, null ,false);
				break;
		}
	}
}
