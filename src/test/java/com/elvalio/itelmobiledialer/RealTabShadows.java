package com.elvalio.itelmobiledialer;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric ships fake shadows for TabActivity/TabHost/TabSpec/ActivityGroup that never start
 * the Intent content, and a ShadowActivity whose getParent() ignores Activity.mParent and whose finish()
 * never reaches the parent. These
 * replacements let the real framework code (LocalActivityManager -> ActivityThread.startActivityNow) run.
 */
@SuppressWarnings("deprecation")
public final class RealTabShadows {
  private RealTabShadows() {}

  /** Same as ShadowActivity, but getParent() returns the real Activity.mParent set by attach(). */
  @Implements(Activity.class)
  public static class RealParentActivity extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
      Activity p = ReflectionHelpers.getField(realActivity, "mParent");
      return p != null ? p : super.getParent();
    }

    /** As on Android, a child's finish() goes to its parent's finishFromChild, which finishes the parent. */
    @Implementation
    @Override
    protected void finish() {
      Activity p = ReflectionHelpers.getField(realActivity, "mParent");
      if (p != null) {
        p.finishFromChild(realActivity);
      } else {
        super.finish();
      }
    }
  }

  @Implements(ActivityGroup.class)
  public static class RealActivityGroup extends RealParentActivity {}

  @Implements(TabActivity.class)
  public static class RealTabActivity extends RealActivityGroup {}

  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {}

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {}

  /** ActivityThread.performLaunchActivity (SDK 34+) asks this; Robolectric's IPackageManager proxy can't answer. */
  @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
      isInAndroidSdk = false, minSdk = 34)
  public static class NoSdkSandbox {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) { return false; }
  }
}
