/*
 * Binds SceneryItem entries into scenic-route cards. Each card has a thumbnail loaded by Glide
 * from the item's image id, a name, a description title and the description text. The caller's
 * list is kept without copying, and card backgrounds are set once when a view is inflated. A tap
 * reports the bound position and item to onItemClickListener.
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
import com.selvilix.activity.adapter.entity.SceneryItem;
import com.selvilix.ledongymphone.R;

import java.util.List;

public class SceneryAdapter extends RecyclerView.Adapter<SceneryAdapter.MyViewHolder>{

    public Context context;
    /**
     * The caller's list, stored without copying; a null list shows no rows.
     */
    public List<SceneryItem> items;
    public OnItemClickListener onItemClickListener;

    public SceneryAdapter(Context context, List<SceneryItem> videoItems) {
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
        // The value from getItemImgId goes through Glide's load. TeachModeAdapter binds the same
        // SceneryItem type but decodes this id with BitmapHelper instead.
        Glide.with(context).load(videoItem.getItemImgId()).into(holder.thumbnail);
        holder.nameView.setText(videoItem.getNameOfItem());
        holder.introTitleView.setText(videoItem.getTitleOfDescribe());
        holder.introView.setText(videoItem.getItemDescribe());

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
        View view = LayoutInflater.from(context).inflate(R.layout.item_scenery_cruise, parent, false);
        //设置背景
        view.findViewById(R.id.sc_item).setBackgroundResource(R.mipmap.sc_item_bg);
        view.findViewById(R.id.sc_item_name).setBackgroundResource(R.mipmap.sc_item_namebg);

        return new MyViewHolder(view);
    }

    public void setOnFocusChange(View.OnFocusChangeListener focChange) {
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {


        public ImageView thumbnail;
        public TextView nameView;
        public TextView introTitleView;
        public TextView introView;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.sc_item_img);
            nameView = itemView.findViewById(R.id.sc_item_name);
            introTitleView = itemView.findViewById(R.id.sc_item_introduce_title);
            introView = itemView.findViewById(R.id.sc_item_introduce);
        }
    }

    public interface OnItemClickListener{
        /**
         * object is the SceneryItem bound to the tapped row; receivers cast it back.
         */
        void onItemClick(int position,Object object);
    }
}
