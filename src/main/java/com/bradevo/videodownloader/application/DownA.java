/*
 * Fills a list view's rows from the shared download queue in DownM.linkedList, so the row count,
 * items and row contents all follow that static list. Each row shows a name, a size formatted by
 * sizeConverter, and a progress bar and label chosen by the item's status. Code that changes the
 * queue calls refresh to redraw.
 */
package com.bradevo.videodownloader.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedList;

public class DownA extends BaseAdapter {
    Context mContext;
    private LayoutInflater mInflater;
    private DownM mDownManager;

    public DownA(Context mContext, LinkedList<ItemD> list) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Makes the list call getCount and getView again; call it on the UI thread after the DownM
     * queue changes.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * DownM must have been constructed first, because linkedList is null until then.
     */
    public int getCount() {
        return DownM.linkedList.size();
    }

    public Object getItem(int position) {
        return DownM.linkedList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder holder;
        // Child views are looked up once per new row and kept in the tag, so recycled rows reuse
        // the holder.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_d, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.size = (TextView) convertView.findViewById(R.id.txt_size);
            holder.percent = (TextView) convertView.findViewById(R.id.txt_percent);
            holder.prg = (ProgressBar) convertView.findViewById(R.id.prg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemD item = null;
        // If position is no longer in the queue, for instance after DownM swaps in a new empty
        // list, a placeholder with status 3 is shown instead of throwing.
        try {
            item = DownM.linkedList.get(position);
        } catch (Exception e) {
            item = new ItemD();
            item.setName("Now downloading..");
            item.setStatus(3);
        }
        holder.name.setText(item.getName());
        // Status 0 shows READY with an empty bar, 1 shows the item's progress and switches to
        // COMPLETE at 100, 2 shows COMPLETE, and 3 shows a full bar labelled DOWNLOADING; any
        // other value keeps the size, bar and label of the row that last used this recycled view.
        switch (item.getStatus()) {
            case 0:
                holder.prg.setProgress(0);
                holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
                holder.percent.setText("READY");
                break;
            case 1:
                holder.prg.setProgress(item.getProgress());
                holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
                if (item.getProgress() != 100) {
                    holder.percent.setText(item.getProgress() + "/100");
                } else {
                    holder.percent.setText("COMPLETE");
                }
                break;
            case 2:
                holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
                holder.prg.setProgress(100);
                holder.percent.setText("COMPLETE");
                break;
            case 3:
                holder.size.setText(sizeConverter(String.valueOf(item.getSize())));
                holder.prg.setProgress(100);
                holder.percent.setText("DOWNLOADING");
                break;
        }
        return convertView;
    }

    /**
     * Reads the text as a byte count and picks the unit by the 1024² and 1024³ thresholds: 512000
     * gives 500KB, 1572864 gives 1.50MB and 3221225472 gives 3.00GB. KB has no decimals, so 1536
     * bytes becomes 2KB. Non-numeric text throws NumberFormatException.
     */
    public String sizeConverter(String temp_size) {
        float size = Float.parseFloat(temp_size);
        String final_size;
        if (size < 1048576.0f) {
            final_size = String.format("%.0fKB", size / 1024.0f);
        } else if (size < 1073741824.0f) {
            final_size = String.format("%.2fMB", (size / 1024.0f) / 1024.0f);
        } else {
            final_size = String.format("%.2fGB", ((size / 1024.0f) / 1024.0f) / 1024.0f);
        }
        return final_size;
    }

    public static class ViewHolder {
        ImageView iv;
        ImageView ivRight;
        TextView name;
        TextView percent;
        ProgressBar prg;
        TextView size;
    }
}
