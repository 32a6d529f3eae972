/*
 * Takes a picture preview with the camera once camera permission is granted, decodes a QR code
 * from it, and sends the decoded text to the server through VmTransactions.verifyQR. The answer
 * arrives as a VERIFY_QR event. A "res" of 1 opens the photo tutorial with the text, and any other
 * value shows an error. The decoded text is kept in qrdata between the decode and that event.
 */
package com.allator.ui.fragments;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.allator.R;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmTransactions;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The scan tab: reads the QR code of a receipt from the picture the camera app returns, has the
 * server check it, then asks for the receipt's photo (PhotoTutorialFragment with "qrdata").
 */
public class ScanFragment extends BaseFragment {

    /** The receipt PhotoTutorialFragment sent last; its back() clears it. */
    public static String receiptId;

    private VmTransactions vmTransactions;
    private String qrdata;

    /**
     * Both launchers are field initializers, because the Activity Result API requires registration
     * before the fragment is started.
     */
    private final ActivityResultLauncher<Void> camera =
            registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), this::readQr);

    private final ActivityResultLauncher<String> permission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    // The preview contract takes no input, so null is passed.
                    camera.launch(null);
                } else {
                    parentActivity.showMessage(getString(R.string.attention), getString(R.string.camera_perm_error));
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        vmTransactions = new ViewModelProvider(this).get(VmTransactions.class);
        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());
        // Permission is requested on each tap; if it is already granted, the callback receives
        // true and the camera opens directly.
        view.findViewById(R.id.buttonScan).setOnClickListener(v -> permission.launch(Manifest.permission.CAMERA));
        return view;
    }

    /** bmp is null when the camera app was left without a picture. */
    private void readQr(Bitmap bmp) {
        if (bmp == null) return;
        int w = bmp.getWidth(), h = bmp.getHeight();
        // getPixels with stride w fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // decode throws when no QR code is found or it cannot be read, and the catch reports
            // this as unread.
            qrdata = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            parentActivity.showMessage(getString(R.string.error), getString(R.string.qr_not_read));
            return;
        }
        // Progress stays on until the VERIFY_QR event hides it.
        parentActivity.showProgress();
        vmTransactions.verifyQR(qrdata);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        // All other event types are ignored.
        if (event.getType() != EventEnum.VERIFY_QR) return;
        parentActivity.hideProgress();
        // A missing "res" reads as 0 and is treated as "not a receipt".
        if (event.getBundle().getInt("res") == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("qrdata", qrdata);
            navController.navigate(R.id.photoTutorialFragment, bundle);
        } else {
            parentActivity.showMessage(getString(R.string.error), getString(R.string.qr_not_receipt));
        }
    }
}
