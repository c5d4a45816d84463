/*
 * Binds a list of Expert entries to list_item rows and recycles each row's view holder. Each row
 * shows the name, the subspecialty with the title, and the introduction. The row's portrait is
 * fetched through the shared Universal Image Loader from a URL built from the hospital ID and the
 * expert's username. A LoadingImageListener is wired to the row's headportrait and portrait views.
 * The nested listener keeps one shared record of image URIs already shown, so its fade-in runs
 * only the first time each URI appears.
 */
package com.valtavan.telemed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.entity.Const;
import com.valtavan.telemed.entity.Expert;
import com.valtavan.telemed.image.LoadingImageListener;
import com.valtavan.telemed.ui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExpertListAdapter extends BaseAdapter {

    /**
     * Rebuilt on every getView call, so it only holds the URL of the row bound last.
     */
    private String imageUrl;
    /**
     * Sent as the HospitalID query parameter of every portrait URL.
     */
    private String hospitalId;
    private List<Expert> experts = null;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    ImageLoadingListener loadingListener = new PortraitLoadListener();

    public ExpertListAdapter(Context context, List<Expert> experts, String hospitalId) {
        this.inflater = LayoutInflater.from(context);
        this.experts = experts;
        this.hospitalId = hospitalId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no rows are drawn.
        return experts == null ? 0 : experts.size();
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
        ExpertViewHolder holder;
        // New rows inflate list_item, cache their views in a holder stored as the tag and are
        // scaled once by AutoUtils; recycled rows reuse the holder without repeating findViewById.
        if (convertView == null) {
            holder = new ExpertViewHolder();
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.expert_name);
            holder.major = (TextView) convertView.findViewById(R.id.expert_major);
            holder.introduction = (TextView) convertView.findViewById(R.id.expert_introduction);
            holder.headportrait = (ImageView) convertView.findViewById(R.id.expert_headportrait);
            holder.portrait = (CircleImageView) convertView.findViewById(R.id.portrait);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ExpertViewHolder) convertView.getTag();
        }

        // Example: hospitalId "12" and username "abc" give Const.url + Const.getExpertImage +
        // "?HospitalID=12&expertName=abc", with both values appended as they are.
        imageUrl = Const.url + Const.getExpertImage + "?HospitalID=" + hospitalId + "&expertName=" + experts.get(position).username;
        holder.name.setText(experts.get(position).full_name);
        // The string from subspecialty2Cn and the title are joined with no separator.
        holder.major.setText(experts.get(position).subspecialty2Cn() + experts.get(position).title);
        holder.introduction.setText(experts.get(position).introduction);
        // A new listener per bind ties this request to the current row's two image views.
        imageLoader.displayImage(imageUrl, holder.portrait, new LoadingImageListener(holder.headportrait, holder.portrait));

        return convertView;
    }

    public static class ExpertViewHolder {
        public TextView name;
        public TextView major;
        public TextView introduction;
        public ImageView headportrait;
        public CircleImageView portrait;
    }

    private static class PortraitLoadListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every listener instance shares it under guarded access;
         * entries are never removed.
         */
        static final List<String> loadedUris = Collections.synchronizedList(
                new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored. Otherwise the image is set, and the 500 ms fade-in runs
            // only when the URI is not yet in loadedUris. The URI is then recorded, so later
            // displays of the same URI appear without animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(loadedImage);

                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }

            }
        }
    }
}
