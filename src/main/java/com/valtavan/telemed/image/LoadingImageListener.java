/*
 * Swaps a loading placeholder for an image view as an image loader request starts and then
 * completes.
 */
package com.valtavan.telemed.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LoadingImageListener implements ImageLoadingListener {
    private View loadingView;
    private ImageView imageView;

    public LoadingImageListener(View loadingView, ImageView imageView) {
        this.loadingView = loadingView;
        this.imageView = imageView;
    }

    /**
     * Cancel and failure change nothing, so after onLoadingStarted the loading view stays visible
     * and the image view hidden.
     */
    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Each callback switches the two views in opposite directions, so only one shows at a
        // time.
        loadingView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        loadingView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }
}
