/*
 * Writes size-prefixed fields into an Android Parcel. Each field writes its id and a zero
 * placeholder, then its payload, then seeks back and patches the placeholder with the payload's
 * byte length. Callers put an object's fields between beginHeader and finishHeader and pass the
 * position that beginHeader returned to finishHeader.
 */
package parcel;

import android.os.Parcel;

/**
 * Writes an object as a header followed by its fields. The header and each field are an id and a
 * size, so a reader can skip what it does not know. beginHeader returns the position that
 * finishHeader needs to fill in the header's size.
 */
public final class ParcelWriter {

    /** The id of the header that opens an object. */
    public static final int HEADER = 0x4F45;

    private ParcelWriter() {
    }

    public static int beginHeader(Parcel out) {
        return beginField(out, HEADER);
    }

    public static void finishHeader(Parcel out, int start) {
        finishField(out, start);
    }

    /** A null value is written as an empty field when writeNull is set, and left out otherwise. */
    public static void writeString(Parcel out, int id, String value, boolean writeNull) {
        // When writeNull is set, a null still produces a field of size 0, so the reader sees the
        // id with no payload.
        if (value == null && !writeNull) {
            return;
        }
        int start = beginField(out, id);
        if (value != null) {
            out.writeString(value);
        }
        finishField(out, start);
    }

    public static void writeInt(Parcel out, int id, int value) {
        int start = beginField(out, id);
        out.writeInt(value);
        finishField(out, start);
    }

    private static int beginField(Parcel out, int id) {
        out.writeInt(id);
        out.writeInt(0);
        // The returned position is just past the placeholder, where the payload starts.
        return out.dataPosition();
    }

    private static void finishField(Parcel out, int start) {
        int end = out.dataPosition();
        // The placeholder is the 4-byte int just before start. Example: a field begun at 0 puts
        // its id at 0 and its placeholder at 4, and its int payload runs from 8 to 12. Size 4 is
        // then written at position 4, and the position returns to 12.
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }
}
