/*
 * Declares the shop server API in ShopService as form-encoded POSTs. One shared OkHttpClient
 * serves every request, while each service() call builds a new Retrofit around it. Callers either
 * enqueue the returned Call for an asynchronous answer or execute it, which blocks the current
 * thread.
 */
package com.talvania.theshavebarnj;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Calls to the shop server. The base URL is read from CommonUtilities.SERVER_URL at each call.
 */
public class RetrofitHelper {

    interface ShopService {
        @FormUrlEncoded
        @POST("language")
        Call<LanguageModel> language(@Field("outlet_id") String outletId, @Field("email") String email,
                                     @Field("password") String password, @Field("type") String type);

        @FormUrlEncoded
        @POST("token")
        Call<ResponseBody> token(@Field("outlet_id") String outletId, @Field("token") String token);

        @FormUrlEncoded
        @POST("autopilot")
        Call<ResponseBody> autopilot(@Field("id") String objectId);
    }

    private static final RetrofitHelper INSTANCE = new RetrofitHelper();

    private final OkHttpClient client = new OkHttpClient();

    public static RetrofitHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Retrofit's builder rejects a base URL that doesn't end in a slash. The relative paths
     * language, token and autopilot resolve against it.
     */
    ShopService service() {
        return new Retrofit.Builder()
                .baseUrl(CommonUtilities.SERVER_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ShopService.class);
    }

    /**
     * The callback gets the result on Retrofit's callback executor, which is the main thread on
     * Android.
     */
    public void callLanguage(Callback<LanguageModel> callback, String outletId, String email, String password, String type) {
        service().language(outletId, email, password, type).enqueue(callback);
    }
}
