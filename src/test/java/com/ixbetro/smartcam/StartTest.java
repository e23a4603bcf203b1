/*
 * Checks that the manifest's launcher entry reaches the login screen. It confirms the application
 * object is MyApplication and the package's launch intent names Activity_Login. Started with that
 * intent, the activity has the login button in its layout.
 */
package com.ixbetro.smartcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixbetro.smartcam.util.Activity_Login;
import com.ixbetro.smartcam.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchIntentOpensLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixbetro.smartcam");
        assertNotNull(launch);
        // The intent carries only a ComponentName, so the classes are compared by name.
        assertEquals(Activity_Login.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Activity_Login.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_login));
    }
}
