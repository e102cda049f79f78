/*
 * Sends the Firebase push token, together with CommonUtilities.outletId, to the shop server's
 * token endpoint each time a broadcast arrives. The call is enqueued so onReceive returns at once,
 * and the result is only logged.
 */
package com.talvania.theshavebarnj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * On the launch broadcast, sends this device's push token with the outlet id to the shop server.
 */
public class DenimBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = DenimBroadCastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Without a token, nothing is sent for this broadcast.
        if (token == null || token.isEmpty()) {
            return;
        }
        RetrofitHelper.getInstance().service().token(CommonUtilities.outletId, token).enqueue(new Callback<ResponseBody>() {
            // Any HTTP status, errors included, arrives here. Only network or conversion failures
            // reach onFailure.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "token sent: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "token not sent: " + t.getMessage());
            }
        });
    }
}
