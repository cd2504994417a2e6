/*
 * Calls the login endpoint directly through the Retrofit client, with no screen involved. Before
 * each test, setUp starts StandIn and then builds an APIInterface from DPSAPIClient. The single
 * test checks the token prefix each kind of account gets, and that a wrong password is answered
 * with 401.
 */
package org.velrilio.dpsportal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrilio.dpsportal.Models.SessionModel;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class APIInterfaceTest {

    private APIInterface api;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        api = DPSAPIClient.getClient().create(APIInterface.class);
    }

    @Test
    public void eachRoleLogsInWithATokenOfItsRoleAndAWrongPasswordIsRefused() throws Exception {
        // execute() runs the call synchronously, so the body is read at once; the student,
        // guardian and super-user tokens start with stu, par and spu.
        assertTrue(api.login("alee", "apple1").execute().body().getAuthToken().startsWith("stu"));
        assertTrue(api.login("mlee", "maple2").execute().body().getAuthToken().startsWith("par"));
        assertTrue(api.login("principal", "pine3").execute().body().getAuthToken().startsWith("spu"));

        Response<SessionModel> refused = api.login("alee", "wrong").execute();
        assertFalse(refused.isSuccessful());
        // A refused login has no usable body, so only the status is checked.
        assertEquals(401, refused.code());
    }
}
