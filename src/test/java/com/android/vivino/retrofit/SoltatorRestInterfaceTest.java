/*
 * Builds SoltatorRestInterface with Retrofit and Gson against a MockWebServer and checks the raw
 * request each method sends: forgotPassword posts a form-encoded email, and getUserInfoSeo puts
 * the user id in the path and the two flags in the query.
 */
package com.android.vivino.retrofit;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Retrofit-built interface sends the method, path, query and form fields it declares.
 */
public class SoltatorRestInterfaceTest {

    private final MockWebServer server = new MockWebServer();
    private SoltatorRestInterface api;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The base URL is the server root, so the recorded paths are exactly those the interface
        // declares.
        api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(SoltatorRestInterface.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void postsFormFields() throws Exception {
        // An empty JSON object is enough for Gson to decode the reply.
        server.enqueue(new MockResponse().setBody("{}"));
        api.forgotPassword("a@b.example").execute();

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/appv2/actions/forgot_password.php", request.getPath());
        // The @ in the address is form-encoded as %40.
        assertEquals("email=a%40b.example", request.getBody().readUtf8());
    }

    @Test
    public void getsPathAndQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        api.getUserInfoSeo("7", true, false).execute();

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The flags are sent as the text true and false.
        assertEquals("/api/users/7?include_relationship=true&include_ranking=false", request.getPath());
    }
}
