/*
 * Takes a photo of a receipt with the camera app, uploads it through VmTransactions and reports
 * the outcome in a dialog. The photo button checks permissions (camera, plus READ_MEDIA_IMAGES on
 * Android 13 and up), then chooseReceiptImage creates a temp file, exposes it as a content URI and
 * launches the camera with that URI as output. onActivityResult sends the image from that URI
 * through sendReceiptAndStartRecognize, which scales, rotates, PNG-encodes and sends it together
 * with receiptId and qrdata. The reply comes back as a BaseEvent on the main thread, and onEvent
 * stores the returned id in ScanFragment.receiptId. Back, from the button or the system, clears
 * that id and pops up to and including scanFragment.
 */
package com.allator.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.appmetrica.Event;
import com.allator.data.beans.FBAEnum;
import com.allator.data.events.BaseEvent;
import com.allator.logic.VmTransactions;
import com.allator.ui.components.ContentUriProvider;
import com.allator.ui.components.GlideApp;
import com.allator.ui.dialogs.ScanDialog;

import io.appmetrica.analytics.AppMetrica;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoTutorialFragment extends BaseFragment {
    private static final String TAG = "PhotoTutorialFragment";

    // Код запроса для съёмки чека камерой
    private static final int CAMERA_PIC_REQUEST = 112;

    @BindView(R.id.imageViewCheck)
    ImageView imageViewCheck;

    String mCurrentPhotoPath;
    /**
     * Set before the camera is launched and read again when its result returns; this field is what
     * links the two calls.
     */
    private Uri outputFileUri;

    /**
     * Taken from the "qrdata" argument and passed to sendReceipt unchanged; it stays null when the
     * fragment has no arguments.
     */
    private String qrdata;

    private Bitmap bitmap;

    private VmTransactions vmTransactions;

    /**
     * Null until a send succeeds; onEvent then stores the server's id here, and any later photo
     * from this fragment is sent with that id.
     */
    private String receiptId;

    private Unbinder unbinder;
    private NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_photo_tutorial, container, false);
        unbinder = ButterKnife.bind(this, view);

        Glide.with(this).load(R.drawable.check).into(imageViewCheck);

        Bundle bundle = getArguments();
        if (bundle != null) {
            qrdata = bundle.getString("qrdata");
        }

        // Scoped to this fragment, so the same view model and its pending send survive recreation
        // of the view.
        vmTransactions = new ViewModelProvider(this).get(VmTransactions.class);
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides any progress still showing from an unanswered send, and frees the bitmap before
        // the views are unbound.
        parentActivity.hideProgress();
        recycle();
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.imageViewBack)
    public void back() {
        ScanFragment.receiptId = null;
        // The inclusive pop also removes scanFragment, returning to whatever lies below it.
        navController.popBackStack(R.id.scanFragment, true);
    }

    @OnClick(R.id.buttonPhoto)
    public void makePhoto() {
        requestPermissions();
    }

    /**
     * A data URI from an intent whose action is not image capture wins. With no intent, no data or
     * the capture action, the URI prepared before launch is returned.
     */
    public Uri getPickImageResultUri(Intent data) {
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            boolean isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!isCamera) {
                return data.getData();
            }
        }
        return outputFileUri;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture sends nothing and shows no progress.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_PIC_REQUEST) {
                outputFileUri = getPickImageResultUri(data);
                sendReceiptAndStartRecognize();
            }
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile puts a unique part between "temp" and ".jpg" in the app's own pictures
        // directory, so each capture gets a new file.
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                "temp",  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Начало выбора изображения
     */
    private void chooseReceiptImage() {
        AppMetrica.reportEvent(Event.MAKE_BILL_PHOTO_CLICK.getTitle());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With no app able to take the picture, nothing happens and no message is shown.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            try {
                File photoFile = createImageFile();

                // The content URI uses the package name plus ".fileprovider" as authority and
                // grants the camera app a target it can write to.
                outputFileUri = ContentUriProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider",
                        photoFile);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);

                FirebaseCrashlytics.getInstance().recordException(e);
                parentActivity.showMessage(getString(R.string.error), e.getMessage());
            }

            // If creating the file failed on the first attempt, the URI is still null and the
            // camera is not started.
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(intent, CAMERA_PIC_REQUEST);
            }
        }
    }

    /**
     * Отправка чека на сервер и начало его распозноавания
     */
    private void sendReceiptAndStartRecognize() {
        parentActivity.showProgress();

        try {
            // Scales the image to the smaller display dimension, then may replace it with a
            // rotated copy. The original is recycled only when a different bitmap came back.
            Bitmap bmp = Utils.getThumbnail(getContext(), outputFileUri, Utils.getMinDisplaySize(getContext()));
            Bitmap rotatedBmp = Utils.rotateImageIfRequired(getContext(), bmp, outputFileUri);
            if (!rotatedBmp.equals(bmp) && bmp != null) {
                bmp.recycle();
            }
            // Kept so it can be recycled once the server answers or the view is destroyed.
            bitmap = rotatedBmp;

            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect. The whole image is buffered in
            // memory before it is handed to sendReceipt.
            rotatedBmp.compress(Bitmap.CompressFormat.PNG, 100, bStream);
            ByteArrayInputStream compressedStream = new ByteArrayInputStream(bStream.toByteArray());
            vmTransactions.sendReceipt(receiptId, qrdata, compressedStream);

            // The preview is posted and checked again, because the fragment may no longer be
            // visible when it runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isVisible() && imageViewCheck != null)
                        GlideApp.with(getContext()).load(outputFileUri).into(imageViewCheck);
                }
            });
        } catch (Exception e) {
            // Any decoding, encoding or sending failure ends the progress at once; on success, the
            // progress stays until onEvent.
            e.printStackTrace();
            parentActivity.hideProgress();
            parentActivity.showMessage(getString(R.string.error), getString(R.string.bill_sending_error));
        }
    }

    private void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        // Every event hides the progress, including types this switch does not handle.
        parentActivity.hideProgress();

        switch (event.getType()) {
            case SEND_RECEIPT:
                recycle();
                Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.RECEIPT);
                receiptId = event.getBundle().getString("id");

                // A missing id in the reply is treated as a failed send.
                if (receiptId != null) {
                    ScanFragment.receiptId = receiptId;

                    final ScanDialog dialog = new ScanDialog();

                    Bundle bundle = new Bundle();
                    bundle.putString("description", getString(R.string.bill_sent_message));
                    dialog.setArguments(bundle);

                    dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK dismisses the dialog at once and, after 500 ms, pops past
                            // scanFragment; the employee button pops only this fragment.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navController.popBackStack(R.id.scanFragment, true);
                                }
                            }, 500);
                            dialog.dismiss();
                        }
                    });
                    dialog.setEmployeeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navController.popBackStack();
                        }
                    });

                    dialog.show(getChildFragmentManager(), "dialog");
                } else {
                    parentActivity.showMessage(getString(R.string.error), getString(R.string.bill_sending_error));
                    AppMetrica.reportEvent(Event.ERROR_CANNOT_SEND_BILL.getTitle());
                }
                break;
        }
    }

    /**
     * Запрос разрешения на работу с камерой
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
        registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            // Runs after the system permission dialog: a grant starts the capture, a denial only
            // shows a message.
            if (isGranted) {
                chooseReceiptImage();
            } else {
                parentActivity.showMessage(getString(R.string.attention), getString(R.string.perm_error));
            }
        });

    /**
     * Запрашиваем разрешения для Android 13
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher13 =
        registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            // Same outcome as the camera launcher, but for READ_MEDIA_IMAGES. Both launchers are
            // field initializers, so they are registered before the fragment is created, as
            // registerForActivityResult requires.
            if (isGranted) {
                chooseReceiptImage();
            } else {
                parentActivity.showMessage(getString(R.string.attention), getString(R.string.perm_error));
            }
        });

    /**
     * Проверка / запрос разрешений на работу с камерой, если требуется
     */
    private void requestPermissions() {
        // With the camera already granted, Android 13 and up also needs READ_MEDIA_IMAGES, while
        // older versions capture directly. When a rationale is due, only a message is shown and no
        // new request is made.
        if (ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions13();
            } else {
                chooseReceiptImage();
            }
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            parentActivity.showMessage(getString(R.string.attention), getString(R.string.perm_error));
        } else {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * Проверка / запрос разрешений на работу с чтением/загрузкой фотографий, если требуется (для Android 13)
     */
    private void requestPermissions13() {
        if (ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.READ_MEDIA_IMAGES
        ) == PackageManager.PERMISSION_GRANTED) {
            chooseReceiptImage();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
            parentActivity.showMessage(getString(R.string.attention), getString(R.string.perm_error));
        } else {
            requestPermissionLauncher13.launch(Manifest.permission.READ_MEDIA_IMAGES);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered with this fragment as owner, so it is removed with the fragment and makes
        // system back act like the back button.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
