/*
 * Checks that the launcher entry of the app package resolves to LoginActivity, then builds the
 * resolved class by name and confirms the Google button label and that the Facebook button is
 * visible.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.proj.eventmanager.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensLoginWithBothSignInButtons() throws Exception {
        // Limiting the intent to the app package keeps launchers from other packages out of the
        // lookup. The resolved name is then loaded with Class.forName, so the activity under test
        // is the one the launcher really starts.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.proj.eventmanager");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
        assertEquals("Sign in with Google", ((Button) activity.findViewById(R.id.btnGoogle)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnFb).isShown());
    }
}
