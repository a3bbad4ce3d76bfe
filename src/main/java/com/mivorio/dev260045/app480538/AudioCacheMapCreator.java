/*
 * Parcelable creator that rebuilds an AudioCacheMap through its byte-tagged Parcel constructor and
 * allocates typed arrays of a given size.
 */
package com.mivorio.dev260045.app480538;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
   public final Object createFromParcel(Parcel parcel) {
      return new AudioCacheMap(parcel, (byte)0);
   }

   public final Object[] newArray(int size) {
      return new AudioCacheMap[size];
   }
}
