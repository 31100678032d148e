package me.lannolix.client;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import dagger.Provides;

import java.util.Locale;

import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.helpers.TextResolverImpl;
import me.lannolix.client.model.dto.DeviceId;
import me.lannolix.client.model.dto.RegistrationRequest;
import me.lannolix.client.receiver.CallReceiverSharedContext;
import me.lannolix.client.service.LookupRateLimiter;

/**
 * The application-wide objects of the graph, read through the *Factory classes.
 */
@dagger.Module
public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    @Provides
    Context provideContext() {
        return application;
    }

    @Provides
    TelephonyManager provideTelephonyManager(Application application) {
        return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The SIM's country, else the network's, else the locale's, upper case.
     */
    @Provides
    String provideCountryCode(TelephonyManager telephonyManager) {
        String code = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = telephonyManager.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code.toUpperCase(Locale.US);
    }

    /**
     * The phone's own number is read only with READ_PHONE_STATE granted.
     */
    @Provides
    DeviceId provideDeviceId(TelephonyManager telephonyManager, Application application) {
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        String phoneNumber = null;
        if (application.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            phoneNumber = telephonyManager.getLine1Number();
        }
        return new DeviceId(androidId, phoneNumber);
    }

    @Provides
    RegistrationRequest provideRegistrationRequest(TelephonyManager telephonyManager,
            Application application, DeviceId deviceId, String countryCode) {
        return new RegistrationRequest(deviceId, countryCode, telephonyManager.getNetworkOperatorName(),
                application.getPackageName(), Locale.getDefault().toString());
    }

    @Provides
    TextResolver provideTextResolver(String countryCode) {
        return new TextResolverImpl(countryCode, PhoneNumberUtil.getInstance());
    }

    @Provides
    CallReceiverSharedContext provideCallReceiverSharedContext() {
        return CallReceiverSharedContext.getInstance();
    }

    @Provides
    LookupRateLimiter provideWatchDog() {
        return LookupRateLimiter.getInstance();
    }
}
