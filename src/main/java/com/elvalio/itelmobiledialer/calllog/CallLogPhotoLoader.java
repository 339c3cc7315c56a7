package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * Posted for each bound row. Shows the contact picture for the number, caching the bitmap in the
 * adapter.
 */
final class CallLogPhotoLoader implements Runnable
{
  final CallLogAdapter callLogAdapter;
  private final String number;
  private final CallLogViewHolder viewHolder;
  
  CallLogPhotoLoader(CallLogAdapter paramCallLogAdapter, String paramString, CallLogViewHolder paramCallLogViewHolder)
  {
    callLogAdapter = paramCallLogAdapter;
    number = paramString;
    viewHolder = paramCallLogViewHolder;
  }
  
  @Override
  public final void run()
  {
    Bitmap localBitmap;
    // A null result is cached too, and containsKey keeps that miss from being looked up again.
    if (!callLogAdapter.photoCache.containsKey(number))
    {
      localBitmap = ContactLookup.getContactPhoto(callLogAdapter.fragment.getActivity(), number);
      callLogAdapter.photoCache.put(number, localBitmap);
    }
    else
    {
      localBitmap = (Bitmap)callLogAdapter.photoCache.get(number);
    }
    // The placeholder is always set on a miss, so a reused row does not keep the previous
    // contact's picture.
    if (localBitmap == null) {
      viewHolder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
    } else {
      viewHolder.contactImage.setImageBitmap(localBitmap);
    }
  }
}
