/*
 * Holds process-wide session state in a lazily created singleton: the application context, the
 * private "prefs" file, typed preference wrappers, the Google account name, the subscription and
 * the popup duration. init must run before the other methods, because it sets the context and
 * preferences they read. It loads the account, then the subscription, then builds the base URL
 * from the subscription's peer host, then the popup duration. The subscription is saved through
 * MainPrefs, while single values go to the "prefs" file with synchronous commits.
 */
package me.lannolix.client.helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.calldorado.Calldorado;

import de.devland.esperandro.Esperandro;

import java.util.Locale;

import me.lannolix.client.CountryCodes;
import me.lannolix.client.MainPrefs;
import me.lannolix.client.StatisticsPrefs;
import me.lannolix.client.hosts.ExposerHosts;
import me.lannolix.client.model.CallStatistics;
import me.lannolix.client.model.dto.Subscription;
import me.lannolix.free.R;

public final class SessionManager {
    private Context context;
    private int popupDuration;
    private Subscription subscription = null;
    private SharedPreferences prefs;
    private MainPrefs mainPrefs;
    private CallStatistics statisticsPrefs;
    private String packageName;
    private String baseUrl;
    private String googleAccount;
    private String sdkVersion;
    /**
     * Starts as true and lives only in memory; setActive changes it for the current process only.
     */
    private boolean active = true;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SessionManager instance;

    private SessionManager() {

    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void init(Context context, String code, int limit) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        packageName = context.getPackageName();
        // Fixed string returned by getSdkVersion; it is not read from any build setting.
        sdkVersion = "4.9.424";

        // Turns off HTTP keep-alive for the whole process, which affects every HttpURLConnection
        // opened afterwards.
        System.setProperty("http.keepAlive", "false");

        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        mainPrefs = Esperandro.getPreferences(MainPrefs.class, context);
        statisticsPrefs = new CallStatistics(Esperandro.getPreferences(StatisticsPrefs.class, context));

        // Order matters: initSubscription must run before buildStreamUrl, which reads the
        // subscription's peer host.
        loadGoogleAccount();
        initSubscription(code, limit);

        buildStreamUrl();

        loadPopupDuration();
    }

    private void loadGoogleAccount() {
        // A stored name is reused. Otherwise the first account of type com.google is taken and
        // saved. With no such account the field stays null and nothing is saved, so the lookup
        // runs again on the next init.
        googleAccount = getPrefString("main_google_account");
        if (googleAccount == null) {
            Account[] accounts = AccountManager.get(context).getAccounts();
            if (accounts.length > 0) {
                for (Account account : accounts) {
                    if (account.type.equalsIgnoreCase("com.google")) {
                        googleAccount = account.name;
                        setPrefString("main_google_account", googleAccount);
                        break;
                    }
                }
            }
        }
    }

    private void loadPopupDuration() {
        // The value -1 marks an unset preference. In that case the default comes from an integer
        // resource in dp, converted to pixels and truncated: for example, 16 at a density of 2.0
        // gives 32. The result is saved, so later calls to init read it directly.
        popupDuration = getPrefInt(
                context.getString(R.string.pref_incoming_call_popup_duration_key),
                -1
        );

        if (popupDuration == -1) {
            popupDuration = Float.valueOf(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    context
                            .getResources()
                            .getInteger(R.integer.call_popup_contactinfo_top_margin_default_value_dp),
                    context.getResources().getDisplayMetrics()
            )).intValue();

            setPrefInt(
                    context.getString(R.string.pref_incoming_call_popup_duration_key),
                    popupDuration
            );
        }
    }

    private void initSubscription(String code, int limit) {

        // A stored value that cannot be deserialised is logged and treated as absent, so a fresh
        // subscription is built below.
        try {
            subscription = mainPrefs.subscription();
        } catch (Throwable t) {
            Logger.logWtf("error in deserealizing subscription : " + t.getMessage());
        }

        if (subscription == null) {
            // A null country code falls back to US. The code is upper-cased with Locale.US so the
            // lookup does not depend on the device locale, and an unknown country falls back to
            // continent NA. If the continent has no host, saveSubscription gets null and leaves
            // the peer host unset.
            if (code == null) {
                code = "US";
            }
            String continent = CountryCodes.continentByCountry.get(code.toUpperCase(Locale.US));
            if (continent == null) {
                continent = "NA";
            }
            String host = ExposerHosts.hostsByContinent.get(continent);
            saveSubscription(null, host, limit);
        }


    }

    private void buildStreamUrl() {

        // The base URL uses the peer host on port 443; a null host produces the literal text null
        // inside the URL.
        baseUrl = "https://" + subscription.getPeerHost() + ":443/";
        String streamUrl = baseUrl + "/stack" + "/enrichment_streaming";
    }

    public void markSocialCompleted() {
        setPrefString("socialCompleted", "true");
    }

    /**
     * Merges into the current subscription: a null id, a null host, or a limit of zero or less
     * leaves that field unchanged. The whole object is then written to MainPrefs.
     */
    public void saveSubscription(String subcriptionId, String peerHost, int limit) {
        if (subscription == null) {
            subscription = new Subscription();
        }
        if (subcriptionId != null) {
            subscription.setId(subcriptionId);
        }
        if (peerHost != null) {
            subscription.setPeerHost(peerHost);
        }
        if (limit > 0) {
            subscription.setLookupPerMinuteLimit(limit);
        }

        mainPrefs.subscription(subscription);
    }

    /**
     * When getSplitNumber returns null, nothing is added. Otherwise its second element is passed
     * before its first.
     */
    public void addBlockEntry(Context context, String span, String number) {
        String[] split = Calldorado.getSplitNumber(context, span);
        if (split != null) {
            Calldorado.addBlockEntryIfNotPresent(context, split[1], split[0], number);
        }
    }

    /**
     * Like addBlockEntry, this does nothing when the number cannot be split.
     */
    public void deleteBlockEntry(Context context, String span) {
        String[] split = Calldorado.getSplitNumber(context, span);
        if (split != null) {
            Calldorado.deleteBlockEntryIfPresent(context, split[1], split[0]);
        }
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Reads the default shared preferences, not the private "prefs" file used by getPrefBoolean.
     */
    public boolean getDefaultBoolean(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public boolean getPrefBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public Context getContext() {
        return context;
    }

    public int getPrefInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public String getGoogleAccount() {
        return googleAccount;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPopupDuration() {
        return popupDuration;
    }

    public CallStatistics getStatisticsPrefs() {
        return statisticsPrefs;
    }

    public String getPrefString(String key) {
        return prefs.getString(key, null);
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * Any exception, for example a null subscription before init, gives false.
     */
    public boolean hasSubscriptionId() {
        boolean res = false;
        try {
            if (getSubscription().getId() != null) {
                res = true;
            }
        } catch (Exception e) {
        }
        return res;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Only whether a value exists matters: markSocialCompleted stores the string "true", but any
     * stored value counts.
     */
    public boolean isSocialCompleted() {
        return prefs.getString("socialCompleted", null) != null;
    }

    /**
     * Throws NullPointerException if called before init has set a subscription.
     */
    public String getPeerHost() {
        return subscription.getPeerHost();
    }

    /**
     * These setters use commit, which writes synchronously on the calling thread.
     */
    public void setPrefBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void setPrefInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
