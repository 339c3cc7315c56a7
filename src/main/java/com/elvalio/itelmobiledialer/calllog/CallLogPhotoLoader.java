/*
 * Runnable posted by CallLogAdapter.bindView that sets a row's contact image, using the adapter's
 * photoCache and calling ContactLookup.getContactPhoto only for numbers not yet cached.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class CallLogPhotoLoader implements Runnable
{
  final CallLogAdapter callLogAdapter;
  private final String number;
  private final CallLogViewHolder viewHolder;
  
  CallLogPhotoLoader(CallLogAdapter callLogAdapter, String number, CallLogViewHolder viewHolder)
  {
    this.callLogAdapter = callLogAdapter;
    this.number = number;
    this.viewHolder = viewHolder;
  }
  
  @Override
  public final void run()
  {
    Bitmap photo;
    // Null photos are cached as well, so a number without a photo is looked up once.
    if (!callLogAdapter.photoCache.containsKey(number))
    {
      photo = ContactLookup.getContactPhoto(callLogAdapter.fragment.getActivity(), number);
      callLogAdapter.photoCache.put(number, photo);
    }
    else
    {
      photo = (Bitmap)callLogAdapter.photoCache.get(number);
    }
    // The placeholder also replaces any image left from the row this recycled view showed before.
    if (photo == null) {
      viewHolder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
    } else {
      viewHolder.contactImage.setImageBitmap(photo);
    }
  }
}
