/*
 * Exercises the profile screens under Robolectric: settings, edit profile, privacy policy, about,
 * rating and sharing. Tests seed the shared preferences reached through prefs() before opening a
 * screen. The seeded values are a Base64 JPEG under USERPROFILE, plus name, age and country. Each
 * test then checks views, started intents and toasts. The helpers text, photo and jpeg read a
 * TextView as a string, wait for a decoded photo, and make small real JPEG bytes for seeding and
 * for content streams. The photo tests show that a picture chosen on the edit screen is saved to
 * USERPROFILE and then shows on the settings and live audio call screens.
 */
package com.example.livevideoaudiocall;

import static com.example.livevideoaudiocall.OnboardingTest.open;
import static com.example.livevideoaudiocall.OnboardingTest.prefs;
import static com.example.livevideoaudiocall.OnboardingTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.AdsManager;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.AboutActivity;
import com.example.livevideoaudiocall.avactivity.EditProfileActivity;
import com.example.livevideoaudiocall.avactivity.LiveAudioCallActivity;
import com.example.livevideoaudiocall.avactivity.PrivacyPolicyActivity;
import com.example.livevideoaudiocall.avactivity.SettingsActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsProfileTest extends AppTestBase {

    /**
     * Play Store details link without a package; tests append getPackageName() to build the
     * expected rate and share targets.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until Glide has put a decoded photo, not a resource, into the view; gives it. */
    static Drawable photo(Activity a, int id) {
        ImageView view = a.findViewById(id);
        // A placeholder set from a drawable resource keeps a positive resource id, so the wait
        // lasts until the view holds a bitmap with no resource id, one that came from decoded
        // bytes.
        idleUntil(() -> view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0);
        return view.getDrawable();
    }

    /**
     * Compresses a blank w-by-h bitmap to JPEG at quality 90, so tests can seed prefs or a content
     * stream with real image bytes.
     */
    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void settingsShowsTheProfileAndOpensEditPrivacyAndAbout() {
        // commit() writes synchronously, so the settings screen created next already reads the
        // photo, name, age 27 and country.
        prefs().edit().putString("USERPROFILE", Base64.encodeToString(jpeg(6, 4), Base64.DEFAULT))
                .putString("USERNAME", "Ann").putInt("USERAGE", 27).putString("USERCOUNTRY", "Chile").commit();
        SettingsActivity settings = open(SettingsActivity.class);
        photo(settings, R.id.iv_profile);
        // Joins the three fields with spaces so one assertion covers them; the int age shows as
        // its digits, 27.
        assertEquals("Ann 27 Chile", text(settings, R.id.tv_user_name) + " " + text(settings, R.id.tv_user_age) + " " + text(settings, R.id.tv_user_country));

        click(root(settings), R.id.ly_edit_profile);
        EditProfileActivity edit = next(settings, EditProfileActivity.class);
        photo(edit, R.id.iv_edit_profile);
        assertEquals("Ann 27 Chile", text(edit, R.id.tv_edit_name) + " " + text(edit, R.id.tv_edit_age) + " " + text(edit, R.id.tv_edit_country));

        // Each link is clicked on the settings views, and next takes the activity that settings
        // started from that click.
        click(root(settings), R.id.ly_policy);
        PrivacyPolicyActivity policy = next(settings, PrivacyPolicyActivity.class);
        // The policy page is a bundled asset, read back from the WebView shadow's last loaded URL.
        assertEquals("file:///android_asset/privacy.html", shadowOf(policy.webView).getLastLoadedUrl());
        click(root(policy), R.id.iv_back);
        // The back arrow finishes the policy screen rather than starting another one.
        assertTrue(policy.isFinishing());

        click(root(settings), R.id.ly_about);
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.tv_version_name));
        click(root(about), R.id.iv_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void settingsRatesTheAppToastsMoreAppsAndShares() {
        SettingsActivity settings = open(SettingsActivity.class);
        click(root(settings), R.id.ly_rate_app);
        // Rate starts an ACTION_VIEW on the store link restricted to the com.android.vending
        // package, so only the store app can answer it.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + settings.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        click(root(settings), R.id.ly_more_app);
        // More apps starts nothing and only shows this toast.
        assertEquals("Oops! No More App Found", ShadowToast.getTextOfLatestToast());

        click(root(settings), R.id.ly_share_app);
        // Share wraps its ACTION_SEND in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is share_text, a space, a newline, then the same store link as the rate
        // intent.
        assertEquals(settings.getString(R.string.share_text) + " \n" + STORE + settings.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pickedPhotoNeedsThePermissionsAndShowsOnProfileSettingsAndCall() {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        EditProfileActivity edit = open(EditProfileActivity.class);
        click(root(edit), R.id.iv_edit_profile);
        // Without storage permission the tap asks for it; Robolectric records the permission
        // request as an activity started for result, here with request code 21.
        assertEquals(21, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        // Calling the result method directly plays the user's answer; after a double denial
        // nothing may be started.
        edit.onRequestPermissionsResult(21, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(edit).getNextStartedActivityForResult());

        // Granted on the application too, so the grant holds for any permission check the activity
        // makes, not only in the result array.
        shadowOf(app).grantPermissions(storage);
        edit.onRequestPermissionsResult(21, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        // Once granted, request 2121 starts a chooser whose wrapped intent is ACTION_PICK; the
        // camera test below delivers its result under the same code.
        assertEquals(2121, chooser.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] photo = jpeg(5, 3);
        // The content resolver shadow answers reads of the picked URI with the 5 by 3 JPEG, so the
        // app reads those bytes as the gallery photo.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The stored value is Base64 of image bytes; FF D8 is the start marker every JPEG begins
        // with, so the app saved JPEG data.
        byte[] stored = Base64.decode(prefs().getString("USERPROFILE", ""), Base64.DEFAULT);
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        photo(edit, R.id.iv_edit_profile);
        // Freshly opened settings and live audio call screens must also show a decoded photo, read
        // back from what edit profile saved.
        photo(open(SettingsActivity.class), R.id.iv_profile);
        photo(open(LiveAudioCallActivity.class), R.id.iv_user_profile);
    }

    @Test
    public void cameraPhotoSurvivesRecreationAndAFileThatIsNoImageKeepsThePhoto() {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Camera and both storage permissions are granted up front, so the granted result for
        // request 21 can take the camera path and reserve an output URI in imageUri.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, storage[0], storage[1]);
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        controller.get().onRequestPermissionsResult(21, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Uri reserved = controller.get().imageUri;
        byte[] photo = jpeg(4, 2);
        // The stream is registered for the reserved URI before recreation, as a camera would write
        // its picture there.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(reserved, () -> new ByteArrayInputStream(photo));
        // recreate() destroys and rebuilds the activity; the later result can only be read if the
        // new instance still knows the reserved imageUri.
        EditProfileActivity edit = controller.recreate().get();
        // Result 2121 carries no data intent, so the photo can come only from the URI reserved
        // before recreation.
        edit.onActivityResult(2121, Activity.RESULT_OK, null);
        photo(edit, R.id.iv_edit_profile);
        // Kept so the failed load below can be shown to leave the saved photo untouched.
        String stored = prefs().getString("USERPROFILE", "");

        // As on a device, bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri text = Uri.parse("content://media/external/file/8");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(text, () -> new ByteArrayInputStream("notes".getBytes()));
        // The five text bytes decode to null, so USERPROFILE must stay as it was and an error
        // toast must show.
        edit.onActivityResult(2121, Activity.RESULT_OK, new Intent().setData(text));
        assertEquals(stored, prefs().getString("USERPROFILE", ""));
        assertEquals("Could not load this photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogShowsOnEveryShowRateOpeningUntilRated() {
        AdsManager.adConfig = new AdConfig();
        // showRate 2 makes every second opening of edit profile a rate opening: openings 2 and 4
        // show the dialog, and 6 does not, because rating at 4 sets RATE_APP to 1.
        AdsManager.adConfig.showRate = 2;
        // RATE_APP lives in the app's my_pref_av file: rating stores 1, while closing leaves the
        // default 0.
        SharedPreferences ads = RuntimeEnvironment.getApplication().getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
        for (int i = 1; i <= 6; i++) {
            EditProfileActivity edit = open(EditProfileActivity.class);
            // The latest dialog can be an earlier one that was dismissed, so the check needs
            // isShowing, not only non-null.
            Dialog rate = ShadowDialog.getLatestDialog();
            assertEquals("opening " + i, i == 2 || i == 4, rate != null && rate.isShowing());
            if (i == 2) {
                click(rate.getWindow().getDecorView(), R.id.iv_close);
                assertFalse(rate.isShowing());
                assertFalse(edit.isFinishing());
                assertEquals(0, ads.getInt("RATE_APP", 0));
            } else if (i == 4) {
                click(rate.getWindow().getDecorView(), R.id.tv_rate_us);
                assertFalse(rate.isShowing());
                assertEquals(1, ads.getInt("RATE_APP", 0));
                assertEquals(STORE + edit.getPackageName(), shadowOf(edit).getNextStartedActivity().getDataString());
            }
        }
    }
}
