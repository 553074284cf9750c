package app.async;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.wp2;

import client.ErrorInfo;

/**
 * A {@link Parcelable} holding the message and error code of a {@link Throwable}, which is not
 * parcelable by itself.
 */
public final class ParcelableError extends parcel.BaseParcelable {

    public static final Parcelable.Creator<ParcelableError> CREATOR = new ParcelableErrorCreator();

    public final String message;
    public final int errorCode;

    ParcelableError(String message, int errorCode) {
        // A null message is stored as an empty string, so message is never null.
        this.message = message == null ? "" : message;
        this.errorCode = errorCode;
    }

    /**
     * Creates a {@link ParcelableError} from a {@link Throwable}. Falls back to the mapped error's
     * message when the throwable has none.
     *
     * @param throwable The source {@link Throwable}.
     * @return A new {@link ParcelableError}.
     */
    public static ParcelableError fromThrowable(Throwable throwable) {
        ErrorInfo error = wp2.a(throwable);
        final String message = TextUtils.isEmpty(throwable.getMessage()) ? error.message : throwable.getMessage();
        // The code always comes from the mapped error, even when the throwable's own message is
        // kept.
        return new ParcelableError(message, error.code);
    }

    /**
     * Converts this {@link ParcelableError} to a {@link ErrorStatus}.
     * @return a new {@link ErrorStatus}.
     */
    public final ErrorStatus toStatus() {
        return new ErrorStatus(message, errorCode);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned here must be passed to finishHeader after all fields are written.
        int start = parcel.ParcelWriter.beginHeader(out);
        // Field ids 1 and 2 fix where message and errorCode sit in the parcel.
        parcel.ParcelWriter.writeString(out, 1, message, false);
        parcel.ParcelWriter.writeInt(out, 2, errorCode);
        parcel.ParcelWriter.finishHeader(out, start);
    }
}
