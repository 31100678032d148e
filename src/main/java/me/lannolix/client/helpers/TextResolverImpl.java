package me.lannolix.client.helpers;

import javax.inject.Singleton;

import m.a.a.a.b.a.g_2;
import m.a.a.a.b.a.h_2;
import m.a.a.a.b.a.i_2;

@Singleton
public class TextResolverImpl implements TextResolver {

    private final String key;
    private final h_2 service;

    /**
     * Every service call passes this same key.
     */
    public TextResolverImpl(String key, h_2 service) {
        this.key = key;
        this.service = service;
    }

    @Override
    public i_2 resolve(String number) throws g_2 {
        return service.d0(number, key);
    }

    /**
     * Falls back to the unchanged number when either service call throws g_2.
     */
    @Override
    public String resolveName(String number) {
        try {
            i_2 info = service.f0(number, key);
            return service.m(info, key);
        } catch (g_2 ignore) {
        }
        return number;
    }

}
