/*
 * One Robolectric test. It checks that the package's launch intent names RootActivity and that a
 * selected number reaches DialerEngineStandIn as a startcall request. It also checks that back,
 * pressed on the root or on its calllog child, finishes the root.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.engine.DialerEngineStandIn;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

  @Test public void launcherStartsAndHandsANumberToTheDialer() throws Exception {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    assertEquals(RootActivity.class.getName(), launch.getComponent().getClassName());
    assertEquals("Mobile Dialer", RuntimeEnvironment.getApplication().getString(R.string.app_name));

    DialerEngineStandIn.start(RuntimeEnvironment.getApplication());
    RootActivity root = Robolectric.buildActivity(RootActivity.class, launch).setup().get();
    root.onNumberSelected("+8801712345678");
    // Runs the main-thread work queued by the selection before the requests are checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(DialerEngineStandIn.requests.contains("startcall=+8801712345678"));

    root.handleBackPressed();
    assertTrue(root.isFinishing());

    // A fresh root, since the first is already finishing; the child's back must finish its parent.
    root = Robolectric.buildActivity(RootActivity.class, launch).setup().get();
    root.getLocalActivityManager().getActivity("calllog").onBackPressed();
    assertTrue(root.isFinishing());
  }
}
