package com.calldorado.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.os.Parcel;
import android.widget.TextView;

import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.WelcomePage;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        OptinTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY);
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
    }

    @Test
    public void themeColorsSetThroughTheApiReachTheWelcomePage() {
        OptinApi.Theme.setBodyTextColorMain(app, "#FF0000");
        OptinApi.Theme.setBodyTextColorSecond(app, Color.BLUE);

        OptinActivity optin = Robolectric.buildActivity(OptinActivity.class,
                OptinTestSupport.optinIntent(app, OptinActivity.class, OptinTestSupport.thirdPartyList(1))).setup().get();
        OptinTestSupport.idle();

        assertEquals(Color.RED, ((TextView) optin.findViewById(R.id.content_2_2_tv)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((TextView) optin.findViewById(R.id.content_1_tv)).getCurrentTextColor());
    }

    @Test
    public void thirdPartyListSurvivesPreferencesAndParcels() {
        ThirdPartyList list = OptinTestSupport.thirdPartyList(7);
        list.get(0).getAcceptance().setEulaAccepted(true);
        list.get(0).setConsentLater(true);

        ThirdPartyList.saveListToPref(app, list);
        ThirdParty restored = ThirdPartyList.restoreListFromPref(app).get(0);
        Parcel parcel = Parcel.obtain();
        list.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ThirdParty unparceled = ThirdParty.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        for (ThirdParty party : Arrays.asList(restored, unparceled)) {
            assertEquals(list.get(0).toString(), party.toString());
            assertEquals("https://example.com/partners", party.getUrls().getPartners());
            assertTrue(party.isConsentLater() && !party.getAcceptance().hasCombinedConsentBeenGranted());
        }
    }

    @Test
    public void remoteConfigValuesReplaceTheScreenOrder() throws Exception {
        File server = File.createTempFile("remote-config", ".properties");
        try (FileWriter writer = new FileWriter(server)) {
            writer.write("firebase_screens_order_q=location,welcome\nfirebase_screens_order=overlay\n");
        }
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, server.getPath());
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("project").build());

        PreferencesManager pm = PreferencesManager.getInstance(app);
        OptinTestSupport.idle();

        assertEquals(new ArrayList<>(Arrays.asList(LocationPage.TAG, WelcomePage.TAG)), pm.getScreensOrderQ());
        assertEquals(new ArrayList<>(Arrays.asList(com.calldorado.optin.pages.OverlayPage.TAG)), pm.getScreensOrder());
        server.delete();
    }
}
