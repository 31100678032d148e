package com.calldorado.optin.pages;

/**
 * An information page stacked over another page, which it tells when it is popped.
 */
public abstract class BaseInfoPage extends BasePage {

    protected PagesCommunicator pagesCommunicator;

    public void setPagesCommunicator(PagesCommunicator pagesCommunicator) {
        this.pagesCommunicator = pagesCommunicator;
    }
}
