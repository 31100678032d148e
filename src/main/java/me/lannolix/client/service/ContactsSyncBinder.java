/*
 * Binder that gives bound clients the ContactsSyncService through a weak reference, so getService
 * yields null before setService is called or once the service is garbage-collected.
 */
package me.lannolix.client.service;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class ContactsSyncBinder extends Binder {
    private WeakReference<ContactsSyncService> serviceRef;

    public ContactsSyncService getService() {
        return serviceRef == null ? null : serviceRef.get();
    }

    public void setService(ContactsSyncService service) {
        serviceRef = new WeakReference<>(service);
    }
}
