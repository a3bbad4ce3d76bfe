/*
 * Parcelable creator for AudioItem that rebuilds one through its byte-tagged Parcel constructor
 * and allocates arrays of the requested size.
 */
package com.mivorio.dev260045.app480538;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
   AudioItemCreator() {
   }

   public final Object createFromParcel(Parcel parcel) {
      return new AudioItem(parcel, (byte)0);
   }

   public final Object[] newArray(int size) {
      return new AudioItem[size];
   }
}
