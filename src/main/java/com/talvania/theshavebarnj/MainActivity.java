/*
 * Launcher activity that loads stored geofence rows from the local database, registers them with
 * Google Play Services geofencing, and fetches the app language before moving on to Login.
 * onCreate fills the static GeoConstants.geoData, turns it into mGeofenceList through
 * populateGeofenceList, and then builds the GoogleApiClient. onStart connects that client, and
 * onConnected issues remove and/or add requests whose outcomes come back through onResult, which
 * updates a persisted flag. onCreate also sends an internal broadcast, may start a background job
 * for an "id" extra, and requests the language; onResponse applies the locale and opens Login. The
 * order matters: geoData must be loaded before populateGeofenceList runs, and mGoogleApiClient
 * must exist before onStart.
 */
package com.talvania.theshavebarnj;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvania.theshavebarnj.helper.GeofenceHandler;
import com.talvania.theshavebarnj.receiver.NotificationBroadcastManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity serves as its own Play Services connection listener, its own geofence result
 * callback, and its own Retrofit callback type for LanguageModel replies.
 */
public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status>, Callback<LanguageModel> {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Assigned in onCreate before callLanguageService runs, because that method reads it to decide
     * whether to show the spinner and send the request.
     */
    private ConnectionDetector cd;
    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    // Progress Dialog
    public ProgressDialog mProgressDialog;

    /**
     * Registered in onCreate for the same action string that sendBroadCast posts, and unregistered
     * in onDestroy.
     */
    private DenimBroadCastReceiver bReceiver = new DenimBroadCastReceiver();

    private GoogleApiClient mGoogleApiClient;

    private ArrayList<Geofence> mGeofenceList;

    /**
     * Starts from shared preferences, is inverted by every successful onResult, and is also
     * assigned directly in onConnected.
     */
    private boolean mGeofencesAdded;

    /**
     * Built lazily and cached, so add and remove requests refer to one identical PendingIntent.
     */
    private PendingIntent mGeofencePendingIntent;

    private SharedPreferences mSharedPreferences;

    private String regId;

    /**
     * On any broadcast it receives, it takes a wake lock through WakeLocker and releases it
     * straight away.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WakeLocker.acquire(MainActivity.this.getApplicationContext());
            WakeLocker.release();
        }
    };

    public MyApplication getApp() {
        return (MyApplication) getApplication();
    }

    /**
     * Sets up the global universal-image-loader singleton with its default configuration; onCreate
     * calls it each time the activity is created.
     */
    public static void initImageLoader(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Stores true under CAN_REDIRECT each time this activity is created.
        Prefs.saveBoolean(MainActivity.this, "CAN_REDIRECT", true);


        initImageLoader(this);

        // The token is only printed; getToken may return null while no token has been generated
        // yet.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        System.out.println("test rowan MainActivity splash token "+ refreshedToken);

        IntentFilter filter = new IntentFilter("com.talvania.theshavebarnj.DenimBroadCastReceiver");
        // The receiver must be registered before sendBroadCast runs a few lines below, or that
        // broadcast would not reach it.
        registerReceiver(bReceiver, filter);
        ComponentName receiver = new ComponentName(this, NotificationBroadcastManager.class);
        PackageManager pm = this.getPackageManager();
        // Turns the NotificationBroadcastManager component on at runtime; DONT_KILL_APP keeps the
        // process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            sendBroadCast();
        }

        // Starts as null so the finally block closes the adapter only if getDBAdapterInstance
        // succeeded.
        DBAdapter adapter = null;
        try {
            adapter = DBAdapter.getDBAdapterInstance(MainActivity.this);
            adapter.createDataBase();
            adapter.openDataBase();
            // Only rows with deleteStatus 0 are read. The column order matters because
            // populateGeofenceList reads the fields by position: 1 message, 2 latitude, 3
            // longitude, 4 radius.
            String sq = "select name,message,latitude,longitude,radius from geoDetailTable where deleteStatus =0";
            GeoConstants.geoData = adapter.selectRecordsFromDBList(sq, null);
            System.out.println("test rowan MainActivity geoData "+ GeoConstants.geoData);
        }catch (Exception e){
            System.out.println("test rowan MainActivity geoData error "+ e.getMessage());
            e.printStackTrace();
        } finally {
            // If any step above throws, geoData keeps whatever value it had before.
            if (adapter != null) adapter.close();
        }

        try {

            Intent intent = getIntent();
            if (null != intent) { //Null Checking
                String objectId = intent.getStringExtra("id");
                // The job starts only for a non-empty id that is not the text "null" in any letter
                // case.
                if (null != objectId && !objectId.isEmpty() && !objectId.equalsIgnoreCase("null")) {
                    AsyncJob job = new AsyncJob();
                    job.execute(objectId);
                }
            }
            // This call sits in the same try block, so an exception from starting the job skips
            // the language request.
            callLanguageService();
        } catch (Exception e) {
            e.printStackTrace();
        }


        GPSTracker gps = new GPSTracker(MainActivity.this);
        // The location is only printed; the geofences use the database rows, not this fix.
        Location location = gps.getLocation();

        System.out.println("test rowan MainActivity location "+ location);


        mGeofenceList = new ArrayList<Geofence>();

        mSharedPreferences =
                getSharedPreferences("com.talvania.theshavebarnj.SHARED_PREFERENCES_NAME",
                        MODE_PRIVATE);

        // Restores whether geofences were recorded as added, defaulting to false on first run.
        mGeofencesAdded = mSharedPreferences.getBoolean("com.talvania.theshavebarnj.GEOFENCES_ADDED_KEY", false);

        // This only builds Geofence objects from geoData; they are registered later, in
        // onConnected, once the client has connected.
        populateGeofenceList();

        // The client must exist before onStart calls connect on it; onStart always runs after
        // onCreate.
        buildGoogleApiClient();
    }


    //Close receiver on Activity Destroy
    @Override
    protected void onDestroy() {

        try {
            // unregisterReceiver throws if the receiver is not registered, so the failure is
            // logged instead of crashing teardown.
            unregisterReceiver(bReceiver);
        } catch (Exception e) {
            Log.e(TAG, "UnRegister Receiver Error >>>> " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onResult(@NonNull Status status) {

        System.out.println("test rowan MainActivity google onResult status issuc "+ status.isSuccess());
        System.out.println("test rowan MainActivity google onResult status "+ status.getStatusMessage());
        System.out.println("test rowan MainActivity google onResult status resol "+ status.getResolution());
        System.out.println("test rowan MainActivity google onResult status statusCode "+ status.getStatusCode());

        if (status.isSuccess()) {
            // Update state and save in shared preferences.
            mGeofencesAdded = !mGeofencesAdded;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("com.talvania.theshavebarnj.GEOFENCES_ADDED_KEY", mGeofencesAdded);
            editor.apply();

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        System.out.println("test rowan MainActivity google onConnectionFailed "+ connectionResult.getErrorMessage());

    }
    @Override
    public void onConnected( Bundle connectionHint) {

        System.out.println("test rowan MainActivity google onConnected ");

        try{


            // When the status is "1", old fences are removed before the add below. A null status
            // throws here; the catch logs it, and no add is issued.
            if(GeofenceHandler.geoUpdateStatus.equalsIgnoreCase("1")) {
                removeGeofencesButtonHandler();
                mGeofencesAdded = true;
            }

            // Runs on every connect, including each reconnect from onStart. Both requests are
            // asynchronous, so the flag assignments here happen before onResult sees any result.
            addGeofencesButtonHandler();
            mGeofencesAdded = false;


        } catch (Exception e){

            System.out.println("test rowan MainActivity Exception in geofence add");
            e.printStackTrace();

        }


    }

    @Override
    public void onConnectionSuspended(int cause) {


        System.out.println("test rowan MainActivity google onConnectionSuspended ");

    }



    /**
     * Each row becomes a circular fence that never expires. A row that fails to parse ends the
     * loop: fences from earlier rows stay in the list, and later rows are dropped. An empty
     * geoData adds nothing, and a null geoData is caught by the general catch.
     */
    public void populateGeofenceList() {
        System.out.println("test rowan MainActivity populateGeofenceList "+ GeoConstants.geoData);
             try {
                 int siz = GeoConstants.geoData.size();
                 System.out.println("test rowan MainActivity populateGeofenceList geoData size "+ siz);
                 for (int i = 0; i < siz; i++) {
                     ArrayList<String> geoVal = GeoConstants.geoData.get(i);
                     double latitude = Double.parseDouble(geoVal.get(2));
                     double longitude = Double.parseDouble(geoVal.get(3));
                     // The radius must be a whole number; for example, "150.5" throws
                     // NumberFormatException and stops the loop.
                     int radius = Integer.parseInt(geoVal.get(4));
                     String requestId;
                     // The length test uses the trimmed message, but the substring is cut from the
                     // untrimmed one. For example, "Happy hour now" (14 chars) becomes the id
                     // "Happy hour". Rows whose messages share their first ten characters get the
                     // same request id.
                     if(GeoConstants.geoData.get(i).get(1).trim().length()>10){
                         requestId = GeoConstants.geoData.get(i).get(1).substring(0,10);
                     }else{
                         requestId = GeoConstants.geoData.get(i).get(1);
                     }

                     System.out.println("test rowan MainActivity geoData("+i+")(0) "+ geoVal.get(0));
                     System.out.println("test rowan MainActivity geoData("+i+")(1) "+ geoVal.get(1));
                     System.out.println("test rowan MainActivity geoData("+i+")(2) "+ latitude);
                     System.out.println("test rowan MainActivity geoData("+i+")(3) "+ longitude);
                     System.out.println("test rowan MainActivity geoData("+i+")(4) "+ radius);
                     System.out.println("test rowan MainActivity geoData requestId "+ requestId);

                     // Instantiates a new Geofence object.
                         // Reports enter, dwell and exit. Dwell fires after 30000 ms, which is 30
                         // s inside the circle. The radius is in metres.
                         Geofence geofence = new Geofence.Builder()
                                 .setCircularRegion(latitude, longitude, radius)
                                 // Set the request ID of the geofence. This is a string to identify this
                                 // geofence.
                                 .setRequestId(requestId)
                                 .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(
                                         Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT)
                                 .setLoiteringDelay(30000)
                                 .build();


                     // Add the created geofence to the list.
                     mGeofenceList.add(geofence);
                 }
             } catch(NumberFormatException e) {
                 System.out.println("test rowan MainActivity populateGeofenceList geoData error "+ e.getMessage());
                 e.printStackTrace();
             }catch (Exception e){
                 System.out.println("test rowan MainActivity populateGeofenceList geoData error "+ e.getMessage());
                 e.printStackTrace();
             }
    }

    private PendingIntent getGeofencePendingIntent() {

        // Reuse the same pending intent for adding and removing geofences.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }

        System.out.println("test rowan MainActivity getGeofencePendingIntent ");
        Intent intent = new Intent(this, BroadcastDenimGeo.class);

        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is
        // reused with this intent's extras. Transitions are delivered as broadcasts to
        // BroadcastDenimGeo.
        mGeofencePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }




    /**
     * Removes every fence registered with the shared PendingIntent. When the client is not
     * connected, it shows a toast and sends nothing.
     */
    public void removeGeofencesButtonHandler() {


        if (!mGoogleApiClient.isConnected()) {
            Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            LocationServices.GeofencingApi.removeGeofences(
                    mGoogleApiClient,
                    // This is the same pending intent that was used in addgeofences().
                    getGeofencePendingIntent()
            ).setResultCallback(this); // Result processed in onResult().
        } catch (SecurityException securityException) {
            // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
            logSecurityException(securityException);
        }
    }

    /**
     * Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences. Handles the success or failure results returned by addgeofences().
     */
    public void addGeofencesButtonHandler() {


        // The GeofencingApi calls need a connected client, so when disconnected it shows a toast
        // and issues no request.
        if (!mGoogleApiClient.isConnected()) {
            Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        System.out.println("test rowan MainActivity addGeofencesButtonHandler");

        try {
            LocationServices.GeofencingApi.addGeofences(
                    mGoogleApiClient,
                    // The GeofenceRequest object.
                    getGeofencingRequest(),
                    // A pending intent that that is reused when calling removegeofences(). This
                    // pending intent is used to generate an intent when a matched geofence
                    // transition is observed.
                    getGeofencePendingIntent()
            ).setResultCallback(this); // Result processed in ResultCallback.onResult();
        } catch (SecurityException securityException) {
            // Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
            logSecurityException(securityException);
        }
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // If the device is already inside a fence when it is registered, an enter transition fires
        // immediately.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // With an empty list, build() throws IllegalArgumentException, and the catch in
        // onConnected logs it.
        builder.addGeofences(mGeofenceList);

        return builder.build();
    }



    private void logSecurityException(SecurityException securityException) {

        System.out.println("test rowan MainActivity Invalid location permission. " +
                "You need to use ACCESS_FINE_LOCATION with geofences"+ securityException.getMessage());
    }

    /**
     * Registers this activity for connection and failure callbacks, with only the LocationServices
     * API; connection is started separately in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }



    protected void onStart() {
        super.onStart();
        // Connect the client.
        mGoogleApiClient.connect();
    }

    protected void onStop() {
        super.onStop();
        // Disconnecting the client invalidates it.
        mGoogleApiClient.disconnect();
    }


    public void sendBroadCast() {
        Intent intent = new Intent("com.talvania.theshavebarnj.DenimBroadCastReceiver");
        // Uses the action string that bReceiver was registered for in onCreate.
        sendBroadcast(intent);
    }








    /**
     * Online, it shows a spinner that cannot be dismissed by tapping outside it and requests the
     * language for CommonUtilities.outletId. Offline, it shows an alert, and no dialog or request
     * is created.
     */
    public void callLanguageService() {
        if (cd.isConnectingToInternet()) {
            // Showing progress dialog before making http request
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getResources().getString(R.string.loading));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            RetrofitHelper.getInstance().callLanguage(MainActivity.this, CommonUtilities.outletId,"demo@shop.example","demo","language");

        } else {
            AlertDialogManager.showAlertDialog(MainActivity.this,
                    "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        }
    }

    @Override
    public void onResponse(@NonNull Call<LanguageModel> call, @NonNull Response<LanguageModel> response) {
        // The dialog is dismissed before any checks, so it closes even on an unsuccessful HTTP
        // reply.
        mProgressDialog.dismiss();
        if (response.isSuccessful()) {
            LanguageModel languageModel = response.body();
            if (null != languageModel) {
                String code = languageModel.getCode();
                String language = languageModel.getLanguage();
                // Only code "1" moves on. A language outside the five names keeps the current
                // locale but still opens Login.
                if (code.equalsIgnoreCase("1")) {
                    if (language.equalsIgnoreCase("english")) {
                        SingletonLanguage.getInstance().setLocaleEnglish(MainActivity.this);
                    } else if (language.equalsIgnoreCase("spanish")) {
                        SingletonLanguage.getInstance().setLocaleSpanish(MainActivity.this);
                    } else if(language.equalsIgnoreCase("italian")) {
                        SingletonLanguage.getInstance().setLocaleItalian(MainActivity.this);
                    } else if(language.equalsIgnoreCase("german")){
                        SingletonLanguage.getInstance().setLocaleGerman(MainActivity.this);
                    } else if(language.equalsIgnoreCase("french")) {
                        SingletonLanguage.getInstance().setLocaleFrench(MainActivity.this);
                    }
                    Intent i = new Intent(MainActivity.this, Login.class);
                    // CLEAR_TOP clears any activities above an existing Login, and NO_HISTORY
                    // keeps Login off the back stack once the user leaves it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<LanguageModel> call, @NonNull Throwable t) {
        // On failure it only closes the spinner, so the user stays on this screen.
        mProgressDialog.dismiss();
    }


    /**
     * Being static, it holds no reference to the activity. It passes the first argument to
     * CommonUtilities.autopilot off the main thread and returns null.
     */
    public static class AsyncJob extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... objectId) {
            CommonUtilities.autopilot(objectId[0]);
            return null;
        }
    }
}
