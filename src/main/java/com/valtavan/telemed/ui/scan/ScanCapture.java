/*
 * Sends a decoded barcode to a subclass instead of the CaptureManager default handling:
 * returnResult wraps the result in the library's result intent and passes it to onCaptured, which
 * each subclass must implement.
 */
package com.valtavan.telemed.ui.scan;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public abstract class ScanCapture extends CaptureManager {
    public ScanCapture(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    @Override
    protected void returnResult(BarcodeResult result) {
        Intent intent = resultIntent(result, null);
        onCaptured(intent);
    }

    public abstract void onCaptured(Intent intent);
}
