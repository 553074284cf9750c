/*
 * Decodes the id-and-size layout that ParcelWriter produces into a ParcelableError. A field
 * missing from the parcel leaves the message null and the code 0.
 */
package app.async;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back a {@link ParcelableError} written by {@link ParcelableError#writeToParcel}: the
 * header, then each field under its id, skipping fields it does not know.
 */
final class ParcelableErrorCreator implements Parcelable.Creator<ParcelableError> {

    @Override
    public ParcelableError createFromParcel(Parcel in) {
        String message = null;
        int errorCode = 0;
        // Reads the header's id; only the size that follows it is used.
        in.readInt();
        // end is where this object's fields stop, so anything written after the error stays
        // unread. ParcelableErrorTest checks this with an int 77 written after the error.
        int end = in.readInt() + in.dataPosition();
        while (in.dataPosition() < end) {
            int id = in.readInt();
            // Each field's size gives its end, so an unknown id can be stepped over.
            int next = in.readInt() + in.dataPosition();
            if (id == 1) {
                message = in.readString();
            } else if (id == 2) {
                errorCode = in.readInt();
            }
            // Jumping to next keeps the position aligned even for ids this loop does not read.
            in.setDataPosition(next);
        }
        return new ParcelableError(message, errorCode);
    }

    @Override
    public ParcelableError[] newArray(int size) {
        return new ParcelableError[size];
    }
}
