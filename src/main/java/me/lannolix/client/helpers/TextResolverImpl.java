/*
 * Implements TextResolver with one PhoneNumberUtil and a fixed region key passed to every call, so
 * numbers written without a leading + are read as numbers of that region.
 */
package me.lannolix.client.helpers;

import javax.inject.Singleton;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

@Singleton
public class TextResolverImpl implements TextResolver {

    private final String key;
    private final PhoneNumberUtil service;

    public TextResolverImpl(String key, PhoneNumberUtil service) {
        this.key = key;
        this.service = service;
    }

    @Override
    public Phonenumber.PhoneNumber resolve(String number) throws NumberParseException {
        // Unlike resolveName, this lets parse failures reach the caller.
        return service.parse(number, key);
    }

    /**
     * Falls back to the unchanged number when either service call throws NumberParseException.
     */
    @Override
    public String resolveName(String number) {
        try {
            // Keeping the raw input lets formatInOriginalFormat reproduce the grouping the number
            // was entered with.
            Phonenumber.PhoneNumber info = service.parseAndKeepRawInput(number, key);
            return service.formatInOriginalFormat(info, key);
        } catch (NumberParseException ignore) {
        }
        return number;
    }

}
