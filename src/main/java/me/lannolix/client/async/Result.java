/*
 * Holds the outcome of one background call as a value or a throwable, each set by constructor or
 * setter; callers test getError for null first, since nothing stops both being set.
 */
package me.lannolix.client.async;

public class Result<T> {
    private T value;
    private Throwable error;

    public Result() {}

    public Throwable getError() {
        return error;
    }

    public T getValue() {
        return value;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public Result(T value) {
        this.value = value;
    }

    public Result(Throwable error) {
        this.error = error;
    }
}
