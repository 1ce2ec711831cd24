/*
 * Binds ShiJingBean.DataBean entries into scenic cards with a Glide thumbnail, a name, a fixed
 * intro heading, the entry's title and a duration in minutes. It reuses the item_scenery_cruise
 * layout and backgrounds of SceneryAdapter and also fills a time field. A tap hands out the tapped
 * view, its layout position read at tap time, and the entry's video URL, image URL, name, title
 * and audio as separate strings. The click handler is attached only if onItemClickListener is
 * already set when a row is bound.
 */
package com.selvilix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvilix.activity.adapter.entity.ShiJingBean;
import com.selvilix.ledongymphone.R;

import java.util.List;

public class ShiJingAdapter extends RecyclerView.Adapter<ShiJingAdapter.MyViewHolder>{

    public Context context;
    /**
     * The caller's list, kept by reference; a null list shows no rows.
     */
    public List<ShiJingBean.DataBean> items;
    public OnItemClickListener onItemClickListener;

    public ShiJingAdapter(Context context, List<ShiJingBean.DataBean> videoItems) {
        this.context = context;
        this.items = videoItems;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ShiJingBean.DataBean videoItem = items.get(position);
        Glide.with(context).load(videoItem.getImgurl()).into(holder.thumbnail);
        holder.nameView.setText(videoItem.getName());
        holder.introTitleView.setText("美景介绍");
        holder.introView.setText(videoItem.getTitle());
        // Prints the duration to standard output on every bind, once for each row that is shown.
        System.out.println("实景漫游时间" + videoItem.getTime());
        // getTime is displayed as minutes: a value of 12 gives the prefix, then 12, then the
        // minute suffix.
        holder.timeView.setText(" 视频时长：" + videoItem.getTime() + "分钟");

        //设置监听事件
        if(onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the card is tapped, so the reported position
                    // is the holder's place at that moment, not the position passed to this bind.
                    int layoutPosition = holder.getLayoutPosition();
                    // The strings come from the entry captured when the row was bound.
                    String videoUrl = videoItem.getUrl();
                    String iconUrl = videoItem.getImgurl();
                    String videoTitle = videoItem.getName();
                    String videoInfo = videoItem.getTitle();
                    String audioUrl = videoItem.getAudio();
                    onItemClickListener.onItemClick(holder.itemView,layoutPosition, videoUrl,iconUrl,videoTitle,videoInfo,audioUrl);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same layout and backgrounds as SceneryAdapter, so the view ids match; sc_item_time is
        // the extra field this adapter fills.
        View view = LayoutInflater.from(context).inflate(R.layout.item_scenery_cruise, parent, false);
        //设置背景
        view.findViewById(R.id.sc_item).setBackgroundResource(R.mipmap.sc_item_bg);
        view.findViewById(R.id.sc_item_name).setBackgroundResource(R.mipmap.sc_item_namebg);

        return new MyViewHolder(view);
    }


    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped itemView and its layout position, then the entry's url, imgurl,
         * name, title and audio values, in that order.
         */
        void onItemClick(View view, int position, String videoUrl, String iconUrl, String videoTitle, String videoInfo, String audioUrl);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public ImageView thumbnail;
        public TextView nameView;
        public TextView introTitleView;
        public TextView introView;
        public TextView timeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.sc_item_img);
            nameView = itemView.findViewById(R.id.sc_item_name);
            introTitleView = itemView.findViewById(R.id.sc_item_introduce_title);
            introView = itemView.findViewById(R.id.sc_item_introduce);
            timeView = itemView.findViewById(R.id.sc_item_time);
        }
    }

}
