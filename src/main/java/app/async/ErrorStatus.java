/*
 * Holds an immutable message and integer code. ParcelableError.toStatus returns one, as
 * AsyncExample shows.
 */
package app.async;

/**
 * The status of a failed operation: its message and error code.
 */
public final class ErrorStatus {

    public final String message;
    public final int code;

    public ErrorStatus(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
