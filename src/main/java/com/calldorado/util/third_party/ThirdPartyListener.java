package com.calldorado.util.third_party;

/**
 * Told by a CalldoradoThirdPartyCleaner how the deletion of the user's data ended.
 */
public interface ThirdPartyListener {

    void onAllDone();

    void onAllFail();
}
