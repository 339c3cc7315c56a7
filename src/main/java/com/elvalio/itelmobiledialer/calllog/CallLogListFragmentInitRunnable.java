package com.elvalio.itelmobiledialer.calllog;

/**
 * Posted once the list is set up: starts the fragment's call-log loader.
 */
final class CallLogListFragmentInitRunnable
  implements Runnable
{
  final CallLogListFragment fragment;
  
  CallLogListFragmentInitRunnable(CallLogListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    fragment.getLoaderManager().initLoader(0, null, fragment);
  }
}
