/*
 * Holds an error's message and numeric code as client code sees them; the constructor sets both
 * fields once.
 */
package client;

/**
 * An error as the client reports it: a message and a numeric code.
 */
public final class ErrorInfo {

    public final String message;
    public final int code;

    public ErrorInfo(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
