/*
 * Binder that gives bound clients the DailyReportService through a weak reference, so getService
 * yields null before setService is called or once the service is garbage-collected.
 */
package me.lannolix.client.service;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class DailyReportBinder extends Binder {
    private WeakReference<DailyReportService> serviceRef;

    public DailyReportService getService() {
        return serviceRef == null ? null : serviceRef.get();
    }

    public void setService(DailyReportService service) {
        serviceRef = new WeakReference<>(service);
    }
}
