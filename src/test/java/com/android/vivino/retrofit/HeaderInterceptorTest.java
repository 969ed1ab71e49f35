/*
 * Checks the query parameters HeaderInterceptor adds to each request. An OkHttpClient with only
 * that interceptor sends to a MockWebServer. send() writes a user id, a language and country fr
 * into ApiClient's preferences, makes one call, and returns the URL the server received. The tests
 * cover platform, OS version, phone, country, user and language, no user_id for user 0, and en for
 * an unsupported language.
 */
package com.android.vivino.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Build;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

    /**
     * Started before each test and shut down after it, so each test sees only its own requests.
     */
    private final MockWebServer server = new MockWebServer();
    private OkHttpClient client;

    @Before
    public void setUp() throws IOException {
        server.start();
        ApiClient.init(RuntimeEnvironment.getApplication());
        // The client has no other interceptor, so every added query parameter comes from
        // HeaderInterceptor.
        client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(ApiClient.getInstance())).build();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private HttpUrl send(long userId, String language) throws Exception {
        // The preferences are written before each call, so the URL recorded by the server reflects
        // this user id and language.
        ApiClient.getInstance().getPreferences().edit()
                .putLong("user_id", userId).putString("localeCode", language).putString("pref_key_country", "fr").commit();
        // One queued response for the one call; takeRequest then returns exactly that request.
        server.enqueue(new MockResponse().setBody("{}"));
        client.newCall(new Request.Builder().url(server.url("/api/grapes")).build()).execute().close();
        return server.takeRequest().getRequestUrl();
    }

    @Test
    public void addsAppDeviceCountryUserAndLanguage() throws Exception {
        HttpUrl url = send(42, "fr");
        assertEquals("android", url.queryParameter("app_platform"));
        assertEquals(Build.VERSION.RELEASE, url.queryParameter("os_version"));
        assertNotNull(url.queryParameter("app_phone"));
        assertEquals("fr", url.queryParameter("country_code"));
        assertEquals("42", url.queryParameter("user_id"));
        assertEquals("fr", url.queryParameter("language"));
    }

    @Test
    public void sendsNoUserIdWithoutSignedInUser() throws Exception {
        // User id 0 adds no user_id parameter at all.
        assertNull(send(0, "fr").queryParameter("user_id"));
    }

    @Test
    public void sendsUnsupportedLanguageAsEnglish() throws Exception {
        // xx is not a supported language, so en is sent.
        assertEquals("en", send(42, "xx").queryParameter("language"));
    }
}
