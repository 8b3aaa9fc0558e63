/*
 * Adapter that turns the list of saved videos into grid cells, each showing a file name and a play
 * button. Views are reused through a Holder stored as the view tag, and the play button opens the
 * file in another app through an ACTION_VIEW intent.
 */
package com.bradevo.videodownloader.application;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.LinkedList;

public class VideoA extends BaseAdapter {

    Context mContext;
ImageL imageLoader;
    LinkedList<MLI> itemlists;

    private LayoutInflater mInflater;

    SharedPreferences sp;
    SharedPreferences.Editor ed;

    public VideoA(Context context, LinkedList<MLI> itemlist) {

        this.mContext = context;
        this.itemlists = itemlist;
        this.mInflater = LayoutInflater.from(context);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        ed = sp.edit();
imageLoader = new ImageL(context);
    }

    @Override
    public int getCount() {

        return itemlists.size();
    }

    @Override
    public MLI getItem(int index) {

        return itemlists.get(index);
    }

    /**
     * Every item reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.l_v_d, null);

            holder.play = (ImageView) convertView.findViewById(R.id.item_play);

            holder.text = (TextView) convertView.findViewById(R.id.item_name);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        // The listener is set again on every call because a recycled view may now show a different
        // position; keeping the old one would open the file of the row the view was first built
        // for.
        holder.play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

              openFile(itemlists.get(position).getPath());
            }
        });

        holder.text.setText(itemlists.get(position).getName());



        return convertView;
    }


    public class Holder {
        ImageView play;
       TextView text;
    }

    /**
     * The MIME type comes from the text after the last dot, so "clip.mp4" gives "mp4", and a
     * missing viewer app gives a toast. Unlike VActivity.openFiles, the data is a plain file Uri,
     * not one from the content provider.
     */
    private void openFile(String url) {

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String mimeType = myMime.getMimeTypeFromExtension(url.substring(url.lastIndexOf('.') + 1));

        newIntent.setDataAndType(Uri.fromFile(new File(url)),mimeType);
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            mContext.startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Failed...", Toast.LENGTH_SHORT).show();
        }
    }
}
