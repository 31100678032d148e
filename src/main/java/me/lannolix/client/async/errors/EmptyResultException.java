/*
 * One preallocated instance, EMPTY, is reused rather than constructing new ones.
 */
package me.lannolix.client.async.errors;

public class EmptyResultException extends Exception {
    public static final EmptyResultException EMPTY = new EmptyResultException();
}
