/*
 * Holds three strings: a pattern to match in text, the URL it links to, and the name of the click
 * event to send when it is tapped. There are no setters, so the constructor's values stay fixed,
 * and toString lists all three.
 */
package com.calldorado.optin.model;

public class LinkifyModel {
    private String patternToMatch;
    private String url;
    private String clickEventToDispatch;

    public LinkifyModel(String patternToMatch, String url, String clickEventToDispatch) {
        this.patternToMatch = patternToMatch;
        this.url = url;
        this.clickEventToDispatch = clickEventToDispatch;
    }

    public String getClickEventToDispatch() {
        return clickEventToDispatch;
    }

    public String getPatternToMatch() {
        return patternToMatch;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "LinkifyModel{" +
                "patternToMatch='" + patternToMatch + '\'' +
                ", url='" + url + '\'' +
                ", clickEventToDispatch='" + clickEventToDispatch + '\'' +
                '}';
    }
}
