/*
 * Extends the base contact screen: it supplies the injected TextResolver as the number parser and
 * adds a review check to displayContact for unknown contacts. shouldShowReview is gated on
 * isReviewEnabled, which returns false, so the check returns false.
 */
package me.lannolix.client.ui;

import javax.inject.Inject;

import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.model.dto.Contact;

public class ContactInfoActivity extends BaseContactInfoActivity {

    @Inject
    TextResolver phoneNumberHelper;

    /**
     * When enabled, it is true only for a positive resolved count that is a multiple of 3; for
     * example, 3 and 6 qualify, while 0 and 4 do not.
     */
    private boolean shouldShowReview() {
        if (!isReviewEnabled()) {
            return false;
        }
        final int nStar = SessionManager.getInstance().getStatisticsPrefs().getResolved();
        return ((nStar > 0) && ((nStar % 3) == 0));
    }

    @Override
    protected void startContactCreation() {
        super.startContactCreation();
    }

    @Override
    protected TextResolver createNumberParser() {
        // Returns the field filled by @Inject; it holds whatever the injector set, or null if
        // injection has not run.
        return phoneNumberHelper;
    }

    @Override
    protected void displayContact(final Contact contact) {
        super.displayContact(contact);
        if ((contact != null) && phoneContact.isUnknown()) {
            isReviewEnabled();
            if (shouldShowReview()) {
                SessionManager.getInstance().getStatisticsPrefs().getResolved();
            }
        }
    }

    private boolean isReviewEnabled() {
        return false;
    }

}
