/*
 * A single preallocated instance with a fixed wait message is reused for every rate-limit failure.
 */
package me.lannolix.client.async.errors;

public class TooManyRequestsException extends Throwable {
    public static final TooManyRequestsException TOO_MANY_REQUESTS = new TooManyRequestsException();

    private TooManyRequestsException() {
        super("too many requests. please wait");
    }
}
