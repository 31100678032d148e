package com.calldorado.optin.pages;

/**
 * Told by a stacked info page when it has been popped.
 */
public interface PagesCommunicator {

    void fragmentPopped();
}
