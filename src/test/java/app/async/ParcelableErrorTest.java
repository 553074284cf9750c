package app.async;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableErrorTest {

    @Test
    public void messageFallsBackToTheMappedErrorsAndTheCodeComesFromIt() {
        ParcelableError withoutMessage = ParcelableError.fromThrowable(new IllegalArgumentException());
        assertEquals("Invalid argument.", withoutMessage.message);
        assertEquals(3, withoutMessage.errorCode);

        ParcelableError withMessage = ParcelableError.fromThrowable(new TimeoutException("no answer in 5 s"));
        assertEquals("no answer in 5 s", withMessage.message);
        assertEquals(4, withMessage.errorCode);

        ErrorStatus status = withMessage.toStatus();
        assertEquals("no answer in 5 s", status.message);
        assertEquals(4, status.code);
    }

    @Test
    public void aParcelRoundTripGivesMessageAndCodeBack() {
        Parcel parcel = Parcel.obtain();
        ParcelableError.fromThrowable(new SecurityException("not allowed")).writeToParcel(parcel, 0);
        parcel.writeInt(77);
        parcel.setDataPosition(0);

        ParcelableError back = ParcelableError.CREATOR.createFromParcel(parcel);

        assertEquals("not allowed", back.message);
        assertEquals(7, back.errorCode);
        assertEquals("what follows the error is read from where it ends", 77, parcel.readInt());
        assertEquals(2, ParcelableError.CREATOR.newArray(2).length);
        parcel.recycle();
    }
}
