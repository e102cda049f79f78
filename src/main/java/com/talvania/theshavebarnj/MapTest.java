/*
 * Shows one store on a Google map, with its name, image, a text from its description, and call and
 * email actions. onCreate reads the lati, longi, title, desc and email extras and parses the
 * coordinates with parsedDoubleValue. It splits desc on '|' into telArray (element 0 goes to
 * kilometer_text, element 1 is dialled) and asks the map fragment for its map. onMapReady then
 * places a marker at the store and turns on the my-location features when location permission is
 * held. The phone icon goes through checkphonepermission and startCallService; the mail icon opens
 * a chooser for a send intent.
 */
package com.talvania.theshavebarnj;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MapTest extends FragmentActivity implements OnMapReadyCallback,View.OnClickListener {
    private GoogleApiClient client; 
 
    /**
     * dlatitude and dlongitude are set in onCreate from the extras and read in onMapReady to place
     * the camera and marker.
     */
    double slatitude, slongitude, dlatitude, dlongitude;
    ImageView img_location,img_mail;
    ImageView img_phone;
    // Google Map
    GoogleMap googleMap;
    TextView label;
    String lati, strTel, longi, title, desc, imageurl, address, val, city, country,address1,city1,country1,plink,strAdd;
    String email;
    GPSTracker gps;
    LocationManager locationManager;
    Geocoder geocoder;
    TextView store_name_text, kilometer_text,textview_palcename;
    private java.util.List<Address> addresses;
    private LatLng dlatLng;
    ArrayList<String> mapDesc = new ArrayList<>();
    private MarkerOptions options1;
    TextView tel;
    /**
     * Holds the tokens of desc split on '|'. It stays null if splitting threw, and
     * startCallService reads index 1.
     */
    String[] telArray;
    /**
     * Request codes matched in onRequestPermissionsResult; a grant under code 0 re-runs
     * initializeMap.
     */
    private static final int READ_REQUEST_CODE = 1;
    private static final int WRITE_REQUEST_CODE = 0;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 200;

    @SuppressLint("NewApi")
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_map);
        store_name_text = findViewById(R.id.store_name_text);
        kilometer_text=findViewById(R.id.kilometer_text);
        textview_palcename=findViewById(R.id.textview_palcename);

        img_location=findViewById(R.id.img_location);


        img_phone=findViewById(R.id.img_phone);
        img_mail=findViewById(R.id.img_mail);

        // The extras must be present; without them, getString would be called on null and onCreate
        // would throw.
        Bundle bundle = getIntent().getExtras();
        lati = bundle.getString("lati");

        longi = bundle.getString("longi");
        title = bundle.getString("title");
        desc = bundle.getString("desc");
        // The image URL comes from the static StoreLocatorAdapter.imageDetail, not from the
        // intent, so it must be set before this screen opens.
        imageurl =StoreLocatorAdapter.imageDetail;
        email= bundle.getString("email");
        Log.d("emailss","email"+email);

        // The coordinate extras must be non-empty: an empty string fails at charAt(0), and
        // non-numeric text makes Double.valueOf throw.
        dlatitude = parsedDoubleValue(lati);
        dlongitude = parsedDoubleValue(longi);

        store_name_text.setText(title);
        textview_palcename.setText(title);

        img_phone.setOnClickListener(this);


        Log.d("Map","@Awd::dlatitude: " + dlatitude + " :dlatitude: " + dlongitude);

        // Loads the image as a bitmap resized to 160 by 160 pixels into img_location.
        Glide.with(MapTest.this).load(StoreLocatorAdapter.imageDetail).asBitmap().override(160,160).into(new BitmapImageViewTarget(img_location) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation animation) {
                super.onResourceReady(resource, animation);

            }


        });


        img_mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {



                    // A null or empty email shows the toast instead of opening a chooser.
                    if (!TextUtils.isEmpty(email)) {

                        Intent mailintent = new Intent(Intent.ACTION_SEND);
                        mailintent.setType("vnd.android.cursor.dir/email");
                        String[] to = {email};
                        // EXTRA_EMAIL takes an array of recipients, here just the one address.
                        mailintent.putExtra(Intent.EXTRA_EMAIL,
                                to);
                        mailintent.putExtra(Intent.EXTRA_SUBJECT, "");
                        MapTest.this.startActivity(Intent.createChooser(mailintent, "Send email..."));


                    } else {
                        Toast.makeText(MapTest.this,"Email not found",Toast.LENGTH_SHORT).show();
                    }


                }catch (Exception e){

                    Toast.makeText(MapTest.this,"Email not found",Toast.LENGTH_SHORT).show();
                }

            }
        });

        label = findViewById(R.id.label);
        label.setText(R.string.store_locator);


        try {
            // StringTokenizer treats "||" as a set of delimiter characters, so a single '|' splits
            // too and empty tokens are dropped. For example, "2.4 km||0123" gives ["2.4 km",
            // "0123"]. A null desc throws, the catch below handles it, and telArray stays null.
            telArray=SplitUsingTokenizer(desc,"||");
            // With zero or one token, kilometer_text keeps its layout text.
            if(telArray.length==0||telArray.length==1){


            }else{
                kilometer_text.setText(telArray[0]);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        initializeMap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case WRITE_REQUEST_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    initializeMap();
                }
                break;

            case READ_REQUEST_CODE:
                int permissionCheck = grantResults[0];

                break;

        }
    }
    /**
     * Splits phrase on any character in value and skips empty tokens; the list's initial capacity
     * is only a size hint.
     */
    public static String[] SplitUsingTokenizer(final String phrase,String value)
    {
        final StringTokenizer strTkn = new StringTokenizer(phrase, value);
        final ArrayList<String> arrTxt = new ArrayList<String>(phrase.length());

        while (strTkn.hasMoreTokens())
        {
            arrTxt.add(strTkn.nextToken());
        }

        return arrTxt.toArray(new String[arrTxt.size()]);
    }

    /**
     * Loads the map asynchronously; onMapReady is called when it is available.
     */
    private void initializeMap() {
        // Loading map
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously through onMapReady.
        fragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // latitude and longitude
        dlatLng= new LatLng(dlatitude, dlongitude);

        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(dlatLng));

        // The camera jumps to the store first, and then the zoom animates to level 15.
        this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));



        // A rose-coloured draggable marker titled with the store name.
        MarkerOptions options = new MarkerOptions().position(dlatLng).title(title).draggable(true).visible(true);
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
        this.googleMap.addMarker(options);

        this.googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        // setMyLocationEnabled needs fine or coarse location permission. With neither, the method
        // returns here, which also skips the UI controls and traffic layer below.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        this.googleMap.setMyLocationEnabled(true);

        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
        this.googleMap.setTrafficEnabled(true);

        if (googleMap == null) {
            Toast.makeText(getApplicationContext(),
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * If the first character is a digit, the whole string goes straight to Double.valueOf, so "5-"
     * throws. Otherwise every '-' and parenthesis is removed and the sign is restored: "-(33.9)"
     * becomes "(33.9)", then 33.9, then -33.9, and "(-33.9)" becomes "-33.9", then -33.9.
     */
    private double parsedDoubleValue(String value){
        double parsed = -1;
        Boolean isNegative = false;
        if(isInteger(value.charAt(0))) //Check is string start with an Integer
            parsed = Double.valueOf(value);
        else{
            if(value.startsWith("-") || value.endsWith("-")){ //Check does string contains negative value
                value=value.replace("-","");
                isNegative = true;
            }

            if(value.startsWith("(") || value.endsWith(")")){ //Check does value contain paranthesis and remove them.
                value = value.replace("(","");
                value = value.replace(")","");
            }
            parsed = Double.valueOf(value);
            if(isNegative)
                parsed*=-1;
        }
        return parsed;
    }

    //Method checking is character an Integer
    private boolean isInteger(char value){
        boolean flag = false;
        try {
            Integer.parseInt(String.valueOf(value));
            flag = true;
        }catch (Exception ignored){}

        return flag;
    }



    @Override
    public void onClick(View v) {


        // Only img_phone uses this listener, because the mail icon has its own.
        switch (v.getId()){


            case R.id.img_phone:

                try{
                    checkphonepermission(MapTest.this);

                }catch(Exception e){
                    e.printStackTrace();
                }
                break;





        }

    }
    /**
     * The context is cast to Activity for the permission request. When the permission is missing,
     * the method only asks; the dial happens on a later tap once CALL_PHONE is held.
     */
    public void checkphonepermission(Context mContext) {

        boolean callPhonePermission = (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);

        if (!callPhonePermission) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            startCallService();
        }
    }

    private void startCallService() {

        try {
            // telArray must hold at least two tokens. If it is null or shorter, this throws, the
            // catch logs it, and no call is placed.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telArray[1]));


            // Starting an ACTION_CALL intent without CALL_PHONE throws SecurityException, so the
            // permission is checked again before dialling.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                checkphonepermission(MapTest.this);
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is turned into false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
