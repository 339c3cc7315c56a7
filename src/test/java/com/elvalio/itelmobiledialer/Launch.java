/*
 * Robolectric entry point. It starts DialerEngineStandIn, a TransferServerStandIn holding one demo
 * account and a TopUpServerStandIn, and points the settings at their ports and that account. It
 * then builds RootActivity, opens the tab named by launch.tab when one is given, and draws the
 * window into a PNG.
 */
package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.engine.DialerEngineStandIn;
import com.elvalio.itelmobiledialer.transferserver.TransferServerStandIn;
import com.elvalio.itelmobiledialer.topupserver.TopUpServerStandIn;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: RootActivity, the launcher, with the stand-ins beside it. Not matched by surefire's
 * default includes; run with -Dtest=Launch [-Dlaunch.tab=TAG]. Writes target/launch.png and prints
 * the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  static void startStandIns() throws Exception {
    DialerEngineStandIn.start(RuntimeEnvironment.getApplication());
    TransferServerStandIn transfers = new TransferServerStandIn(0);
    transfers.addAccount("demo", "1234", 500);
    // commit writes synchronously, so the settings are in place before RootActivity is built.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("transfer_server_port", String.valueOf(transfers.getPort()))
        .putString("user_name", "demo").putString("password", "1234")
        .putString("topup_server_port", "" + TopUpServerStandIn.start(0).getPort()).commit();
  }

  @Test public void launch() throws Exception {
    startStandIns();
    Activity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
    String tab = System.getProperty("launch.tab", "");
    if (!tab.isEmpty()) {
      ((TabActivity) activity).getTabHost().setCurrentTabByTag(tab);
    }
    // About one second of 50 ms sleeps, each followed by running queued main-thread work, so work
    // posted from other threads reaches the screen before it is drawn.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    View decor = activity.getWindow().getDecorView();
    // setup has laid out the decor view, so its size sizes the bitmap. NATIVE graphics mode makes
    // draw produce real pixels.
    Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    try (FileOutputStream os = new FileOutputStream("target/launch.png")) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("LAUNCHED " + activity.getClass().getName() + " -> target/launch.png");
    printTexts(decor);
  }

  private static void printTexts(View view) {
    // A view that is not VISIBLE is skipped with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
