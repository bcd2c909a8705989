/*
 * Tests the hidden environment settings. A remote key sequence on the main activity reveals the
 * settings button, and the settings screen enables its environment list only for the right code. A
 * chosen environment then changes both the stream URL the player loads and the environment and URL
 * handed to the shop. The first and third tests drive MainActivity through launch() and the shared
 * controller, while the second builds HsnSettingsActivity on its own with Robolectric.
 */
package com.zennetor.sbr.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

    @Test
    public void theKeySequenceShowsTheSettingsButtonAndAWrongOneDoesNot() {
        MainActivity activity = launch();
        // This near miss holds the same seven keys as the right sequence, but with RIGHT before
        // the fourth UP (L U U U R U D against L U U U U R D). The button must stay GONE, and the
        // right sequence sent straight after it must still unlock.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.GONE, activity.findViewById(R.id.hsnSettings).getVisibility());

        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN);
        // Both the button and the row that holds it have to turn visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsnSettings).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsnSettingsRow).getVisibility());
    }

    @Test
    public void onlyTheRightCodeUnlocksTheEnvironmentList() {
        // setup() takes the activity through create, start and resume, so its preferences exist
        // and their listeners are set before they are looked up.
        HsnSettingsActivity settings = Robolectric.buildActivity(HsnSettingsActivity.class).setup().get();
        Preference code = settings.findPreference("pref_hsnSettingsKey");
        Preference environments = settings.findPreference("pref_hsnSettings");
        assertFalse(environments.isEnabled());

        // The change listener is called directly, as a committed entry would call it. A later
        // wrong value disables the list again, so the list follows the last code entered, not the
        // first right one.
        code.getOnPreferenceChangeListener().onPreferenceChange(code, "?951159?");
        assertTrue(environments.isEnabled());
        code.getOnPreferenceChangeListener().onPreferenceChange(code, "123456");
        assertFalse(environments.isEnabled());
    }

    @Test
    public void aChosenEnvironmentIsPlayedAndHandedToTheShop() {
        MainActivity activity = launch();
        activity.hsnSettingsClick(null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(HsnSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Pausing, writing the preference and then resuming mirrors leaving for the settings
        // screen and coming back. The test expects resume to pick up the new value.
        controller.pause();
        // commit() writes synchronously, so the value is stored before resume reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_hsnSettings", "qa").commit();

        controller.resume();
        // The player is rebuilt asynchronously, so this polls until it exists and plays the qa
        // master playlist.
        waitFor(() -> activity.player != null
                && playedUrl(activity).equals("http://live.shopping.example/hsn/qa/master.m3u8"));
        activity.shopNowClick(null);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals("qa", shop.getStringExtra("env"));
        assertEquals("https://qa.tv.shopping.example/", shop.getStringExtra("SbrFullScreenUrl"));
    }

    /**
     * Each key is sent as a down event and then an up event, as a remote does. The test therefore
     * does not depend on which of the two the activity reacts to.
     */
    private static void press(MainActivity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }
}
