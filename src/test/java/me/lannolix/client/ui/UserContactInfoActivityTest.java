package me.lannolix.client.ui;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import lookupserver.LookupServer;
import me.lannolix.base.ui.RegistrationJsInterface;
import me.lannolix.base.ui.SocialRegistrationActivity;
import me.lannolix.client.ServerSession;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserContactInfoActivityTest {
    private LookupServer server;
    private String signUpPage;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.start(30);
        signUpPage = server.getBaseUrl() + "/me?subscriptionId=" + SessionManager.getInstance().getSubscription().getId();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void profileIsFetchedFromTheServerShownAndCached() throws Exception {
        assertEquals(200, ServerSession.postForm(signUpPage, "name=Ada+Lovelace&phone=%2B16505550100&email=ada%40example.org"));

        UserContactInfoActivity profile = Robolectric.buildActivity(UserContactInfoActivity.class).setup().get();
        ServerSession.waitFor(() -> "Ada Lovelace".equals(profile.contactName.getText().toString()));
        assertEquals("+16505550100", profile.phoneNumber.getText().toString());
        assertEquals("ada@example.org", profile.contactEmail.getText().toString());
        assertTrue(SessionManager.getInstance().getPrefString("userContactDetails").contains("Ada Lovelace"));
    }

    @Test
    public void syncOpensTheSignUpPageWhoseCallbackSetsTheResultTheProfileIsFetchedAgainOn() throws Exception {
        UserContactInfoActivity profile = Robolectric.buildActivity(UserContactInfoActivity.class).setup().get();
        shadowOf(profile).clickMenuItem(R.id.menu_sync);
        ShadowActivity.IntentForResult signUp = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(SocialRegistrationActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(1, signUp.requestCode);

        SocialRegistrationActivity social = Robolectric.buildActivity(SocialRegistrationActivity.class, signUp.intent).setup().get();
        WebView page = social.findViewById(R.id.webview);
        assertEquals(signUpPage + "&syncronize=true", shadowOf(page).getLastLoadedUrl());
        assertFalse(SessionManager.getInstance().isSocialCompleted());

        // The user sends the page's form; the answer page's script calls window.Android.
        ServerSession.postForm(signUpPage, "name=Grace+Hopper&phone=%2B16505550101");
        ((RegistrationJsInterface) shadowOf(page).getJavascriptInterface("Android")).onRegistrationCompleted();
        assertTrue(social.isFinishing());
        assertEquals(0, shadowOf(social).getResultCode());
        assertTrue(SessionManager.getInstance().isSocialCompleted());

        shadowOf(profile).receiveResult(signUp.intent, shadowOf(social).getResultCode(), null);
        ServerSession.waitFor(() -> "Grace Hopper".equals(profile.contactName.getText().toString()));
    }
}
