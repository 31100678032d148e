package com.calldorado.optin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A data partner that the user consents to in the opt-in flow. It travels in intents as a
 * Parcelable and is stored with Gson.
 */
public class ThirdParty implements Parcelable {

    private final String name;
    private final int consentId;
    private final Urls urls;
    private Acceptance acceptance;
    private boolean consentLater;
    private boolean consentNeverAgain;

    public ThirdParty(String name, int consentId, Urls urls, Acceptance acceptance) {
        this.name = name;
        this.consentId = consentId;
        this.urls = urls;
        this.acceptance = acceptance;
    }

    protected ThirdParty(Parcel in) {
        name = in.readString();
        consentId = in.readInt();
        urls = new Urls(in.readString(), in.readString(), in.readString());
        acceptance = new Acceptance(in.readByte() != 0, in.readByte() != 0);
        consentLater = in.readByte() != 0;
        consentNeverAgain = in.readByte() != 0;
    }

    public static final Creator<ThirdParty> CREATOR = new Creator<ThirdParty>() {
        @Override
        public ThirdParty createFromParcel(Parcel in) {
            return new ThirdParty(in);
        }

        @Override
        public ThirdParty[] newArray(int size) {
            return new ThirdParty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(consentId);
        dest.writeString(urls.getEula());
        dest.writeString(urls.getPrivacyPolicy());
        dest.writeString(urls.getPartners());
        dest.writeByte((byte) (acceptance.isEulaAccepted() ? 1 : 0));
        dest.writeByte((byte) (acceptance.isPrivacyPolicyAccepted() ? 1 : 0));
        dest.writeByte((byte) (consentLater ? 1 : 0));
        dest.writeByte((byte) (consentNeverAgain ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getConsentId() {
        return consentId;
    }

    public Urls getUrls() {
        return urls;
    }

    public Acceptance getAcceptance() {
        return acceptance;
    }

    public void setAcceptance(Acceptance acceptance) {
        this.acceptance = acceptance;
    }

    public boolean isConsentLater() {
        return consentLater;
    }

    public void setConsentLater(boolean consentLater) {
        this.consentLater = consentLater;
    }

    public boolean isConsentNeverAgain() {
        return consentNeverAgain;
    }

    public void setConsentNeverAgain(boolean consentNeverAgain) {
        this.consentNeverAgain = consentNeverAgain;
    }

    public String toStringOneLiner() {
        return name + "(" + consentId + ") " + acceptance + " later=" + consentLater + " never=" + consentNeverAgain;
    }

    @Override
    public String toString() {
        return "ThirdParty{name=" + name + ", consentId=" + consentId + ", " + urls + ", " + acceptance
                + ", consentLater=" + consentLater + ", consentNeverAgain=" + consentNeverAgain + '}';
    }
}
