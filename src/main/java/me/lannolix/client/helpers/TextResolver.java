/*
 * Parses phone numbers from text or formats them for display; resolve throws when the text cannot
 * be parsed as a number.
 */
package me.lannolix.client.helpers;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;

public interface TextResolver {

    Phonenumber.PhoneNumber resolve(String number) throws NumberParseException;

    String resolveName(String number);
}
