/*
 * Builds Retrofit proxies for two servers: the animation listing, which answers through
 * asynchronous callbacks, and the file server, which has a blocking download.
 */
package org.telegram.Animations.rest;

import org.telegram.Animations.model.Animation;
import org.telegram.Animations.rest.service.responses.GetAnimationsResponse;
import org.telegram.messenger.BuildVars;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The animation server (ApiService) and the file server (FixappService), on the BuildVars
 * addresses as they are at the call.
 */
public class RestClient {

    public interface ApiService {
        // type is "all" or "free"
        @GET("/animations")
        void getAnimations(@Query("offset") int offset, @Query("type") String type, Callback<GetAnimationsResponse> callback);

        @GET("/animations/{id}")
        void getAnimation(@Path("id") int id, Callback<Animation> callback);
    }

    /**
     * Returns the raw response without conversion. The call blocks the calling thread, and Android
     * refuses network calls on the main thread.
     */
    public interface FixappService {
        @GET("/{id}")
        Response downloadFile(@Path("id") String id);
    }

    /**
     * Each call builds a new adapter and proxy, so two calls never share one.
     */
    public static ApiService getApiService() {
        return new RestAdapter.Builder().setEndpoint(BuildVars.ANIMATION_API_URL).build().create(ApiService.class);
    }

    public static FixappService getFixappService() {
        return new RestAdapter.Builder().setEndpoint(BuildVars.FILES_URL).build().create(FixappService.class);
    }
}
