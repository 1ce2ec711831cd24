/*
 * Binds SceneryItem entries into teaching-video cards. The thumbnail is decoded by
 * BitmapHelper.ReadBitMap from the item's image id, and the item's description title and text fill
 * the type and time fields. The two card backgrounds are also decoded through BitmapHelper and
 * wrapped in a BitmapDrawable once per created view. A tap reports the bound position and item to
 * onItemClickListener, which is looked up when the card is tapped.
 */
package com.selvilix.activity.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvilix.activity.adapter.entity.SceneryItem;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.BitmapHelper;

import java.util.List;

public class TeachModeAdapter extends RecyclerView.Adapter<TeachModeAdapter.MyViewHolder> {

    public Context context;
    /**
     * The caller's list, stored without copying; a null list shows no rows.
     */
    public List<SceneryItem> items;
    public OnItemClickListener onItemClickListener;

    public TeachModeAdapter(Context context, List<SceneryItem> videoItems ) {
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

        final SceneryItem videoItem = items.get(position);
        // ReadBitMap returns the bitmap directly, so decoding happens during the bind call itself,
        // unlike the Glide-based adapters. The item's image id is passed the same way as the
        // R.mipmap ids below.
        holder.thumbnail.setImageBitmap(BitmapHelper.ReadBitMap(context, videoItem.getItemImgId()));
        holder.nameView.setText(videoItem.getNameOfItem());
        // The type and time views show the item's description title and description, the same
        // SceneryItem fields that SceneryAdapter shows as intro title and intro.
        holder.typeView.setText(videoItem.getTitleOfDescribe());
        holder.timeView.setText(videoItem.getItemDescribe());

        //设置监听事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, videoItem);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_teach_mode, parent, false);
        //设置背景
        view.findViewById(R.id.toach_video_img).setBackground(new BitmapDrawable(BitmapHelper.ReadBitMap(context, R.mipmap.itemvideo_bg)));
        view.findViewById(R.id.toach_video_name_bg).setBackground(new BitmapDrawable(BitmapHelper.ReadBitMap(context, R.mipmap.small_toachbg)));
        return new MyViewHolder(view);
    }

    public void setOnFocusChange(View.OnFocusChangeListener focChange) {}

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public ImageView thumbnail;
        public TextView nameView;
        public TextView typeView;
        public TextView timeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.toach_video_img);
            nameView = itemView.findViewById(R.id.toach_video_name);
            typeView = itemView.findViewById(R.id.toach_video_type);
            timeView = itemView.findViewById(R.id.toach_video_time);
        }
    }

    public interface OnItemClickListener {
        /**
         * object is the SceneryItem bound to the tapped row, passed as Object.
         */
        void onItemClick(int position, Object object);
    }
}
