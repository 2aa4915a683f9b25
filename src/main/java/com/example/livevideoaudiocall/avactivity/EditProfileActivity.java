/*
 * Lets the user view and change the stored profile: photo, name, age, interest and country.
 * onResume reads all fields from the PreferenceStore, so edits made on the separate name, age,
 * interest and country screens show on return. A photo goes from an avatar tap, through a storage
 * permission request on API 23+, to openImageChooser and then onActivityResult, which stores it as
 * a Base64 JPEG under keyProfile. imageUri is shared by those two methods and kept in the
 * saved-state bundle. Each creation also advances a counter that decides whether a rate dialog
 * appears.
 */
package com.example.livevideoaudiocall.avactivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdsManager;
import app.ads.DismissDialogClickListener;
import app.ads.RateAppClickListener;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.dev.emicalculator.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static EditProfileActivity instance;
    public TextView tvTitle, tvEditName, tvEditAge, tvEditInterest, tvEditCountry;
    public CircleImageView ivProfile;
    /**
     * These fields are overwritten from prefs on every onResume; 18 is the age only until then.
     */
    public String profileBase64 = "";
    public String userName = "";
    public Integer userAge = 18;
    public String interest = "";
    public String  country ="";
    /**
     * Media entry reserved for the camera's output; onActivityResult falls back to it when the
     * result carries no URI.
     */
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        instance = this;
        // The camera writes to imageUri, so it is kept when the screen is recreated meanwhile.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");

        // Runs on every creation, so recreating the screen also advances the rate counter.
        showRateDialog(this);

        AdsManager.showNativeSequenceAd(this);

        ImageView ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivProfile = findViewById(R.id.iv_edit_profile);
        LinearLayout lyEditName = findViewById(R.id.ly_edit_name);
        LinearLayout lyEditAge = findViewById(R.id.ly_edit_age);
        LinearLayout lyEditInterest = findViewById(R.id.ly_edit_interest);
        LinearLayout lyEditCountry = findViewById(R.id.ly_edit_country);

        tvEditName = findViewById(R.id.tv_edit_name);
        tvEditAge = findViewById(R.id.tv_edit_age);
        tvEditInterest = findViewById(R.id.tv_edit_interest);
        tvEditCountry = findViewById(R.id.tv_edit_country);
        // All six views go to the single onClick below, which switches on their ids.
        for (View view : new View[]{ivBack, ivProfile, lyEditName, lyEditAge, lyEditInterest, lyEditCountry}) {
            view.setOnClickListener(this);
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the finished activity is not held.
        instance = null;
    }

    /**
     * Collects camera intents and the gallery pick intent into one chooser, started with request
     * code 2121.
     */
    public void openImageChooser(Activity activity) {
        List<Intent> galleryIntents;
        List<Intent> intents = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();

        // Camera intents are offered only when the camera permission is not declared or already granted.
        boolean permissionCheck = true;

        // Before API 23 permissions are granted at install, so permissionCheck stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = activity.getPackageName();
            // b is true only when the manifest declares CAMERA. If the package lookup fails, b
            // stays false and the camera options remain allowed.
            boolean b = false;
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = info.requestedPermissions;
                if (requestedPermissions != null && requestedPermissions.length > 0) {
                    List<String> requestedPermissionsList = Arrays.asList(requestedPermissions);
                    for (String permission : requestedPermissionsList) {
                        if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            b = true;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (b) {
                permissionCheck = activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            }
        }

        if (!permissionCheck) {
            // Without camera permission only the gallery option is offered.
            galleryIntents = new ArrayList<>();
        } else {

            List<Intent> listCam = new ArrayList<>();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "Profile");
            values.put(MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis());
            // Reserves a new, empty image row on each call and replaces any earlier imageUri.
            // insert can return null, and then the camera intents go out without an output target.
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // Camera.
            final List<Intent> cameraIntents = new ArrayList<>();
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final List<ResolveInfo> listCame = packageManager.queryIntentActivities(captureIntent, 0);
            // One explicit intent per camera app, so each appears as its own chooser entry.
            for (ResolveInfo res : listCame) {
                final String packageName = res.activityInfo.packageName;
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                if (imageUri != null) {
                    // With EXTRA_OUTPUT the camera writes the full image to imageUri instead of
                    // returning it in the result.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                cameraIntents.add(intent);
            }
            listCam.addAll(cameraIntents);
            galleryIntents = listCam;

        }
        intents.addAll(galleryIntents);
        ArrayList<Intent> listGallery = (ArrayList<Intent>) createPickIntents();
        // createPickIntents always returns one intent, so the pick intent is always the last entry
        // and the list is never empty here.
        intents.addAll(listGallery.size() == 0 ? createPickIntents() : listGallery);

        Intent target;
        if (intents.isEmpty()) {
            target = new Intent();
        } else {
            // The last entry, the gallery pick, becomes the chooser target and is removed so it is
            // not listed twice. Example: two camera apps plus the pick intent give the pick as
            // target and two initial intents.
            target = intents.get(intents.size() - 1);
            intents.remove(intents.size() - 1);
        }
        Intent chooserIntent = Intent.createChooser(target, "Choose");
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        // 2121 is the code onActivityResult checks.
        activity.startActivityForResult(chooserIntent, 2121);
    }

    /**
     * Returns a one-item list holding an image pick intent over external media.
     */
    public static List createPickIntents() {
        List<Intent> intents = new ArrayList<>();
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        intents.add(new Intent(galleryIntent));
        return intents;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled or carry another request code are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2121) {
                Uri uri = null;
                if (data != null) {
                    // A gallery pick returns its content URI in data; a camera writing to
                    // EXTRA_OUTPUT may return no data, so the reserved imageUri is used.
                    uri = data.getData();
                }
                if (uri == null) {
                    uri = imageUri;
                }
                try {
                    // Without a URI, as when no media entry could be reserved, there is no photo.
                    if (uri == null) throw new FileNotFoundException("No photo returned");
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    // Decodes the full-size image; decodeStream returns null when the content is
                    // not an image, which the next line turns into an error.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    if (bitmap == null) throw new IOException("Not an image: " + uri);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Re-encodes as JPEG at quality 100, so the stored string is what onResume
                    // decodes later, whatever the source format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    prefs.writeString(keyProfile, encoded);
                    Glide.with(this).load(uri).dontAnimate().into(ivProfile);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not load this photo", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_edit_profile:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23+ the chooser opens only from onRequestPermissionsResult once
                    // request 21 returns.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21);
                } else {
                    openImageChooser(this);
                }
                break;

            case R.id.ly_edit_name:
                // Each edit row passes its target screen to AdsManager.showFullscreenAd together
                // with this activity.
                AdsManager.showFullscreenAd(this, new Intent(this, YourNameActivity.class));
                break;

            case R.id.ly_edit_age:
                AdsManager.showFullscreenAd(this, new Intent(this, SelectAgeActivity.class));
                break;

            case R.id.ly_edit_interest:
                AdsManager.showFullscreenAd(this, new Intent(this, SelectInterestedActivity.class));
                break;

            case R.id.ly_edit_country:
                AdsManager.showFullscreenAd(this, new Intent(this, SelectCountryActivity.class));
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 21:
                // Both storage permissions must be granted. A denial does nothing, and the user
                // can tap the avatar again.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openImageChooser(this);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and after each edit screen closes, so the values shown are always the
        // latest stored ones.
        tvTitle.setText("Edit Profile");

        profileBase64 = prefs.readString(keyProfile);
        userName = prefs.readString(keyName);
        userAge = prefs.readInt(keyAge);
        interest = prefs.readString(keyInterested);
        country = prefs.readString(keyCountry);

        // An empty string means no photo has been saved, so the layout's default image stays.
        if (!profileBase64.equalsIgnoreCase("")) {
            try {
                byte[] decodedString = Base64.decode(profileBase64, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                Glide.with(this).load(decodedByte).dontAnimate().into(ivProfile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userName != null) {
            tvEditName.setText(userName);
        }

        // userAge is an Integer, so it can be null; the check keeps "null" from being shown as
        // text.
        if (userAge != null) {
            tvEditAge.setText(String.valueOf(userAge));
        }

        if (interest != null) {
            tvEditInterest.setText(interest);
        }

        if (country != null) {
            tvEditCountry.setText(country);
        }

    }

    /**
     * Counts screen openings in RateAlertPosition and shows the rate dialog on the
     * adConfig.showRate-th one. Example with showRate 3: the stored value goes 0→1, then 1→2, and
     * on the third opening 2+1 equals 3, so the dialog is flagged and the counter resets to 0.
     */
    private void showRateDialog(final Activity activity) {
        boolean showRateDialog = false;
        Dialog dialogRate;
        // With no ad config loaded, nothing is counted or shown.
        if (AdsManager.adConfig != null) {
            if (AdsManager.adConfig.showRate > 0) {
                if (AdsManager.adConfig.showRate > 0) {
                    int showRate = activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("RateAlertPosition", 0);
                    showRate = showRate + 1;
                    Log.e("AdsManageClass", "showPriorityBaseRateDialog: getShow_rate " + AdsManager.adConfig.showRate + " ->> " + showRate + "  RATE CLICK " + getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("RATE_APP", 0));
                    if (showRate == AdsManager.adConfig.showRate) {
                        showRateDialog = true;
                        AdsManager.saveInt(activity, "RateAlertPosition", 0);
                    } else if (showRate > AdsManager.adConfig.showRate) {
                        AdsManager.saveInt(activity, "RateAlertPosition", 0);
                    } else {
                        AdsManager.saveInt(activity, "RateAlertPosition", showRate);
                    }
                }
                // A non-zero RATE_APP suppresses the dialog even on the counted opening.
                if (showRateDialog && activity.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE).getInt("RATE_APP", 0) == 0) {
                    dialogRate = new Dialog(activity, R.style.DialogTheme);
                    dialogRate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogRate.setContentView(R.layout.av_rateapp_dialog);
                    dialogRate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The dialog cannot be dismissed by a tap outside or by back; only the rate
                    // and close buttons end it.
                    dialogRate.setCanceledOnTouchOutside(false);
                    dialogRate.setCancelable(false);
                    ImageView close = dialogRate.findViewById(R.id.iv_close);
                    TextView rateUs = dialogRate.findViewById(R.id.tv_rate_us);
                    // The rate listener gets the dialog as well as the activity, and the close
                    // listener gets the dialog.
                    rateUs.setOnClickListener(new RateAppClickListener(activity, dialogRate));
                    close.setOnClickListener(new DismissDialogClickListener(dialogRate));
                    dialogRate.show();
                } else {
                    Log.e("AdsManageClass", "showRateDialog: One Time Rate Done");
                }
            } else {
                Log.e("AdsManageClass", "showRateDialog: Show_rate not Match");
            }
        } else {
            Log.e("AdsManageClass", "showRateDialog: Show_rate not Match");
        }

    }


}
