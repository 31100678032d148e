package me.lannolix.client.di;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import me.lannolix.client.Api;
import me.lannolix.client.ApiMembersInjector;
import me.lannolix.client.AppModule;
import me.lannolix.client.ApplicationFactory;
import me.lannolix.client.BaseAppMembersInjector;
import me.lannolix.client.ContactSyncFactory;
import me.lannolix.client.ContextFactory;
import me.lannolix.client.CountryCodeFactory;
import me.lannolix.client.DeviceIdFactory;
import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.ReceiverFactory;
import me.lannolix.client.RegistrationRequestFactory;
import me.lannolix.client.TelephonyManagerFactory;
import me.lannolix.client.WatchDogFactory;
import me.lannolix.client.billing.Billing;
import me.lannolix.client.billing.BillingMembersInjector;
import me.lannolix.client.billing.BillingModule;
import me.lannolix.client.billing.LookupLimitFactory;
import me.lannolix.client.cache.Cache;
import me.lannolix.client.cache.CacheFactory;
import me.lannolix.client.cache.CacheModule;
import me.lannolix.client.helpers.IntentResolver;
import me.lannolix.client.helpers.IntentResolverFactory;
import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.model.dto.DeviceId;
import me.lannolix.client.model.dto.RegistrationRequest;
import me.lannolix.client.receiver.CallReceiver;
import me.lannolix.client.receiver.CallReceiverMembersInjector;
import me.lannolix.client.receiver.CallReceiverSharedContext;
import me.lannolix.client.service.IncomingCallService;
import me.lannolix.client.service.IncomingCallServiceMembersInjector;
import me.lannolix.client.service.LookupRateLimiter;
import me.lannolix.client.task.FetchContactDetailsTask;
import me.lannolix.client.task.FetchContactDetailsTaskMembersInjector;
import me.lannolix.client.task.ProcessRegistrationTask;
import me.lannolix.client.task.ProcessRegistrationTaskMembersInjector;
import me.lannolix.client.ui.ContactInfoActivity;
import me.lannolix.client.ui.ContactInfoActivityMembersInjector;
import me.lannolix.client.ui.EditContactActivity;
import me.lannolix.client.ui.EditContactActivityMembersInjector;
import me.lannolix.client.ui.adapters.EndlessBlockedPhonesListAdapter;
import me.lannolix.client.ui.adapters.EndlessBlockedPhonesListAdapterMembersInjector;
import me.lannolix.client.ui.adapters.EndlessCallLogAdapter;
import me.lannolix.client.ui.adapters.EndlessCallLogAdapterMembersInjector;

/**
 * Holds the application's AppComponent. init builds it once per Application, wiring the modules'
 * factories and the members injectors by hand; singletons are kept through DoubleCheck.
 */
public final class AppComponent2 {
    public static final AppComponent2 INSTANCE = new AppComponent2();

    private AppComponent component;

    private AppComponent2() {
    }

    public void init(Application application) {
        component = new Graph(new AppModule(application));
    }

    /** Null before init. */
    public AppComponent getComponent() {
        return component;
    }

    private static final class Graph implements AppComponent {
        private final Provider<Application> applicationProvider;
        private final Provider<Context> contextProvider;
        private final Provider<TelephonyManager> telephonyProvider;
        private final Provider<String> countryCodeProvider;
        private final Provider<DeviceId> deviceIdProvider;
        private final Provider<RegistrationRequest> requestProvider;
        private final Provider<TextResolver> textResolverProvider;
        private final Provider<LookupRateLimiter> watchDogProvider;
        private final Provider<Integer> lookupLimitProvider;
        private final Provider<Cache> cacheProvider;
        private final Provider<IntentResolver> intentResolverProvider;
        private final Provider<CallReceiverSharedContext> receiverProvider;

        Graph(AppModule module) {
            applicationProvider = ApplicationFactory.create(module);
            contextProvider = ContextFactory.create(module);
            telephonyProvider = TelephonyManagerFactory.create(module, applicationProvider);
            countryCodeProvider = DoubleCheck.provider(CountryCodeFactory.create(module, telephonyProvider));
            deviceIdProvider = DeviceIdFactory.create(module, telephonyProvider, applicationProvider);
            requestProvider = RegistrationRequestFactory.create(module, telephonyProvider,
                    applicationProvider, deviceIdProvider, countryCodeProvider);
            textResolverProvider = DoubleCheck.provider(ContactSyncFactory.create(module, countryCodeProvider));
            watchDogProvider = WatchDogFactory.create(module);
            lookupLimitProvider = DoubleCheck.provider(LookupLimitFactory.create(new BillingModule()));
            cacheProvider = DoubleCheck.provider(CacheFactory.create(new CacheModule(), applicationProvider));
            intentResolverProvider = IntentResolverFactory.create(contextProvider);
            receiverProvider = ReceiverFactory.create(module);
        }

        @Override
        public void inject(LannoLixBaseApp app) {
            BaseAppMembersInjector.injectCountryCode(app, countryCodeProvider.get());
            BaseAppMembersInjector.injectLookupPerMinuteLimit(app, lookupLimitProvider.get());
        }

        @Override
        public void inject(Api api) {
            new ApiMembersInjector(cacheProvider, requestProvider, watchDogProvider).injectMembers(api);
        }

        @Override
        public void inject(Billing billing) {
            new BillingMembersInjector(lookupLimitProvider).injectMembers(billing);
        }

        @Override
        public void inject(ProcessRegistrationTask task) {
            new ProcessRegistrationTaskMembersInjector(requestProvider).injectMembers(task);
        }

        @Override
        public void inject(FetchContactDetailsTask task) {
            new FetchContactDetailsTaskMembersInjector(watchDogProvider).injectMembers(task);
        }

        @Override
        public void inject(ContactInfoActivity activity) {
            new ContactInfoActivityMembersInjector(textResolverProvider).injectMembers(activity);
        }

        @Override
        public void inject(EditContactActivity activity) {
            new EditContactActivityMembersInjector(cacheProvider).injectMembers(activity);
        }

        @Override
        public void inject(CallReceiver receiver) {
            CallReceiverMembersInjector.injectCallReceiverSharedContext(receiver, receiverProvider.get());
            CallReceiverMembersInjector.injectPhoneNumberHelper(receiver, textResolverProvider.get());
        }

        @Override
        public void inject(IncomingCallService service) {
            new IncomingCallServiceMembersInjector(receiverProvider, textResolverProvider).injectMembers(service);
        }

        @Override
        public void inject(EndlessBlockedPhonesListAdapter adapter) {
            new EndlessBlockedPhonesListAdapterMembersInjector(textResolverProvider).injectMembers(adapter);
        }

        @Override
        public void inject(EndlessCallLogAdapter adapter) {
            new EndlessCallLogAdapterMembersInjector(textResolverProvider).injectMembers(adapter);
        }

        @Override
        public IntentResolver intentResolver() {
            return intentResolverProvider.get();
        }
    }
}
