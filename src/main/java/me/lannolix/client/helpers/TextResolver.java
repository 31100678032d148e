package me.lannolix.client.helpers;

import m.a.a.a.b.a.g_2;
import m.a.a.a.b.a.i_2;

public interface TextResolver {

    i_2 resolve(String number) throws g_2;

    /**
     * Declares no checked exception, so implementations must handle lookup failures themselves.
     */
    String resolveName(String number);
}
