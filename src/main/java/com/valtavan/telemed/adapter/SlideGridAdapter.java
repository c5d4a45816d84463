/*
 * Binds Slide entries to grid_item cells, showing each slide's file name as text. Each image loads
 * from the given path plus the URI-encoded file name, with a LoadingImageListener tied to the
 * cell's progress bar and image view.
 */
package com.valtavan.telemed.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.entity.Slide;
import com.valtavan.telemed.image.LoadingImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SlideGridAdapter extends BaseAdapter {

    /**
     * Public, so callers can replace the list; the grid redraws only after notifyDataSetChanged.
     */
    public List<Slide> slides;
    /**
     * Prefix of every image URL; it must end where the file name begins, since no separator is
     * added.
     */
    private String path;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public SlideGridAdapter(Context context, String path, List<Slide> slides) {
        this.inflater = LayoutInflater.from(context);
        this.path = path;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides == null ? 0 : slides.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideViewHolder holder;
        if (convertView == null) {
            holder = new SlideViewHolder();
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.text = (TextView) convertView.findViewById(R.id.item_text);
            holder.image = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (SlideViewHolder) convertView.getTag();
        }

        String file_name = slides.get(position).file_name;

        holder.text.setText(file_name);
        // Only the file name is encoded: prefix P and file name "a b.png" give P followed by
        // "a%20b.png", and Uri.encode also escapes any slash inside the name.
        imageLoader.displayImage(path + Uri.encode(file_name), holder.image, new LoadingImageListener(holder.progressBar, holder.image));

        return convertView;
    }

    public static class SlideViewHolder {
        public TextView text;
        public ProgressBar progressBar;
        public ImageView image;
    }
}
