/*
 * Starts the app through its launcher and checks the first screen. That screen must be the sign-in
 * activity running under the app's own Application class, with the user ID field, password field
 * and sign-in button visible and their labels on screen.
 */
package com.dralerix.android.routewarrior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import com.dralerix.android.routewarrior.activities.LoginActivity;
import com.dralerix.android.routewarrior.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheSignInForm() throws Exception {
        Activity activity = StartApp.launch();

        assertEquals(LoginActivity.class, activity.getClass());
        assertTrue(activity.getApplication() instanceof App);
        // getVisibility reports only each view's own flag, so this loop checks that the three
        // views are not hidden themselves; it does not check their parents.
        for (int id : new int[] { R.id.userId, R.id.password, R.id.sign_in_button })
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        // Two labels are matched as literal text, while the button label is read from its string
        // resource, so changing that resource's wording does not break the check.
        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).containsAll(
                Arrays.asList("User ID", "Password", activity.getString(R.string.text_login))));
    }
}
