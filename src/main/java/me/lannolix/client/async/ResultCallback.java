/*
 * Splits an outcome into a success call with the value or an error call.
 */
package me.lannolix.client.async;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError(Throwable error);
}
