package me.lannolix.client;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lookupserver.LookupServer;
import me.lannolix.client.async.Result;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.dto.LookupRequest;
import me.lannolix.client.model.dto.LookupResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private LookupServer server;
    private Api api;
    private String subscriptionId;

    @Before
    public void register() throws Exception {
        server = ServerSession.start(2);
        subscriptionId = SessionManager.getInstance().getSubscription().getId();
        api = LannoLixBaseApp.getInstance().getApi();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void knownNumberGivesItsCardAndIsThenAnsweredFromTheCache() {
        Result<LookupResponse> result = api.lookup(new LookupRequest(subscriptionId, "+16505550100"), true);
        assertEquals("Ada Lovelace", result.getValue().getContact().getName());
        int requests = server.getRequests().size();

        Result<LookupResponse> cached = api.lookup(new LookupRequest(subscriptionId, "+16505550100"), true);
        assertEquals("Engineer", cached.getValue().getContact().getTitle());
        assertEquals(requests, server.getRequests().size());
    }

    @Test
    public void unreachableServerIsWrapped() {
        server.stop();
        Result<LookupResponse> result = api.lookup(new LookupRequest(subscriptionId, "+16505550100"), false);
        assertTrue(result.getError() instanceof me.lannolix.client.async.errors.ErrorWrapper);
    }
}
