/*
 * Shows the live playback list parsed from the "message" extra in a horizontal RecyclerView.
 * Parsing happens once in onCreate, and the resulting list is kept in items and handed to
 * PlaybackModeAdapter. When an item is tapped and checkNetWork passes, the click handler takes
 * that item's gaoqingurl from the object the adapter passes in. It then opens
 * PlayLiveBackVideoActivity with the URL under the same key.
 */
package com.selvilix.activity.mainpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvilix.activity.adapter.PlaybackModeAdapter;
import com.selvilix.activity.adapter.entity.PlaybackItem;
import com.selvilix.base.ConnectStatus;
import com.selvilix.ledongymphone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播回放列表：extra "message" 为服务器返回的回放列表 JSON，点选一项播放它的高清地址
 */
public class LivePlaybackActivity extends ConnectStatus implements View.OnClickListener {
    public ImageButton backButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    public List<PlaybackItem.DataBean> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_playback);
        backButton = findViewById(R.id.basetitle_back);
        backButton.setBackgroundResource(R.mipmap.newc_back_normal);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.basetitle_logo_text);
        titleView.setText(R.string.live_playback_title);

        // Malformed JSON makes Gson throw, as in ChooseVideoItemActivity.
        PlaybackItem playbackItem = new Gson().fromJson(getIntent().getStringExtra("message"), PlaybackItem.class);
        // A missing extra makes fromJson return null, and a parsed object can still carry a null
        // data list. Both cases leave items null and show the empty-list toast.
        items = playbackItem == null ? null : playbackItem.getData();
        if (items == null || items.isEmpty()) {
            toast("暂无直播回放");
        }

        recyclerView = findViewById(R.id.live_playback_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives items as they are, null or empty included, so the page still opens
        // after the toast.
        PlaybackModeAdapter adapter = new PlaybackModeAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PlaybackModeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // The network is checked on each tap rather than once in onCreate, so a connection
                // lost after the list opened is caught before the player starts.
                if (checkNetWork()) {
                    Map<String, Object> maps = new HashMap<>();
                    // The object is cast to PlaybackItem.DataBean, so the adapter has to pass the
                    // clicked entry of that type; a different type throws ClassCastException.
                    maps.put("gaoqingurl", ((PlaybackItem.DataBean) object).getGaoqingurl());
                    activityPageChange(PlayLiveBackVideoActivity.class, maps, false);
                } else {
                    toast("当前网络不可用！请检查网络");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.basetitle_back) {
            destroyActivity();
        }
    }
}
