package com.elnezo.cuebiqsdk.model.wrapper;

import com.elnezo.cuebiqsdk.sdk2.models.InfoList;

import java.util.Collections;

/**
 * The collected entries waiting to be sent, with the sender's auth and device.
 */
public class TrackRequest {
    private InfoList information = new InfoList(Collections.emptyList());
    private Auth auth;
    private Device device;
    private Integer settingsVersion;

    public InfoList getInformation() {
        return information;
    }

    public void setInformation(InfoList information) {
        this.information = information;
    }

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Integer getSettingsVersion() {
        return settingsVersion;
    }

    public void setSettingsVersion(Integer settingsVersion) {
        this.settingsVersion = settingsVersion;
    }
}
