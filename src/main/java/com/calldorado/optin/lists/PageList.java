/*
 * Holds the ordered opt-in pages and finds a page by name or checks whether a position is in
 * range.
 */
package com.calldorado.optin.lists;

import com.calldorado.optin.pages.BasePage;

import java.util.ArrayList;

public class PageList extends ArrayList<BasePage> {


    public BasePage getFragmentByName(String fragName) {
        for (BasePage fragment : this) {
            if (fragment.getFragmentName().equals(fragName)) {
                return fragment;
            }
        }
        return null;
    }


    public boolean hasFragment(BasePage fragment) {
        for (BasePage frag : this) {
        }
        return false;
    }

    public boolean hasFragmentOnPosition(int pos) {
        // With size 3, position 2 gives true and position 3 gives false.
        return super.size() >= pos + 1;
    }

}
