package com.beltanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run wizard, and reopening it from the action bar. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void assertStarts(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsWizardAndDoneAcceptsEula() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertStarts(OnBoardingActivity.class, intent);

        OnBoardingActivity intro = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Button done = intro.findViewById(R.id.done);
        assertEquals("Accept EULA", done.getText().toString());
        View welcome = intro.getSupportFragmentManager().getFragments().get(0).requireView();
        String text = ((TextView) welcome.findViewById(R.id.description)).getText().toString();
        assertTrue(text, text.contains(intro.getString(R.string.app_name)));

        ((ViewPager) intro.findViewById(R.id.appintro_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertTrue(prefs().getBoolean("EULA_ACCEPTED", false));
        assertEquals(1, prefs().getInt("appver", 0));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertStarts(MainActivity.class, next);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void menuItemReopensWizard() {
        prefs().edit().putInt("appver", 1).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.onboarding));
        assertStarts(OnBoardingActivity.class, shadowOf(main).getNextStartedActivity());
    }
}
