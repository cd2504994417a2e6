package org.velrilio.dpsportal;

import org.velrilio.dpsportal.Services.DPSAPIClient;

import java.io.IOException;
import java.nio.file.Paths;

import standin.DistrictApiServer;

/**
 * Starts the stand-in district API on this machine once and points the app's URL settings at it.
 */
public final class StandIn {

    private static DistrictApiServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = DistrictApiServer.start(0, Paths.get("stubs/server/district-data.json"));
        }
        String host = "http://127.0.0.1:" + server.port();
        System.setProperty(DPSAPIClient.BASE_URL_SETTING, host + "/api/");
        System.setProperty(DPSAPIClient.TRANSLATE_URL_SETTING, host + "/language/translate/v2");
    }
}
