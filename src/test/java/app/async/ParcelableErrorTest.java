/*
 * Checks how ParcelableError takes its message and code from a throwable, and that a parcel round
 * trip through CREATOR gives both back. The expected values are what wp2.a returns for the same
 * throwable.
 */
package app.async;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.internal.ads.wp2;

import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableErrorTest {

    @Test
    public void theMessageFallsBackToTheMappedErrorsAndTheCodeAlwaysComesFromIt() {
        // This throwable has no message, so the error's message must equal the message that wp2.a
        // gives for it.
        IllegalArgumentException withoutMessage = new IllegalArgumentException();
        ParcelableError fallback = ParcelableError.fromThrowable(withoutMessage);
        assertEquals(wp2.a(withoutMessage).message, fallback.message);
        assertEquals(wp2.a(withoutMessage).code, fallback.errorCode);

        // Here the throwable's own message wins, but the code must still be the one wp2.a gives.
        TimeoutException withMessage = new TimeoutException("no answer in 5 s");
        ParcelableError own = ParcelableError.fromThrowable(withMessage);
        assertEquals("no answer in 5 s", own.message);
        assertEquals("the code even when the message is the throwable's", wp2.a(withMessage).code, own.errorCode);
    }

    @Test
    public void aParcelRoundTripGivesMessageAndCodeBack() {
        SecurityException denied = new SecurityException("not allowed");
        Parcel parcel = Parcel.obtain();
        ParcelableError.fromThrowable(denied).writeToParcel(parcel, 0);
        // An int written after the error shows that createFromParcel stops at the error's recorded
        // end and does not read past it.
        parcel.writeInt(77);
        // Rewinds so reading begins at the error's header.
        parcel.setDataPosition(0);

        ParcelableError back = ParcelableError.CREATOR.createFromParcel(parcel);

        assertEquals("not allowed", back.message);
        assertEquals(wp2.a(denied).code, back.errorCode);
        assertEquals("what follows the error is read from where it ends", 77, parcel.readInt());
        parcel.recycle();
    }
}
