/*
 * Turns a failure into a Throwable whose message is copied from its cause, or makes one from a
 * bare message with no cause. The constructors are private, so wrap and withMessage are the only
 * ways in.
 */
package me.lannolix.client.async.errors;

public class ErrorWrapper extends Throwable {
    private ErrorWrapper(String message) {
        this(message, null);
    }

    public static Throwable wrap(Throwable error) {
        return new ErrorWrapper(error);
    }

    public static Throwable withMessage(String message) {
        return new ErrorWrapper(message);
    }

    private ErrorWrapper(Throwable cause) {
        this(cause.getMessage(), cause);
    }

    private ErrorWrapper(String message, Throwable cause) {
        super(message, cause);
    }
}
