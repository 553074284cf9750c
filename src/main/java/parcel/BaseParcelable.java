/*
 * Gives every subclass a describeContents of 0, the Parcelable value for content with no file
 * descriptors.
 */
package parcel;

import android.os.Parcelable;

/**
 * The base of the parcelables written with {@link ParcelWriter}; none carries file descriptors.
 */
public abstract class BaseParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
