/*
 * Reads the locally stored user and encodes its id as a square QR code whose size comes from
 * resources. It copies the code pixel by pixel into a bitmap and shows it. If encoding fails, the
 * activity reports the error instead.
 */
package com.allator.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allator.R;
import com.allator.data.beans.UserInfo;
import com.allator.databinding.FragmentEmployeeQrBinding;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * An employee's QR code: the employee's user id, which a buyer scans after sending a receipt (the
 * receipt dialog's employee button) so that the receipt is confirmed with this employee
 * (VmTransactions.updateReceipt's employee_id).
 */
public class EmployeeQrFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentEmployeeQrBinding binding = FragmentEmployeeQrBinding.inflate(inflater, container, false);
        binding.imageViewBack.setOnClickListener(v -> navController.popBackStack());
        UserInfo user = vmCommon.loadUserLocal();
        int size = getResources().getDimensionPixelSize(R.dimen.employee_qr_size);
        try {
            // Requesting size by size makes the writer scale the code to the whole image, so
            // matrix and bitmap share coordinates.
            BitMatrix bm = new MultiFormatWriter().encode(String.valueOf(user.getUserId()), BarcodeFormat.QR_CODE, size, size);
            // RGB_565 is enough for two colours and uses two bytes per pixel instead of four.
            Bitmap qr = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            // i is the column and j the row for both setPixel and BitMatrix.get; a size of 300
            // means 90000 setPixel calls.
            for (int i = 0; i < size; i++)
                for (int j = 0; j < size; j++)
                    qr.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
            binding.imageViewQr.setImageBitmap(qr);
        } catch (WriterException e) {
            parentActivity.showError(e.getMessage(), true);
        }
        return binding.getRoot();
    }
}
