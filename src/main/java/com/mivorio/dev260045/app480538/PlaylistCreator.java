/*
 * Parcelable creator for Playlist: it rebuilds a Playlist through its Parcel constructor and
 * allocates Playlist arrays of the requested size.
 */
package com.mivorio.dev260045.app480538;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator {

    @Override
    public final Playlist createFromParcel(Parcel in) {
        return new Playlist(in);
    }

    @Override
    public final Playlist[] newArray(int size) {
        return new Playlist[size];
    }
}
