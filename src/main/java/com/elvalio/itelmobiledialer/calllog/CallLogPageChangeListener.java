/*
 * Keeps CallLogActivity's three tabs in step with the pager and ends select mode on a page's
 * fragment. a(int) gives the tab for page 0, 1 or 2 its selected background and white text, and
 * gives the other two plain backgrounds with black text. a(int, float) ignores its arguments.
 * b(int) calls endSelectMode on leftFragment, middleFragment or rightFragment.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.br;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class CallLogPageChangeListener
  implements br
{
  /**
   * Holds the tab views and fragments that these callbacks update.
   */
  final CallLogActivity activity;
  
  CallLogPageChangeListener(CallLogActivity activity)
  {
    this.activity = activity;
  }
  
  // Highlights the tab of the selected page.
  @Override
  public final void a(int page)
  {
    switch (page)
    {
    // Example: page 0 gives leftTab the left_selected background and white text, while the middle
    // and right tabs get plain backgrounds and black text.
    case 0:
      activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
      activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
      activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
      activity.leftTab.setTextColor(activity.getResources().getColor(R.color.white));
      activity.middleTab.setTextColor(activity.getResources().getColor(R.color.black));
      activity.rightTab.setTextColor(activity.getResources().getColor(R.color.black));
      break;
    case 1:
      activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
      activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
      activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
      activity.leftTab.setTextColor(activity.getResources().getColor(R.color.black));
      activity.middleTab.setTextColor(activity.getResources().getColor(R.color.white));
      activity.rightTab.setTextColor(activity.getResources().getColor(R.color.black));
      break;
    case 2:
      activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
      activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
      activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
      activity.leftTab.setTextColor(activity.getResources().getColor(R.color.black));
      activity.middleTab.setTextColor(activity.getResources().getColor(R.color.black));
      activity.rightTab.setTextColor(activity.getResources().getColor(R.color.white));
      break;
    default:
      // Any other page value leaves all three tabs as they were.
      break;
    }
  }
  
  @Override
  public final void a(int page, float offset) {}
  
  @Override
  public final void b(int page)
  {
    // Ends select mode on the fragment of the given page. Indexes other than 0 to 2 do nothing.
    switch (page)
    {
    case 0:
      // If leftFragment is null, page 0 ends select mode on middleFragment instead.
      if (activity.leftFragment != null) {
        activity.leftFragment.endSelectMode();
        break;
      }
      activity.middleFragment.endSelectMode();
      break;
    case 1:
      activity.middleFragment.endSelectMode();
      break;
    case 2:
      activity.rightFragment.endSelectMode();
      break;
    default:
      break;
    }
  }
}
