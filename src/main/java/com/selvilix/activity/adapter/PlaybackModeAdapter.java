/*
 * Binds PlaybackItem.DataBean entries into video cards with a thumbnail loaded by Glide, a name, a
 * fixed sport-type label and the video time. The constructor keeps the caller's list by reference
 * without copying it, and getItemCount treats a null list as empty. A tap on a card is passed to
 * onItemClickListener with the position and entry captured when that card was bound.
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
import com.selvilix.activity.adapter.entity.PlaybackItem;
import com.selvilix.ledongymphone.R;

import java.util.List;

public class PlaybackModeAdapter extends RecyclerView.Adapter<PlaybackModeAdapter.MyViewHolder>{

    public Context context;
    /**
     * The caller's own list. Changes the caller makes to it show only after the adapter is
     * notified.
     */
    public List<PlaybackItem.DataBean> items;
    public OnItemClickListener onItemClickListener;

    public PlaybackModeAdapter(Context context, List<PlaybackItem.DataBean> videoItems) {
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
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final PlaybackItem.DataBean videoItem = items.get(position);
        // Glide loads the image URL asynchronously into the thumbnail. Loading into the same view
        // again on a rebind replaces the earlier request for that view.
        Glide.with(context).load(videoItem.getImgurl()).into(holder.thumbnail);
        holder.nameView.setText(videoItem.getName());
        // This label is the same fixed text on every row; only the image, name and time come from
        // the entry.
        holder.typeView.setText("运动类型:动感单车");
        // The time value is appended as is, with no unit or formatting. A time of 30 gives the
        // prefix followed by 30.
        holder.timeView.setText("视频时间:" + videoItem.getTime());

        //设置监听事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(position,videoItem);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_play_mode, parent, false);
        //设置背景
        view.findViewById(R.id.play_video_img).setBackgroundResource(R.mipmap.itemvideo_bg);
        view.findViewById(R.id.play_video_name_bg).setBackgroundResource(R.mipmap.small_toachbg);


        return new MyViewHolder(view);
    }

    public void setOnFocusChange(View.OnFocusChangeListener focChange) {
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {


        public ImageView thumbnail;
        public TextView nameView;
        public TextView typeView;
        public TextView timeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.play_video_img);
            nameView = itemView.findViewById(R.id.play_video_name);
            typeView = itemView.findViewById(R.id.play_video_type);
            timeView = itemView.findViewById(R.id.play_video_time);
        }
    }

    public interface OnItemClickListener{
        /**
         * object is the bound PlaybackItem.DataBean passed as Object, so receivers must cast it
         * back.
         */
        void onItemClick(int position,Object object);
    }
}
