/*
 * Shows and edits the signed-in user's profile. After the view is created it asks the user view
 * model to load the account, and the LOAD_ACCOUNT event handled in onEvent runs init, which fills
 * the fields from locally stored user and service data and then attaches the listeners. Edits
 * reach userInfo through the sex and date text watchers, the email and name focus listener, and
 * the save and back buttons, and these paths call updateUserInfo. The UPDATE_ACCOUNT event then
 * marks the profile saved and reloads the account, which runs init again. The avatar path asks for
 * camera permission, offers camera apps and a document picker in one chooser, previews the result
 * and saves it with the profile.
 */
package com.allator.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.ProfileRecord;
import com.allator.data.ProfileRecordType;
import com.allator.data.beans.FBAEnum;
import com.allator.data.beans.ServiceData;
import com.allator.data.beans.UserInfo;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmCommon;
import com.allator.logic.VmUser;
import com.allator.ui.activities.MainActivity;
import com.allator.ui.adapters.ProfileAdapter;
import com.allator.ui.components.ContentUriProvider;
import com.allator.ui.components.GlideApp;
import com.allator.ui.dialogs.AppmallDialog;
import com.allator.ui.dialogs.DatePickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseFragment {

  private static String TAG = ProfileFragment.class.getName();

  @BindView(R.id.rootLayout)
  View rootLayout;
  @BindView(R.id.textViewSave)
  TextView textViewSave;
  @BindView(R.id.imageViewTitle)
  ImageView imageViewTitle;
  @BindView(R.id.imageViewAvatar)
  ImageView imageViewAvatar;
  @BindView(R.id.textViewPhone)
  TextView textViewPhone;
  @BindView(R.id.textViewBalls)
  TextView textViewBalls;
  @BindView(R.id.editTextEmail)
  EditText editTextEmail;
  @BindView(R.id.editTextName)
  EditText editTextName;
  @BindView(R.id.tvRules)
  TextView tvRules;
  @BindView(R.id.editTextName2)
  EditText editTextName2;
  @BindView(R.id.tv_confirm)
  TextView tvConfirm;
  @BindView(R.id.recyclerViewAdd)
  RecyclerView recyclerView;
  @BindView(R.id.textViewSex)
  TextView textViewSex;
  @BindView(R.id.spinnerDate)
  TextView spinnerDate;

  @BindView(R.id.llEmployee)
  View llEmployee;

  private String link;

  private ServiceData serviceData;
  private UserInfo userInfo;

  private Unbinder unbinder;
  private VmCommon vmCommon;
  private VmUser vmUser;
  private ProfileAdapter menuAdapter;

  /**
   * Temporary file that camera apps write into; it is set by createImageFile and set to null when
   * the image comes from the picker instead.
   */
  private File mPhotoFile;
  /**
   * Content URI of the temporary file, replaced in onActivityResult by the chosen image. Save
   * reads it to build the avatar upload, so while it is non-null each save re-encodes the image.
   */
  private Uri outputFileUri;

  /**
   * Rotated thumbnail built in save for the upload, recycled when UPDATE_ACCOUNT arrives.
   */
  private Bitmap rotatedBitmap;
  private int rotation;
  /**
   * Menu rows shared with menuAdapter and mutated in place when push notification counts arrive.
   */
  private List<ProfileRecord> profileRecords;

  private NavController navController;

  /**
   * Created once in onCreateView, then removed and re-added in init so that repeated account loads
   * do not stack duplicate watchers.
   */
  private ProfileTextWatcher sexWatcher;
  private ProfileTextWatcher birthWatcher;

  /**
   * Holds the sex labels. Label position plus one is the gender code kept in userInfo, and gender
   * minus one selects the label.
   */
  private ArrayAdapter<String> adapter;
  private ListPopupWindow listPopupWindow;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View v = inflater.inflate(R.layout.fragment_profile, container, false);
    unbinder = ButterKnife.bind(this, v);

    // Picking an item sets textViewSex, which fires sexWatcher once init has attached it, and so
    // saves the new gender.
    listPopupWindow = new ListPopupWindow(getContext());

    adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.sex));
    listPopupWindow.setAdapter(adapter);
    listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        textViewSex.setText(adapter.getItem(position));
        listPopupWindow.dismiss();
      }
    });
    navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

    parentActivity.showProgress();
    GlideApp.with(this).load(R.drawable.bonus_title).into(imageViewTitle);
    vmUser = new ViewModelProvider(this).get(VmUser.class);
    vmCommon = new ViewModelProvider(this).get(VmCommon.class);
    parentActivity.showProgress();
    // Fields stay unfilled until this load finishes and its LOAD_ACCOUNT event runs init.
    vmUser.loadAccount();
    EventBus.getDefault().post(new BaseEvent(EventEnum.HIDE_NAVBAR));

    // Each watcher carries the view id that afterTextChanged switches on.
    sexWatcher = new ProfileTextWatcher(R.id.textViewSex);
    birthWatcher = new ProfileTextWatcher(R.id.spinnerDate);

    return v;
  }

  @Override
  public void onDestroyView() {
    // Releases the ButterKnife view bindings before the base class tears the view down.
    unbinder.unbind();
    super.onDestroyView();
  }

  private void init() {

    // Detaches the watchers and focus listeners first, so filling the fields from code below does
    // not trigger saves. They are attached again at the end of the try block.
    textViewSex.removeTextChangedListener(sexWatcher);
    spinnerDate.removeTextChangedListener(birthWatcher);

    editTextEmail.setOnFocusChangeListener(null);
    editTextName2.setOnFocusChangeListener(null);

    userInfo = vmCommon.loadUserLocal();

    serviceData = vmCommon.loadServiceDataLocal();
    // Without service data only a message is shown and field setup is skipped, but the observers
    // at the end are still registered.
    if (serviceData == null) {
      parentActivity.showMessage(getString(R.string.attention), getString(R.string.something_wrong));
    } else {
      try {
        // Once a save has succeeded, the stored flag switches the button label to the save text.
        if (Utils.loadBoolean(getContext(), "profileSaved"))
          textViewSave.setText(R.string.save);
        if (userInfo.getAvatar() != null) {
          MultiTransformation multi = new MultiTransformation<Bitmap>(
              new FitCenter(),
              new CircleCrop());
          GlideApp.with(this).load(userInfo.getAvatar()).transform(multi).into(imageViewAvatar);
        }

        // Falls back to 0 if the bonus string is not an integer. The number is used only as the
        // count passed to Utils.getBalls for the hint.
        int email_balls = 0;
        try {
          email_balls = Integer.parseInt(serviceData.getBonusEmail());
        } catch (Exception e) {
        }
        // Animates the layout changes made by the steps below.
        TransitionManager.beginDelayedTransition((ViewGroup) rootLayout);

        textViewBalls.setText(String.format("%d", userInfo.getBalance()));
        // A phone number of zero or less is shown as empty.
        textViewPhone.setText(userInfo.getMsisdn() > 0 ? userInfo.getMsisdn() + "" : "");

        if (serviceData.getBonusEmail() != null && !serviceData.getBonusEmail().equals("0")) {
          // For example, bonus "50" gives the hint "+50 " followed by the text Utils.getBalls
          // returns for 50.
          String hintMail = String.format("+%s %s", serviceData.getBonusEmail(), Utils.getBalls(getContext(), email_balls));
          editTextEmail.setHint(hintMail);
        }
        // An unconfirmed email, stored or pending as new, is hidden: the field is emptied and the
        // hint asks for confirmation. emailEdited treats that empty field as no edit.
        if (userInfo.getEmailConfirm() == 0 && (!userInfo.getEmail().isEmpty() || !userInfo.getEmailNew().isEmpty())) {
          editTextEmail.setText("");
          editTextEmail.setHint(getString(R.string.confirm_email));
        } else if (!userInfo.getEmail().isEmpty())
          editTextEmail.setText(userInfo.getEmail());


        String fullname = userInfo.getFullname();
        // The literal string "null" counts as no name.
        editTextName.setText(fullname == null || fullname.equals("null") ? "" : fullname);
        editTextName2.setText(fullname == null || fullname.equals("null") ? "" : fullname);


        // Gender codes start at 1 and 0 means unset, which leaves textViewSex untouched. For
        // example, gender 2 selects label 1.
        int sex = userInfo.getGender() > 0 ? userInfo.getGender() - 1 : 0;

        if (userInfo.getGender() > 0)
          textViewSex.setText(adapter.getItem(sex));

        // The email field is editable only when the mailing confirmation equals 1; null disables
        // it.
        editTextEmail.setEnabled(userInfo.getMailingConfirm() != null && userInfo.getMailingConfirm() == 1);

        // Without a birthday the calendar keeps the current date. The format gives day, full month
        // name and year, for example "5 March 1990" in an English locale.
        Calendar c = Calendar.getInstance();
        if (userInfo.getBirthday() != null)
          c.setTime(userInfo.getBirthday());
        spinnerDate.setText(String.format("%te %tB %tY", c, c, c));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        profileRecords = ProfileRecord.createMenu(getContext(), serviceData, userInfo.getBonusNew(), userInfo.getBalance());
        // The adapter reports the tapped row as a result code. Codes 0 to 5 navigate to other
        // screens, 6 stores mall id -1 and re-runs MainActivity.init, and any other code does
        // nothing.
        menuAdapter = new ProfileAdapter(profileRecords, new ResultReceiver(mHandler) {
          @Override
          protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
              case 0:
                navController.navigate(R.id.myBonusesFragment);
                break;
              case 1:
                navController.navigate(R.id.transactionsFragment);
                break;
              case 2:
                navController.navigate(R.id.pushNotificationsFragment);
                break;
              case 3:
                navController.navigate(R.id.inviteFragment);
                break;
              case 4:
                navController.navigate(R.id.settingsFragment);
                break;
              case 5:
                navController.navigate(R.id.feedbackFragment);
                break;
              case 6:
                if (getContext() != null) {
                  vmCommon.storeMallId(-1);
                  ((MainActivity) parentActivity).init();
                }
                break;
            }
          }
        });
        recyclerView.setAdapter(menuAdapter);

        // Listeners are attached only after every field is filled, so the filling above stays
        // silent.
        editTextEmail.setOnFocusChangeListener(new ProfileFocusChangeListener());
        editTextName2.setOnFocusChangeListener(new ProfileFocusChangeListener());
        textViewSex.addTextChangedListener(sexWatcher);
        spinnerDate.addTextChangedListener(birthWatcher);
        link = serviceData.getRulesLink();
        if (link != null && !link.startsWith("http"))
          link = "http://" + link;

        // The employee section is shown only when both the user's employee flag and the service's
        // employee-active flag are non-zero.
        if (userInfo.getEmployee() != 0)
          if (serviceData.getEmployeeActive() != 0)
            llEmployee.setVisibility(View.VISIBLE);

        // The counts arrive through the getPushCountLife observer registered below.
        vmCommon.loadPushNotifications();

      } catch (Exception ex) {
        parentActivity.showError(getString(R.string.request_to_developer), true);
      }
    }

    // Clears earlier observers before observing, because init runs on every LOAD_ACCOUNT and each
    // run would otherwise add another observer.
    vmCommon.getDeleteLife().removeObservers(getViewLifecycleOwner());
    // After a successful deletion, pops back to the main screen and keeps it on the stack.
    vmCommon.getDeleteLife().observe(getViewLifecycleOwner(), success -> {
      if (success)
        navController.popBackStack(R.id.mainFragment, false);
    });

    vmCommon.getPushCountLife().removeObservers(getViewLifecycleOwner());
    vmCommon.getPushCountLife().observe(getViewLifecycleOwner(), data -> {
      if (data != null) {
        // Merges the counts into the Notifications row, then redraws the whole list.
        ProfileRecord.addNotificationsData(profileRecords, data, ProfileRecordType.Notifications);
        menuAdapter.notifyDataSetChanged();
      }
    });
  }

  @OnClick(R.id.imageViewBack)
  public void back() {
    // The save is asynchronous. The pop below runs after a 100 ms delay on the handler and does
    // not wait for UPDATE_ACCOUNT.
    save();
    Utils.hideKeyboardFrom(getContext(), editTextEmail);
    Utils.hideKeyboardFrom(getContext(), editTextName);
    Utils.hideKeyboardFrom(getContext(), editTextName2);
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        parentActivity.hideProgress();
        navController.popBackStack();
      }
    }, 100);
  }

  @OnClick(R.id.textViewExit)
  public void quit() {
    // Clears the user info through the view model, then leaves the screen.
    vmUser.clearUserInfo(userInfo);
    navController.popBackStack();
  }

  @OnClick(R.id.textViewSex)
  public void setSex(View view) {
    // Anchors the popup to the tapped view so the list opens beside it.
    listPopupWindow.setAnchorView(view);
    listPopupWindow.show();
  }

  @OnClick(R.id.spinnerDate)
  public void setBirthDate() {
    // Does nothing until init has loaded the user.
    if (userInfo == null)
      return;

    DatePickerDialog dialog = new DatePickerDialog();
    Bundle bundle = new Bundle();
    // Passes 0 when no birthday is set.
    bundle.putLong("date", userInfo.getBirthday() != null ? userInfo.getBirthday().getTime() : 0);
    bundle.putParcelable("receiver", new ResultReceiver(mHandler) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The dialog returns "dd.MM.yyyy", for example "05.03.1990", which is shown as "5 March
        // 1990". Setting the text fires birthWatcher, which stores the birthday and saves. A
        // string that fails to parse is only printed.
        String date = resultData.getString("date");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
        Date da;
        try {
          da = sdf1.parse(date);
          Calendar c = Calendar.getInstance();
          c.setTime(da);
          spinnerDate.setText(String.format("%te %tB %tY", c, c, c));
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    });
    dialog.setArguments(bundle);
    dialog.show(getChildFragmentManager(), "dialog");
  }

  @OnClick(R.id.textViewSave)
  public void saveProfile() {
    Log.i(TAG, "proceed saveProfile");
    // Progress is hidden by onEvent on UPDATE_ACCOUNT, or by save's catch block if the save
    // throws.
    parentActivity.showProgress();
    save();
  }

  /**
   * Collects pending field values into userInfo and sends them, with the avatar image when one has
   * been chosen.
   */
  private void save() {

    if (userInfo == null)
      return;

    // An unset gender is saved as 1, the first label.
    if (userInfo.getGender() == 0)
      userInfo.setGender(1);

    // Only a non-empty, changed name is stored, so clearing the field keeps the old name.
    String s = editTextName2.getText().toString();
    editTextName.setText(s);
    if (s.length() > 0 && !s.equals(userInfo.getFullname()))
      userInfo.setFullname(s);

    // Any edit of the stored email, including clearing a confirmed one, resets confirmation.
    if (emailEdited()) {
      userInfo.setEmailConfirm(0);
      tvConfirm.setVisibility(View.VISIBLE);
      editTextEmail.setHint(getString(R.string.confirm_email));
      userInfo.setEmail(editTextEmail.getText().toString());
    }

    try {
      ByteArrayInputStream inputStream = null;
      if (outputFileUri != null) {
        // The thumbnail is scaled to the avatar view's width and rotated by the orientation read
        // from the URI. It is then compressed to JPEG at quality 100 in memory. If no thumbnail is
        // returned, the user is saved with a null image stream.
        Bitmap bitmap = Utils.getThumbnail(getContext(), outputFileUri, imageViewAvatar.getWidth());
        if (bitmap != null) {
          rotation = Utils.getOrientation(getContext(), outputFileUri);
          rotatedBitmap = TransformationUtils.rotateImage(bitmap, rotation);
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
          byte[] byteArray = baos.toByteArray();
          inputStream = new ByteArrayInputStream(byteArray);
          // The source bitmap is recycled only when rotation produced a separate bitmap; otherwise
          // it is the one still being uploaded.
          if (!rotatedBitmap.equals(bitmap))
            bitmap.recycle();
        }
      }
      parentActivity.showProgress();
      vmUser.updateUserInfo(userInfo, inputStream);

    } catch (Exception e) {
      // A failure is reported to Crashlytics and hides the progress that was shown.
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
      parentActivity.showError(getString(R.string.request_to_developer), true);
      parentActivity.hideProgress();
    }
  }

  @OnClick(R.id.imageViewAvatar)
  public void onAvatar() {
    requestPermissions();
  }

  @OnClick(R.id.textViewDelete)
  public void onDelete() {
    // The confirmation dialog's OK button calls deleteAccount, whose outcome arrives through the
    // getDeleteLife observer in init.
    AppmallDialog d = new AppmallDialog();
    Bundle bundle = new Bundle();
    bundle.putString("caption", getString(R.string.attention));
    bundle.putString("okTitle", getString(R.string.yes));
    bundle.putString("cancelTitle", getString(R.string.cancel));
    bundle.putString("description", getString(R.string.delete_account_text));
    d.setArguments(bundle);
    d.setOkListener(view -> {
      vmCommon.deleteAccount();
      d.dismiss();
    });
    d.setCancelListener(view -> {
      d.dismiss();
    });
    d.show(getChildFragmentManager(), "dialog");
  }

  @OnClick(R.id.tvRules)
  public void onRules() {
    navController.navigate(R.id.justiceInfoFragment);
  }

  @OnClick(R.id.btnOpenQr)
  public void openQr() {
    navController.navigate(R.id.employeeQrFragment);
  }

  private File createImageFile() throws IOException {
    // Create an image file name
    String imageFileName = "temp";
    // Creates a uniquely named temp .jpg in the app's external pictures directory. When that
    // directory is null, File.createTempFile uses the system temp directory. mPhotoFile is set as
    // a side effect.
    File image = File.createTempFile(
        imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
    );
    mPhotoFile = image;
    return image;
  }

  /**
   * Registered as a field initializer, because registerForActivityResult must be called before the
   * fragment is started.
   */
  private ActivityResultLauncher<String> requestPermissionLauncher =
      registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted)
          chooseAvatar();
        else
          parentActivity.showMessage(getString(R.string.attention), getString(R.string.perm_error));
      });

  private void requestPermissions() {
    // A granted permission opens the chooser. If a rationale should be shown, only a message
    // appears and no request is made. Otherwise the system permission request is launched.
    if (ContextCompat.checkSelfPermission(
        requireContext(), Manifest.permission.CAMERA) ==
        PackageManager.PERMISSION_GRANTED)
      chooseAvatar();
    else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
      parentActivity.showMessage(getString(R.string.attention), getString(R.string.perm_error));
    else
      requestPermissionLauncher.launch(Manifest.permission.CAMERA);
  }


  private void chooseAvatar() {
    // If file creation fails, mPhotoFile keeps its previous value, so the chooser opens only when
    // a file exists from this call or an earlier one.
    try {
      createImageFile();
    } catch (IOException e) {
      Log.e(TAG, e.getMessage(), e);
      parentActivity.showError(e.getMessage(), true);
    }

    if (mPhotoFile != null) {
      try {
        outputFileUri = ContentUriProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", mPhotoFile);
      } catch (Exception e) {
        Log.e(TAG, e.getMessage(), e);
        parentActivity.showError(e.getMessage(), true);
      }

      List<Intent> allIntents = new ArrayList<>();
      PackageManager packageManager = getContext().getPackageManager();

      // Builds one explicit intent per camera app, each told to write into outputFileUri and given
      // front-facing lens extras.
      Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
      for (ResolveInfo res : listCam) {
        final String packageName = res.activityInfo.packageName;
        Intent intent = new Intent(captureIntent);
        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        intent.setPackage(packageName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        allIntents.add(intent);
      }

      Intent getImageIntent = new Intent();
      // Document picker for a single local image, with read and persistable URI grant flags.
      Intent galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
      galleryIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
      galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
      galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      galleryIntent.setType("image/*");

      Intent chooserIntent = Intent.createChooser(galleryIntent, "Выберите изображение");
      // The picker is the chooser's main target and the camera intents are added as extra choices.
      // 112 is the request code checked in onActivityResult.
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
      startActivityForResult(chooserIntent, 112);
    }
  }

  private Uri getPickImageResultUri(Intent data) {
    // Null data, or data without a URI, is taken as a camera result and gives the temp file URI.
    // Data with a URI counts as camera only if its action is ACTION_IMAGE_CAPTURE; otherwise the
    // picked URI is used and mPhotoFile is cleared.
    boolean isCamera = true;
    if (data != null && data.getData() != null) {
      String action = data.getAction();
      isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
    }
    if (!isCamera)
      mPhotoFile = null;

    return isCamera ? outputFileUri : data.getData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles only OK results for request 112; a cancelled pick leaves the avatar unchanged.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 112) {
        Uri imageUri = getPickImageResultUri(data);
        outputFileUri = imageUri;

        MultiTransformation multi = new MultiTransformation<Bitmap>(
            new FitCenter(),
            new CircleCrop());
        // Shows the image at once, then saveProfile uploads it from outputFileUri.
        GlideApp.with(this).load(imageUri).transform(multi).into(imageViewAvatar);
        saveProfile();
      }
    }
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(BaseEvent event) {
    // Hides progress for every event type, before the switch.
    parentActivity.hideProgress();
    switch (event.getType()) {
      case LOAD_ACCOUNT:
        // Runs on every LOAD_ACCOUNT, including the reload that follows a successful update.
        init();
        break;
      case UPDATE_ACCOUNT:
        // The rotated bitmap is recycled on every UPDATE_ACCOUNT, whether or not it succeeded.
        if (rotatedBitmap != null)
          rotatedBitmap.recycle();
        if (event.isSuccess()) {
          try {
            // The stored flag makes init show the save label from now on.
            Utils.storeBoolean(getContext(), "profileSaved", true);
            textViewSave.setText(R.string.save);
            vmUser.loadAccount();
            Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.PROFILE);
            parentActivity.showMessage(getString(R.string.thanks), getString(R.string.changes_stored));
          } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            parentActivity.showMessage(getString(R.string.error), getString(R.string.request_to_developer));
          }
        } else
          parentActivity.showError(getString(R.string.changes_not_stored), true);
        parentActivity.hideProgress();
        break;
    }
  }

  /**
   * Called from beforeTextChanged of both watchers, so changing sex or birthday first folds any
   * pending email edit into userInfo before afterTextChanged saves it.
   */
  private void handleEmail() {
    if (userInfo == null)
      return;
    if (emailEdited()) {
      userInfo.setEmail(editTextEmail.getText().toString());
      userInfo.setEmailConfirm(0);
      editTextEmail.setText("");
      editTextEmail.setHint(getString(R.string.confirm_email));
      tvConfirm.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Whether the email field differs from the stored email. An empty field over an unconfirmed
   * email is that email hidden, not cleared, so it counts as no edit.
   */
  private boolean emailEdited() {
    // With stored "a@x" confirmed and an empty field, the texts differ and confirmation is
    // non-zero, so this is an edit. With stored "a@x" unconfirmed and an empty field, it is not an
    // edit.
    return !editTextEmail.getText().toString().equals(userInfo.getEmail())
        && (editTextEmail.length() > 0 || userInfo.getEmailConfirm() != 0);
  }

  /**
   * The id tells afterTextChanged which field changed. Every afterTextChanged ends in a save
   * without an image, whatever the id.
   */
  private class ProfileTextWatcher implements TextWatcher {
    private int id;

    public ProfileTextWatcher(int id) {
      this.id = id;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      handleEmail();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      Date date = null;

      switch (id) {
        case R.id.spinnerDate:
          // Parsing uses "dd MMM yyyy". If it fails, the birthday stays unchanged, but the save
          // below still runs.
          String pattern = "dd MMM yyyy";
          String mstr = spinnerDate.getText().toString();
          SimpleDateFormat sdf = new SimpleDateFormat(pattern);
          try {
            date = sdf.parse(mstr);
          } catch (ParseException e) {
            e.printStackTrace();
          }
          if (date != null)
            userInfo.setBirthday(date);
          break;

        case R.id.textViewSex:
          // getPosition returns -1 for unknown text, which gives gender 0. The second label is
          // position 1, which gives gender 2.
          int gender = adapter.getPosition(textViewSex.getText().toString()) + 1;
          userInfo.setGender(gender);
          break;

        case R.id.editTextEmail:
          if (!editTextEmail.getText().toString().equals(userInfo.getEmail())) {
            userInfo.setEmailConfirm(0);
            tvConfirm.setVisibility(View.VISIBLE);
            editTextEmail.setHint(getString(R.string.confirm_email));
          }
          userInfo.setEmail(editTextEmail.getText().toString());
          break;

        case R.id.editTextName2:
          userInfo.setFullname(editTextName2.getText().toString());
          editTextName.setText(editTextName2.getText());
          break;
      }

      // Saves after each watched change, without an avatar image.
      parentActivity.showProgress();
      vmUser.updateUserInfo(userInfo, null);
    }
  }
  /**
   * Acts only when a field loses focus while the fragment is resumed, so focus changes during
   * pause or teardown do not save.
   */
  private class ProfileFocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if (!isResumed())
        return;
      if (hasFocus)
        return;
      switch (view.getId()) {
        case R.id.editTextEmail:
          // A pending email edit is stored as unconfirmed, the field is cleared to show the
          // confirmation hint, and the user is saved.
          if (emailEdited()) {
            userInfo.setEmail(editTextEmail.getText().toString());
            userInfo.setEmailConfirm(0);
            tvConfirm.setVisibility(View.VISIBLE);
            editTextEmail.setText("");
            editTextEmail.setHint(getString(R.string.confirm_email));
            parentActivity.showProgress();
            vmUser.updateUserInfo(userInfo, null);
          }
          break;

        case R.id.editTextName2:
          String s = editTextName2.getText().toString();
          editTextName.setText(s);
          // Only a non-empty name that differs from the stored one is saved; the display copy in
          // editTextName is updated either way.
          if (s.length() > 0 && !s.equals(userInfo.getFullname())) {
            userInfo.setFullname(s);
            parentActivity.showProgress();
            vmUser.updateUserInfo(userInfo, null);
          }
          break;
      }
    }
  }
}
