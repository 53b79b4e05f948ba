/*
 * Shows DeviceInfo items as rows with name and info text, and reports a tapped row's position to a
 * listener. The adapter keeps the caller's list by reference, so items the caller adds appear once
 * the caller notifies the adapter.
 */
package com.yq.tent.tentble.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yq.tent.tentble.R;
import com.yq.tent.tentble.bean.DeviceInfo;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
    /**
     * Not copied: the owner appends to this same list.
     */
    public List<DeviceInfo> mDeviceInfos;
    onItemClickListener mOnItemClickListener;


    public DeviceListAdapter(List<DeviceInfo> deviceInfos, onItemClickListener onItemClickListener) {
        mDeviceInfos = deviceInfos;
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Receives the position the row had when it was last bound.
     */
    interface onItemClickListener {
        void onClick(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        DeviceInfo deviceInfo = mDeviceInfos.get(position);
        holder.mTvName.setText(deviceInfo.getName());
        holder.mTvInfo.setText(deviceInfo.getInfo());
        // The listener is set again on each bind because holders are reused for different
        // positions.
        holder.mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        LinearLayout mContent;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_info)
        TextView mTvInfo;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from the row view; this throws if the row layout
            // lacks any of them.
            ButterKnife.bind(this, itemView);


        }
    }
}
