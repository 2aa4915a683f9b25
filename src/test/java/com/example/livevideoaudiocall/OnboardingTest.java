/*
 * Robolectric tests of onboarding, which runs name, interest, age and country and ends on the main
 * screen, and of the edit-profile screen that reuses those screens. The screens share state only
 * through the default SharedPreferences keys "policy_accept", "USERNAME", "INTERESTED_TYPE",
 * "USERAGE", "COUNTRYINDEX" and "USERCOUNTRY". Tests seed those keys before opening a screen and
 * read them back after a click. Drawables are compared by the resource id each image was created
 * from.
 */
package com.example.livevideoaudiocall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.emicalculator.R;
import com.example.livevideoaudiocall.avactivity.EditProfileActivity;
import com.example.livevideoaudiocall.avactivity.MainActivity;
import com.example.livevideoaudiocall.avactivity.SelectAgeActivity;
import com.example.livevideoaudiocall.avactivity.SelectCountryActivity;
import com.example.livevideoaudiocall.avactivity.SelectInterestedActivity;
import com.example.livevideoaudiocall.avactivity.YourNameActivity;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnboardingTest extends AppTestBase {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so a selected or
     * deselected state can be checked against R.drawable values.
     */
    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds the activity, runs it through setup to the resumed state, and returns it.
     */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Without a stored "policy_accept", the name screen opens the policy dialog, which loads the
     * bundled privacy.html. Accepting stores the flag, and the typed name is saved only when next
     * is pressed.
     */
    @Test
    public void nameScreenTakesPolicyConsentAndSavesTheNameIntoTheInterestScreen() {
        YourNameActivity name = open(YourNameActivity.class);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        click(policy.getWindow().getDecorView(), R.id.iv_accept);
        assertFalse(policy.isShowing());
        assertTrue(prefs().getBoolean("policy_accept", false));

        name.etYourName.setText("Alex");
        click(root(name), R.id.iv_next);
        next(name, SelectInterestedActivity.class);
        assertEquals("Alex", prefs().getString("USERNAME", null));
    }

    @Test
    public void emptyNameIsRejectedByNextAndDoneWhileDoneSubmitsAName() {
        // A stored consent means no policy dialog appears.
        prefs().edit().putBoolean("policy_accept", true).commit();
        YourNameActivity name = open(YourNameActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        click(root(name), R.id.iv_next);
        name.etYourName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> true);
        // Next and done each toast once for the empty name, giving two toasts, and no screen
        // starts and no name is stored.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(name).getNextStartedActivity());
        assertEquals("", prefs().getString("USERNAME", ""));

        name.etYourName.setText("Bo");
        name.etYourName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        next(name, SelectInterestedActivity.class);
        assertEquals("Bo", prefs().getString("USERNAME", null));
    }

    @Test
    public void savedNameIsPrefilledAndClosingThePolicyLeaves() {
        prefs().edit().putString("USERNAME", "Sam").commit();
        YourNameActivity name = open(YourNameActivity.class);
        assertEquals("Sam", name.etYourName.getText().toString());
        // The cursor sits at the end of the prefilled name, position 3 for "Sam".
        assertEquals(3, name.etYourName.getSelectionStart());
        // Closing the policy dialog instead of accepting finishes the name screen and leaves
        // "policy_accept" unset.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.iv_close_dialog);
        assertTrue(name.isFinishing());
        assertFalse(prefs().getBoolean("policy_accept", false));
    }

    @Test
    public void interestScreenStoresAndHighlightsTheChoiceAndDefaultsToGirl() {
        SelectInterestedActivity interest = open(SelectInterestedActivity.class);
        // Next with nothing picked stores "Girl" as the default.
        click(root(interest), R.id.iv_next);
        next(interest, SelectAgeActivity.class);
        assertEquals("Girl", prefs().getString("INTERESTED_TYPE", null));

        click(root(interest), R.id.iv_boy);
        assertEquals("Boy", prefs().getString("INTERESTED_TYPE", null));
        assertEquals(R.drawable.boy_selected, image(interest, R.id.iv_boy));
        assertEquals(R.drawable.girl_deselect, image(interest, R.id.iv_girl));
        // A new interest screen reads the stored "Boy" and shows it as selected.
        SelectInterestedActivity again = open(SelectInterestedActivity.class);
        assertEquals(R.drawable.boy_selected, image(again, R.id.iv_boy));

        click(root(interest), R.id.iv_girl);
        assertEquals("Girl", prefs().getString("INTERESTED_TYPE", null));
        assertEquals(R.drawable.boy_deselect, image(interest, R.id.iv_boy));
        assertEquals(R.drawable.girl_selected, image(interest, R.id.iv_girl));
        click(root(interest), R.id.iv_back);
        assertTrue(interest.isFinishing());
    }

    @Test
    public void ageScreenPreselectsTheStoredAgeAndSavesThePick() {
        // A stored age of 30 is preselected in the picker, and the picked value, 42 here, replaces
        // it on next.
        prefs().edit().putInt("USERAGE", 30).commit();
        SelectAgeActivity age = open(SelectAgeActivity.class);
        NumberPicker picker = age.findViewById(R.id.np_select_age);
        assertEquals(30, picker.getValue());
        assertEquals("font/roboto_medium.ttf", shadowOf(picker.getTypeface()).getFontDescription().getFamilyName());
        picker.setValue(42);
        click(root(age), R.id.iv_next);
        next(age, SelectCountryActivity.class);
        assertEquals(42, prefs().getInt("USERAGE", 0));
    }

    @Test
    public void countryScreenSavesThePickAndEndsOnboardingInMain() {
        // Stored index 5 is preselected, and the three earlier onboarding screens are kept open to
        // check that next on the country screen finishes them.
        prefs().edit().putInt("COUNTRYINDEX", 5).commit();
        Activity[] earlier = {open(YourNameActivity.class), open(SelectInterestedActivity.class), open(SelectAgeActivity.class)};
        SelectCountryActivity country = open(SelectCountryActivity.class);
        String[] countries = country.getResources().getStringArray(R.array.countries);
        List<String> shown = new ArrayList<>();
        texts(root(country), shown);
        assertTrue(shown.toString(), shown.contains("Select Country"));
        assertEquals(View.GONE, country.findViewById(R.id.adsLayout).getVisibility());
        NumberPicker picker = country.findViewById(R.id.np_select_country);
        // The picker is 1-based over the countries array. Value 3 therefore saves countries[2] as
        // "USERCOUNTRY" and 3 as "COUNTRYINDEX".
        assertEquals(1, picker.getMinValue());
        assertEquals(countries.length, picker.getMaxValue());
        assertArrayEquals(countries, picker.getDisplayedValues());
        assertEquals(5, picker.getValue());

        picker.setValue(3);
        click(root(country), R.id.iv_next);
        Intent main = shadowOf(country).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(countries[2], prefs().getString("USERCOUNTRY", null));
        assertEquals(3, prefs().getInt("COUNTRYINDEX", 0));
        assertTrue(country.isFinishing());
        for (Activity a : earlier) assertTrue(a.isFinishing());

        // A country screen's back button just finishes that screen.
        SelectCountryActivity other = open(SelectCountryActivity.class);
        click(root(other), R.id.iv_back);
        assertTrue(other.isFinishing());
    }

    /**
     * Each edit row opens its onboarding screen in save mode. Submitting there finishes that
     * screen without starting the next onboarding step. The row texts are refreshed only when the
     * edit screen pauses and resumes.
     */
    @Test
    public void editProfileRowsEditEachFieldInPlaceAndRefreshOnReturn() {
        prefs().edit().putBoolean("policy_accept", true).commit();
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        EditProfileActivity edit = controller.get();

        YourNameActivity name = edit(edit, R.id.ly_edit_name, YourNameActivity.class);
        name.etYourName.setText("Kim");
        name.etYourName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        SelectInterestedActivity interest = edit(edit, R.id.ly_edit_interest, SelectInterestedActivity.class);
        click(root(interest), R.id.iv_boy);
        click(root(interest), R.id.iv_next);
        SelectAgeActivity age = edit(edit, R.id.ly_edit_age, SelectAgeActivity.class);
        ((NumberPicker) age.findViewById(R.id.np_select_age)).setValue(33);
        click(root(age), R.id.iv_next);
        SelectCountryActivity country = edit(edit, R.id.ly_edit_country, SelectCountryActivity.class);
        ((NumberPicker) country.findViewById(R.id.np_select_country)).setValue(2);
        click(root(country), R.id.iv_next);
        idleUntil(() -> true);

        for (Activity a : new Activity[]{name, interest, age, country}) {
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        controller.pause().resume();
        // Picker value 2 maps to countries[1], because the picker is 1-based. The values are
        // listed in the order of the ids below, not the order they were edited.
        String[] shown = {"Kim", "33", "Boy", country.countries[1]};
        int[] ids = {R.id.tv_edit_name, R.id.tv_edit_age, R.id.tv_edit_interest, R.id.tv_edit_country};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) edit.findViewById(ids[i])).getText().toString());
        }
    }

    /**
     * Clicks the row, expects a screen of the given type to start next, and checks that its next
     * button shows the ic_save1 save icon.
     */
    static <T extends Activity> T edit(EditProfileActivity edit, int row, Class<T> type) {
        click(root(edit), row);
        T screen = next(edit, type);
        assertEquals(R.drawable.ic_save1, image(screen, R.id.iv_next));
        return screen;
    }
}
