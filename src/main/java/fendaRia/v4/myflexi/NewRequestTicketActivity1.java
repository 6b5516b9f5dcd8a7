/*
 * Loads the ticket providers for one service, shows them as logos in a three-column grid and opens
 * NewRequestTicketActivity0 for the provider the user taps. onCreate reads the session from
 * "MyPref" and the service from the intent, sets up tabs, toolbar and grid, then calls
 * loadTicketProviders when online. Its reply fills three parallel arrays of codes, names and
 * required fields, indexed like the grid, and the list of LogoItem entries that the adapter draws;
 * the click handler reads the arrays at the tapped position. For each provider, iconDownload makes
 * sure a PNG named after it exists in a brand folder under Downloads, fetching it through
 * downloadIconFile when it is absent.
 */
package fendaRia.v4.myflexi;

import app.printing.Base64Crypto;
import app.printing.DatabaseHelper;
import app.printing.NetworkChecker;
import app.printing.BrandLogoAdapter;
import app.printing.LogoItem;
import app.printing.UserDataLoader;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type New request ticket activity 1.
 */
public class NewRequestTicketActivity1 extends AppCompatActivity {

    private DatabaseHelper db;
    private RecyclerView recyclerView;
    /**
     * Parallel arrays: index i in each describes the same provider and matches grid position i;
     * all three are sized from the length of the server list.
     */
    private String[] providerCodes, operatorNames, req_fields;
    private int userId, userLevel, serviceId, lock;
    /**
     * baseUrl is domain plus the iconUrl string resource and is the first source tried for icons;
     * url is the API base for requests.
     */
    private String baseUrl= "", brand = "", balance = "", userKey = "", deviceId = "", userName = "", serviceName = "", url = "";
    /**
     * Raw list of LogoItem entries handed to BrandLogoAdapter; one item is appended for each
     * provider in the reply.
     */
    private ArrayList providers;
    private BrandLogoAdapter providerAdapter;
    private ProgressDialog pDialog;
    private NetworkChecker nc;
    private Boolean isInternetPresent = false;
    private Toolbar toolbar;
    private GridLayoutManager mGrid;
    private String domain;
    /**
     * Encrypted Base64 payload set in loadTicketProviders and read by getParams when Volley builds
     * the request body.
     */
    private String encrypted ="";

    /**
     * Free space on external storage in MiB: block size times available blocks, divided by
     * 1048576. For example, 4096-byte blocks with 512 free give 2097152 bytes, which is 2.0.
     */
    private float getFreeStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / 1048576f;
    }

    private void iconDownload(String iconFileName){

        // Icons are stored in <Downloads>/<brand>; mkdirs also creates any missing parent folders.
        String iconFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + brand;
        File iconFileDir = new File(iconFilePath);
        if (!iconFileDir.exists()) {
            iconFileDir.mkdirs();
        }

        // The extension is added unless ".png" appears anywhere in the name, so "citybus" becomes
        // "citybus.png".
        if(!iconFileName.contains(".png")){
            iconFileName += ".png";
        }

        String iconPath = iconFilePath + "/" + iconFileName;
        File iconFile = new File(iconPath);

        // An existing file is kept, so each icon is fetched only once per folder; a download
        // starts only with more than 1 MiB free, otherwise a low-memory toast is shown.
        if(!iconFile.exists()) {
            if (getFreeStorage() > 1) {
                downloadIconFile(iconFilePath,iconFileName);
            } else{
                Toast.makeText(getApplicationContext(),"Your Phone Memory Low",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void downloadIconFile(final String filePath, final String fileName){

        // Same extension rule as iconDownload, so both build the same file path.
        final String name;
        if(!fileName.contains(".png")){
            name = fileName + ".png";
        } else{
            name = fileName;
        }

        //1st Image Download
        PRDownloader.download(baseUrl+name,filePath, name).build()
                .start(new OnDownloadListener() {
                    @Override public void onError(Error result) {

                        // On any error, a second download is tried from another base built with
                        // the same iconUrl resource and the same file name.
                        final String iconBaseUrl = "https://icons.example" + getResources().getString(R.string.iconUrl);

                        //2nd Image Download (hotUpdate)
                        PRDownloader.download(iconBaseUrl+name,filePath, name).build()
                                .start(new OnDownloadListener() {
                                    @Override public void onError(Error retryResult) {

                                        //Delete the downloaded image file
                                        String iconPath = filePath + "/" + name;
                                        File iconFile = new File(iconPath);

                                        if(iconFile.exists()){
                                            iconFile.delete();
                                            System.out.println("iconUrl Delete=====>>>> "+iconBaseUrl+name);
                                        }
                                    }
                                    @Override public void onDownloadComplete() {
                                    }
                                });
                    }
                    // Nothing more is needed on success; the file is already at filePath/name.
                    @Override public void onDownloadComplete() {
                    }
                });
    }

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_request_ticket_activity1);

        db = new DatabaseHelper(this);
        providers = new ArrayList();

        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        userId = prefs.getInt("KEY_id", 0);
        userName = prefs.getString("KEY_userName", null);
        userLevel = prefs.getInt("KEY_type", 0);
        deviceId = prefs.getString("KEY_deviceId", null);
        brand = prefs.getString("KEY_brand", null);
        balance = prefs.getString("KEY_balance", null);
        url = prefs.getString("KEY_url", null);
        lock = prefs.getInt("KEY_lock", 0);

        // domain defaults to an empty string, in which case baseUrl is just the resource path.
        domain = prefs.getString("domain","");
        baseUrl = domain + getResources().getString(R.string.iconUrl);

        Intent intent = getIntent();
        userKey = intent.getStringExtra("KEY_userKey");
        serviceId = intent.getIntExtra("KEY_serviceId",0);
        serviceName = intent.getStringExtra("KEY_serviceName");

        //Tab
        TabHost tabs = (TabHost) findViewById(R.id.tabHost);
        tabs.setup();

        TabHost.TabSpec spec = tabs.newTabSpec(serviceName);
        spec.setContent(R.id.tab1);
        spec.setIndicator(serviceName);
        tabs.addTab(spec);

        TabHost.TabSpec spec2 = tabs.newTabSpec("Reports");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator("Reports");
        tabs.addTab(spec2);

        //Custom Toolbar

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(brand);
        setSupportActionBar(toolbar);

        ImageView lockIcon = (ImageView) toolbar.findViewById(R.id.lock_state);
        // Only the value 1 selects the lock image; a missing preference reads as 0 and shows the
        // user icon.
        if (lock == 1) {
            lockIcon.setImageResource(R.drawable.ic_img_lock);
        } else {
            lockIcon.setImageResource(R.drawable.user_img);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_img_back);
        // Up navigation starts SecondActivity in a new task that clears the current one, passing
        // userKey along.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewRequestTicketActivity1.this,SecondActivity.class);
                intent.putExtra("KEY_userKey",userKey);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Not cancelable, so the user cannot close it by tapping outside while the provider list
        // loads; both listeners dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading.....");
        pDialog.setCancelable(false);

        nc = new NetworkChecker(getApplicationContext());
        isInternetPresent = nc.isConnected();

        new UserDataLoader(this, userKey);
        new BannerLoader(this, userKey);

        // Three columns; setHasFixedSize tells the RecyclerView that adapter changes do not alter
        // its own size.
        mGrid = new GridLayoutManager(this, 3);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mGrid);

        // Providers load only when the device is online at startup; otherwise the grid stays empty
        // and only a toast is shown.
        if (isInternetPresent) {
            loadTicketProviders();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }

        // A tap at position p sends the provider code, name and required-fields string from the
        // parallel arrays at index p, together with the service extras, to
        // NewRequestTicketActivity0.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(NewRequestTicketActivity1.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent ticketForm = new Intent(NewRequestTicketActivity1.this, NewRequestTicketActivity0.class);
                ticketForm.putExtra("KEY_userKey", userKey);
                ticketForm.putExtra("KEY_serviceId", serviceId);
                ticketForm.putExtra("KEY_serviceName", serviceName);
                ticketForm.putExtra("KEY_providerId", providerCodes[position]);
                ticketForm.putExtra("KEY_providerName", operatorNames[position]);
                ticketForm.putExtra("KEY_reqFields",req_fields[position]);
                startActivity(ticketForm);
            }
        }));

    } // onCreate End

    /**
     * Load ticket providers.
     */
    private void loadTicketProviders() {
        // The map is serialized with toString as {KEY=value, ...} in hash order, then encrypted
        // and Base64-encoded into encrypted.
        Map<String, String> data = new HashMap<>();
        data.put("KEY_USERID", String.valueOf(userId));
        data.put("KEY_USERNAME", userName);
        data.put("KEY_USERLEVEL", String.valueOf(userLevel));
        data.put("KEY_SERVICE", String.valueOf(serviceId));

        try{
            Base64Crypto sec = new Base64Crypto();
            encrypted = Base64Crypto.encode(sec.encrypt(data.toString()));
        } catch (Exception e){
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
        }

        pDialog.show();

        // Posts to url + "/ticketProviders"; the reply must decrypt to JSON with an int success
        // field.
        Request strReq = new StringRequest(Request.Method.POST, url + "/ticketProviders", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {

                    //Decrypt response
                    Base64Crypto sec = new Base64Crypto();
                    String str = new String(sec.decrypt(response));
                    JSONObject jsonObject = new JSONObject(str);

                    int success = jsonObject.getInt("success");

                    // For success 1, each element of ticketProviders must have comCode, operator
                    // and req_fields strings; a missing key throws JSONException and ends in the
                    // catch block.
                    if (success == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ticketProviders");
                        providerCodes = new String[jsonArray.length()];
                        operatorNames = new String[jsonArray.length()];
                        req_fields = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject par = jsonArray.getJSONObject(i);
                            providerCodes[i] = par.getString("comCode");
                            operatorNames[i] = par.getString("operator");
                            req_fields[i] = par.getString("req_fields");

                            // The icon name is the operator in lower case with spaces removed, so
                            // "City Bus" becomes "citybus", and iconDownload then turns it into
                            // "citybus.png".
                            iconDownload(operatorNames[i].toLowerCase().replaceAll(" ", ""));

                            providers.add(new LogoItem(providerCodes[i],operatorNames[i]));
                        }
                        // The adapter is created after the loop, so it starts with every provider;
                        // the header text changes to the choose prompt only on this path.
                        providerAdapter = new BrandLogoAdapter(NewRequestTicketActivity1.this, providers);
                        recyclerView.setAdapter(providerAdapter);
                        providerAdapter.notifyDataSetChanged();
                        TextView lockTitle = (TextView)findViewById(R.id.lock_title);
                        lockTitle.setText("Choose Provider:");

                    } else if (success == 0) {
                        Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_SHORT).show();
                    } else if (success == 2) {
                        Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewRequestTicketActivity1.this, FakeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }  else if (success == 3) {
                        Toast.makeText(getApplicationContext(), " Ops! Your IP was blocked! ", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewRequestTicketActivity1.this, FakeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewRequestTicketActivity1.this,FakeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, and timeouts left after the retry, end here.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Three form fields are posted: userKey and deviceId as they are, and KEY_DATA
                // carrying the encrypted payload.
                Map<String, String> params = new HashMap<>();
                params.put("KEY_USERKEY",userKey);
                params.put("KEY_DEVICE", deviceId);
                params.put("KEY_DATA", encrypted);
                return params;
            }
            };

        // A new queue is made for each call, and the finished listener stops it once this request
        // completes, so its threads do not outlive the request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // The timeout is 120000 ms with one retry, and with multiplier 1.0 the retry gets 240000
        // ms, so the error listener may wait up to about six minutes.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                1,
                1.0f));
        requestQueue.add(strReq);

    }//loadTicketProviders End

}//class End
