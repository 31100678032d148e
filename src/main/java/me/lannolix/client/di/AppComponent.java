package me.lannolix.client.di;

import me.lannolix.client.Api;
import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.billing.Billing;
import me.lannolix.client.helpers.IntentResolver;
import me.lannolix.client.receiver.CallReceiver;
import me.lannolix.client.service.IncomingCallService;
import me.lannolix.client.task.FetchContactDetailsTask;
import me.lannolix.client.task.ProcessRegistrationTask;
import me.lannolix.client.ui.ContactInfoActivity;
import me.lannolix.client.ui.EditContactActivity;
import me.lannolix.client.ui.adapters.EndlessBlockedPhonesListAdapter;
import me.lannolix.client.ui.adapters.EndlessCallLogAdapter;

/**
 * The application's object graph: fills the @Inject fields of the classes that ask for it.
 */
public interface AppComponent {
    void inject(LannoLixBaseApp app);

    void inject(Api api);

    void inject(Billing billing);

    void inject(ProcessRegistrationTask task);

    void inject(FetchContactDetailsTask task);

    void inject(ContactInfoActivity activity);

    void inject(EditContactActivity activity);

    void inject(CallReceiver receiver);

    void inject(IncomingCallService service);

    void inject(EndlessBlockedPhonesListAdapter adapter);

    void inject(EndlessCallLogAdapter adapter);

    IntentResolver intentResolver();
}
