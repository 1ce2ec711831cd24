/*
 * Shows a list of LelinkServiceInfo entries as tappable text rows and keeps a multi-selection of
 * them. Rows come from datas, which updateDatas refills and setSelectInfo can append to. Each bind
 * styles a row from selectInfos and tags its TextView with the row's position and entry. One
 * shared clickListener reads those tags back, toggles the entry in selectInfos, keeps selectInfo
 * as the last added entry, and then forwards the tap to onItemClickListener.
 */
package com.selvilix.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.selvilix.ledongymphone.R;
import com.selvilix.utils.AssetsUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.BrowseViewHolder> {

    /**
     * Rows shown by the list. The constructor creates it empty and updateDatas refills it in
     * place, so getDatas hands out the live list, not a snapshot.
     */
    public List<LelinkServiceInfo> datas;
    public LayoutInflater inflater;
    /**
     * Most recently selected entry. It is set when an entry is added to selectInfos or through
     * setSelectInfo, and is reset to null only when a removal leaves selectInfos empty.
     */
    public LelinkServiceInfo selectInfo;
    /**
     * Entries the user has toggled on; onBindViewHolder reads this list to choose each row's
     * background.
     */
    public List<LelinkServiceInfo> selectInfos = new ArrayList<>();
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position and entry come from the tags that onBindViewHolder writes, which lets one
            // listener instance serve every row.
            int position = (int) v.getTag(R.id.id_position);
            LelinkServiceInfo item = (LelinkServiceInfo) v.getTag(R.id.id_info);
            // A tap toggles the entry. Tapping row A and then row B gives selectInfos [A, B] with
            // selectInfo B; tapping B again leaves [A], and selectInfo stays B because the list is
            // not empty.
            if (selectInfos.contains(item)) {
                selectInfos.remove(item);
                if (selectInfos.size() == 0) {
                    selectInfo = null;
                }
            } else {
                selectInfos.add(item);
                selectInfo = item;
            }
            // The outside listener runs after both selection fields are updated, so it sees the
            // new state.
            if (onItemClickListener != null) {
                onItemClickListener.onClick(position, item);
            }
        }
    };
    public OnItemClickListener onItemClickListener;

    public BrowseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    public LelinkServiceInfo getSelectInfo() {
        return selectInfo;
    }

    public List<LelinkServiceInfo> getSelectInfos() {
        return selectInfos;
    }


    public List<LelinkServiceInfo> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;

    }

    /**
     * 将选中项写到adapter中
     */
    public void setSelectInfo(LelinkServiceInfo selectInfo) {
        // Only selectInfo is assigned here; selectInfos is not changed.
        this.selectInfo = selectInfo;
        //将数据更新到列表中,便于上色显示
        if (!datas.contains(selectInfo)) {
            // An entry not yet in datas is appended at the end and the whole list is redrawn. An
            // entry already present causes no refresh.
            datas.add(selectInfo);
            notifyDataSetChanged();
        }
    }

    public void updateDatas(List<LelinkServiceInfo> datas) {
        if (datas == null) {
            return;
        }
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen. Passing the list from getDatas empties it here before the copy,
        // which leaves no rows.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(BrowseViewHolder holder, int position) {
        LelinkServiceInfo item = datas.get(position);
        if (item == null) {
            return;
        }
        String name = item.getName();
        holder.textView.setText(name);
        // Each row is first reset to the nots background, because holders are recycled and may
        // still show a previous row's highlight.
        holder.textView.setBackgroundResource(R.mipmap.nots);
        holder.textView.setTextColor(Color.WHITE);

        // Any match in selectInfos, tested with AssetsUtil.isContains, switches the row to the
        // nota background. The loop does not stop at the first match; later matches set the same
        // style.
        for (int i = 0; i < selectInfos.size(); i++) {
            if (AssetsUtil.isContains(selectInfos.get(i), item)) {
                holder.textView.setBackgroundResource(R.mipmap.nota);
                holder.textView.setTextColor(Color.WHITE);
            }
        }
        // The tags are rewritten on every bind, so a recycled view reports its current row and
        // entry to clickListener, not the ones it showed before.
        holder.textView.setTag(R.id.id_position, position);
        holder.textView.setTag(R.id.id_info, item);
        holder.textView.setOnClickListener(clickListener);
    }

    @Override
    public BrowseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_browse, parent, false);
        return new BrowseViewHolder(view);
    }

    public class BrowseViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public BrowseViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, LelinkServiceInfo info);
    }


}
