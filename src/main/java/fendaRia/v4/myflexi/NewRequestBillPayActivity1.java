/*
 * Shows a grid of bill-pay providers for one service and opens the next request screen for the
 * provider the user taps. onCreate reads session values from shared preferences and the launching
 * intent, then builds the tabs, toolbar and grid, and calls loadBillProviders only if a network is
 * available. That method posts an encrypted request to apiUrl + "/billProviders". A successful
 * decrypted reply fills three parallel arrays and the services list shown by BrandLogoAdapter, and
 * caches each provider's icon in the Downloads folder. A tap reads the arrays at the tapped
 * position, so they must be filled by a successful response first.
 */
package fendaRia.v4.myflexi;

import app.printing.Base64Crypto;
import app.printing.BrandLogoAdapter;
import app.printing.DatabaseHelper;
import app.printing.LogoItem;
import app.printing.NetworkChecker;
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

public class NewRequestBillPayActivity1 extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * baseUrl is built in onCreate as domain plus the iconUrl string resource; downloadIcon
     * appends the icon file name to it.
     */
    private String baseUrl = "", domain;

    private String brand = "", balance ="";
    private String apiUrl = "", userName="", userKey="", deviceId="", encryptedData ="";

    private GridLayoutManager lLayout;

    private ProgressDialog progress;

    private RecyclerView brandlogogrid;
    private Boolean connected = false;
    private NetworkChecker network;
    private BrandLogoAdapter adapter;

    /**
     * lockStatus 1 selects the locked toolbar icon; user_id and type_id are sent inside the
     * encrypted request payload.
     */
    private int serviceId, lockStatus, user_id, type_id;
    private String serviceName = "";

    /**
     * Holds LogoItem entries appended in response order and is handed to BrandLogoAdapter, so its
     * indexes line up with comCode, operator and req_fields.
     */
    private ArrayList services;

    private DatabaseHelper db;

    /**
     * Parallel arrays with one slot per provider in the last successful response, indexed by grid
     * position.
     */
    private String[] comCode, operator, req_fields;

    /**
     * Multiplies block size by available blocks and divides by 1024*1024; for example 4096-byte
     * blocks times 512000 free blocks is 2097152000 bytes, which gives 2000 MB.
     */
    private float availableStorageMb()
    {
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        StatFs statFs = new StatFs(file.getPath());
        float freeBytes;
        freeBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        return freeBytes / (1024*1024);
    }
    /**
     * Makes sure Downloads/<brand> exists and adds ".png" to the name. It starts a download only
     * when the file is absent and more than 1 MB is free, so an icon that already exists is never
     * fetched again.
     */
    private void cacheIcon(String imgName){

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+brand;
        File folder = new File(path);
        if (!folder.exists()){//If there is no folder it will be created.
            folder.mkdirs();
        }

        // This checks contains rather than a suffix, so any name that already holds ".png"
        // anywhere is left unchanged; "citywater" becomes "citywater.png".
        if(!imgName.contains(".png")) imgName+=".png";

        String imgSaved = path+"/"+imgName;
        File f = new File(imgSaved);
        if(!f.exists()){
            float storage = availableStorageMb();
            // The threshold is in megabytes, as returned by availableStorageMb.
            if(storage>1) {
                downloadIcon(path, imgName);
            } else{
                Toast.makeText(getApplicationContext(),"Your Phone Memory Low", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Tries baseUrl first. On failure it tries a fixed host joined to the iconUrl resource, and if
     * that also fails it deletes any file left at the target path. The ".png" check repeats the
     * one in cacheIcon so direct callers get the same file name.
     */
    private void downloadIcon(final String path, final String imgName){

        final String fileName = imgName.contains(".png")? imgName : imgName+".png";

        // The download runs asynchronously, so cacheIcon and the response loop return before the
        // file is written and the grid may draw before the icons exist.
        PRDownloader.download(baseUrl+fileName, path, fileName).build().start(new OnDownloadListener() {

            @Override
            public void onError(Error error) {
                // Retry from the default icon host; if that fails too, remove the partial file
                final String iconUrl = "https://icons.example" + getResources().getString(R.string.iconUrl);
                PRDownloader.download(iconUrl+fileName, path, fileName).build().start(new OnDownloadListener() {

                    @Override
                    public void onError(Error error1) {
                        // This is the same path and name that both download attempts wrote to, so
                        // a partial file from either attempt is removed.
                        String imgPathName = path+"/"+fileName;
                        File deleteImg = new File(imgPathName);
                        if (deleteImg.exists()){
                            deleteImg.delete();
                            System.out.println("iconUrl Delete=====>>>> "+iconUrl+fileName);
                        }
                    }

                    @Override
                    public void onDownloadComplete() {
                    }
                });
            }

            @Override
            public void onDownloadComplete() {
            }
        });

    }

    /**
     * Encrypts the map's toString form, which looks like "{KEY_USERID=.., ...}" in HashMap order,
     * and Base64-encodes it into the encryptedData field, which getParams reads when the request
     * is sent. If encryption throws, a toast appears and the request is still queued with whatever
     * encryptedData already holds.
     */
    private void loadBillProviders() {

        final Map requestData = new HashMap();
        requestData.put("KEY_USERID", String.valueOf(user_id));
        requestData.put("KEY_USERNAME", userName);
        requestData.put("KEY_USERLEVEL", String.valueOf(type_id));
        requestData.put("KEY_SERVICE", String.valueOf(serviceId));
        try {
            Base64Crypto encodeBase64D = new Base64Crypto();
            byte[] dataEncoded = encodeBase64D.encrypt(requestData.toString());
            encryptedData = Base64Crypto.encode(dataEncoded);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT
            ).show();
        }

        // The dialog is not cancelable, so it is dismissed in the success path, the parse-failure
        // path and the error listener.
        progress.show();
        StringRequest providersRequest = new StringRequest(Request.Method.POST, apiUrl + "/billProviders",new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }
                private void handleResponse(String response) {

                    progress.dismiss();
                    try {
                        Base64Crypto base64demo = new Base64Crypto();
                        // The whole response body is decrypted before it is parsed as JSON.
                        String de = new String(base64demo.decrypt(response));

                        JSONObject jsonResponse = new JSONObject(de);

                        // Code 1 fills the grid, 0 only shows a toast, and 2, 3 or any other value
                        // shows a toast and restarts on FakeActivity with the task cleared.
                        int success = jsonResponse.getInt("success");
                        if (success == 1) {

                            JSONArray billPay = jsonResponse.getJSONArray("billPay");

                            // The arrays are recreated at the reply's length, while services keeps
                            // earlier entries and is only appended to.
                            comCode = new String[billPay.length()];
                            operator = new String[billPay.length()];
                            req_fields = new String[billPay.length()];

                            for (int i = 0; i < billPay.length(); i++) {

                                JSONObject jsonobject = billPay.getJSONObject(i);

                                comCode[i] = jsonobject.getString("comCode");
                                operator[i] = jsonobject.getString("operator");
                                req_fields[i] = jsonobject.getString("req_fields");
                                // Each icon name is the operator lowercased with spaces removed,
                                // for example "City Water" gives "citywater". Only the space
                                // character is removed, not other whitespace.
                                cacheIcon(operator[i].toLowerCase().replaceAll(" ",""));
                                services.add(new LogoItem(comCode[i],operator[i]));
                            }
                            // A new adapter is created over the shared services list on every
                            // successful reply.
                            adapter = new BrandLogoAdapter(NewRequestBillPayActivity1.this, services);
                            brandlogogrid.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            TextView textViewServiceName = (TextView) findViewById(R.id.text);
                            textViewServiceName.setText("Choose Provider:");
                        } else if (success == 0) {

                            Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_SHORT).show();

                        } else if (success == 2) {

                            Toast.makeText(getApplicationContext()," Time Out. ",Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(NewRequestBillPayActivity1.this, FakeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else if (success == 3) {

                            Toast.makeText(getApplicationContext()," Ops! Your IP was blocked! ",Toast.LENGTH_SHORT).show();

                            Intent i = new Intent(NewRequestBillPayActivity1.this, FakeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            Toast.makeText(getApplicationContext()," Time Out. ",Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(NewRequestBillPayActivity1.this, FakeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        // Reached on decryption failure, malformed JSON or a missing key such as
                        // "success" or "req_fields". An exception partway through the loop leaves
                        // the arrays partly filled.
                        progress.dismiss();
                        Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                    }
                }
            },
            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_SHORT).show();

                }
            }
        ) {

            // These are sent as form fields; KEY_DATA carries the encrypted user, level and
            // service values built above.
            @Override
            protected Map getParams() {

                Map params = new HashMap<>();
                params.put("KEY_USERKEY", userKey);
                params.put("KEY_DEVICE",deviceId);
                params.put("KEY_DATA", encryptedData);

                //returning parameter
                return params;
            }
        };
        // Each call makes its own queue, and the finished listener stops that queue once the
        // request completes, whether it succeeded or failed.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // The timeout is 120000 ms with one retry and a backoff multiplier of 1.0, so the second
        // attempt also waits 120 s, about 240 s in the worst case.
        providersRequest.setRetryPolicy( new DefaultRetryPolicy(120000, 1, 1.0f));
        requestQueue.add(providersRequest);
    }

    /**
     * The order matters. Preferences must be read before baseUrl is built and before
     * loadBillProviders uses them, and progress and the grid's layout manager must exist before
     * loadBillProviders runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_request_bill_pay_1);

        db = new DatabaseHelper(this);
        services = new ArrayList();

        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Missing string preferences come back as null and missing ints as 0.
        user_id = pref.getInt("KEY_id", 0);
        userName = pref.getString("KEY_userName", null);
        type_id = pref.getInt("KEY_type", 0);
        deviceId = pref.getString("KEY_deviceId", null);
        brand = pref.getString("KEY_brand", null);
        balance = pref.getString("KEY_balance", null);
        apiUrl = pref.getString("KEY_url", null);
        lockStatus = pref.getInt("KEY_lock", 0);
        domain = pref.getString("domain", "");
        // Icons are fetched from the stored domain plus the iconUrl resource.
        baseUrl = domain+getResources().getString(R.string.iconUrl);

        Intent intent = getIntent();
        userKey = intent.getStringExtra("KEY_userKey");
        serviceId = intent.getIntExtra("KEY_serviceId", 0);
        serviceName = intent.getStringExtra("KEY_serviceName");

        // setup must run before addTab. The first tab is named after the service, and the second
        // shows reports.
        TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        TabHost.TabSpec spec = tabHost.newTabSpec(serviceName);
        spec.setContent(R.id.layout_servicetab);
        spec.setIndicator(serviceName);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("Reports");
        spec.setContent(R.id.layout_reporttab);
        spec.setIndicator("Reports");
        tabHost.addTab(spec);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(brand);
        setSupportActionBar(toolbar);

        ImageView lock = (ImageView) toolbar.findViewById(R.id.lockImage);
        // Only the value 1 shows the locked icon; any other value shows the default one.
        if(lockStatus==1){
            lock.setImageResource(R.drawable.ic_lock_lock_24dp);
        }else{
            lock.setImageResource(R.drawable.ic_lock_24dp);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setLogo(R.drawable.back_white);
        // Back navigation clears the task and starts SecondActivity, passing along the same
        // userKey.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i= new Intent(NewRequestBillPayActivity1.this, SecondActivity.class);
                i.putExtra("KEY_userKey", userKey);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        progress = new ProgressDialog(this);
        progress.setMessage("Loading.....");
        progress.setCancelable(false);

        network = new NetworkChecker(getApplicationContext());
        // Connectivity is checked once here; nothing retries the load if the network returns
        // later.
        connected = network.isConnected();

        new UserDataLoader(this, userKey);
        new BannerLoader(this, userKey);

        // The grid uses three columns.
        lLayout = new GridLayoutManager(this, 3);
        brandlogogrid = (RecyclerView) findViewById(R.id.brandlogogridRecycler);
        brandlogogrid.setHasFixedSize(true);
        brandlogogrid.setLayoutManager(lLayout );

        if(connected){
            loadBillProviders();
        } else {
            Toast.makeText(getApplicationContext(),"No Internet Connection.", Toast.LENGTH_SHORT).show();
        }

        // The tapped position indexes the parallel arrays filled in the same loop that fed
        // services, so the provider id, name and required fields passed on match the tapped logo.
        brandlogogrid.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i= new Intent(NewRequestBillPayActivity1.this, NewRequestBillPayActivity0.class);
                i.putExtra("KEY_userKey", userKey);
                i.putExtra("KEY_serviceId", serviceId);
                i.putExtra("KEY_serviceName", serviceName);
                i.putExtra("KEY_providerId", comCode[position]);
                i.putExtra("KEY_providerName", operator[position]);
                i.putExtra("KEY_reqFields", req_fields[position]);
                startActivity(i);
            }
        }));
    }
}
