/*
 * Shows the first step of a card request for one service: it asks the server which countries or
 * operators offer that service and shows them as a three-column grid. onCreate reads the session
 * from shared preferences and the launching intent, builds two tabs and the toolbar, and calls
 * loadOpCountryList only if the network check passes. loadOpCountryList sends an encrypted POST,
 * decrypts the reply and fills either the country grid or the operator grid, calling ensureIcon
 * for each entry so a PNG icon is in the Downloads folder. A tap on a grid cell uses the parallel
 * id and name arrays filled by that reply to start the next activity.
 */
package fendaRia.v4.myflexi;

import app.printing.Base64Crypto;
import app.printing.UserDataLoader;
import app.printing.ProductAdapter;
import app.printing.PromoAdapter;
import app.printing.CountryItem;
import app.printing.OperatorItem;
import app.printing.DatabaseHelper;
import app.printing.NetworkChecker;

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

public class NewRequestCardActivity1 extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Built non-cancelable in onCreate before loadOpCountryList runs, because that method shows
     * it; each reply path dismisses it.
     */
    private ProgressDialog progressDialog ;
    private NetworkChecker networkChecker ;
    /**
     * Sampled once in onCreate; it is not refreshed later, so it only decides whether the first
     * load is attempted.
     */
    private Boolean isConnected = false;
    /**
     * url is the API root from preferences, with "/getCardCnt" appended for the request. baseUrl
     * is the icon folder on the saved domain. encryptedData holds the encrypted request payload
     * between loadOpCountryList and the moment Volley calls getParams.
     */
    private String url = "", userKey = "", deviceId = "", userName = "", brand = "", baseUrl = "", encryptedData="";
    private DatabaseHelper sessionHelper;
    /**
     * lockState comes from preferences and, when it equals 1, picks the other toolbar icon.
     */
    private int serviceId = 0, lockState = 0;
    private String serviceName = "", domain = "", countryId = "";
    /**
     * Parallel arrays indexed by grid position: entry x of each id array matches entry x of its
     * name array and item x of the adapter list, so a tap at position x reads both arrays at x.
     */
    private String[] countryIds,countryNames, operatorCodes,operatorNames;
    private RecyclerView countryRecycler;
    private GridLayoutManager countryLayoutManager;
    private ProductAdapter countryAdapter;
    /**
     * Raw list of CountryItem objects handed to ProductAdapter; items are only appended, in the
     * same order as countryIds.
     */
    private ArrayList countryItems;
    private RecyclerView operatorRecycler;
    private GridLayoutManager operatorLayoutManager;
    private PromoAdapter operatorAdapter;
    /**
     * Raw list of OperatorItem objects handed to PromoAdapter, in the same order as operatorCodes.
     */
    private ArrayList operatorItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427379);
        sessionHelper = new DatabaseHelper(this);
        countryItems = new ArrayList<>();
        operatorItems = new ArrayList<>();
        SharedPreferences myPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Missing preference keys give null here, except lockState, which falls back to 0, and
        // domain, which falls back to an empty string.
        userName = myPref.getString("KEY_userName", null);
        deviceId = myPref.getString("KEY_deviceId", null);
        brand = myPref.getString("KEY_brand", null);
        url = myPref.getString("KEY_url", null);
        lockState = myPref.getInt("KEY_lock", 0);
        domain = myPref.getString("domain","");
        // The domain must be read before this line, since baseUrl is the domain followed by a
        // fixed path resource and every icon download URL starts with it.
        baseUrl = domain + getResources().getString(2131755091);
        Intent intentdata = getIntent();
        // The service and country values come from the activity that started this one and are
        // passed on unchanged to the next screen.
        userKey = intentdata.getStringExtra("KEY_userKey");
        serviceId = intentdata.getIntExtra("KEY_serviceId", 0);
        serviceName = intentdata.getStringExtra("KEY_serviceName");
        countryId = intentdata.getStringExtra("KEY_countryId");
        TabHost host = findViewById(R.id.tabHost);
        host.setup();
        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec(serviceName);
        spec.setContent(R.id.tab1);
        spec.setIndicator(serviceName);
        host.addTab(spec);
        //Tab 2
        spec = host.newTabSpec("Reports");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Reports");
        host.addTab(spec);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(brand);
        setSupportActionBar(toolbar);
        ImageView imageView = toolbar.findViewById(R.id.fabClick);
        imageView.setImageResource((lockState == 1) ? 2131165546 : 2131165505);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(2131165418);
        // Up navigation does not pop the back stack; it starts SecondActivity in a fresh task,
        // clears the old one, and passes the user key so that screen keeps the session.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sIntent = new Intent(NewRequestCardActivity1.this, SecondActivity.class);
                sIntent.putExtra("KEY_userKey",userKey);
                sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(sIntent);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        networkChecker = new NetworkChecker(getApplicationContext());
        isConnected = networkChecker.isConnected();
        // Both loaders are built only for their side effects in their constructors; their
        // references are not kept.
        new UserDataLoader(this, userKey);
        new BannerLoader(this, userKey);
        // Each grid uses its own layout manager, since a RecyclerView cannot share one; both show
        // three columns and stay hidden until the reply picks one.
        countryLayoutManager = new GridLayoutManager(this, 3);
        countryRecycler = findViewById(R.id.countryList);
        countryRecycler.setHasFixedSize(true);
        countryRecycler.setLayoutManager(countryLayoutManager);
        operatorLayoutManager = new GridLayoutManager(this, 3);
        operatorRecycler = findViewById(R.id.operatorList);
        operatorRecycler.setHasFixedSize(true);
        operatorRecycler.setLayoutManager(operatorLayoutManager);
        // When offline no request is sent, the grids stay empty and only a toast appears;
        // reopening the screen is the only retry.
        if(isConnected)
            loadOpCountryList();
        else
            Toast.makeText(getApplicationContext(), "No Internet Connection.",
                    Toast.LENGTH_SHORT).show();
        // Taps are handled by a touch listener rather than by the adapter, so position maps
        // straight into countryIds and countryNames; choosing a country moves to
        // NewRequestCardActivity2 with that country.
        countryRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                    Intent cIntent = new Intent(NewRequestCardActivity1.this, NewRequestCardActivity2.class);
                    cIntent.putExtra("KEY_userKey",userKey);
                    cIntent.putExtra("KEY_serviceId",serviceId);
                    cIntent.putExtra("KEY_serviceName",serviceName);
                    cIntent.putExtra("KEY_countryId",countryIds[position]);
                    cIntent.putExtra("KEY_countryName",countryNames[position]);
                    startActivity(cIntent);
            }
        }));
        // Choosing an operator skips the country step and goes straight to NewRequestCardActivity3
        // with the operator code and name and an empty country name.
        operatorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent oIntent = new Intent(NewRequestCardActivity1.this, NewRequestCardActivity3.class);
                oIntent.putExtra("KEY_userKey",userKey);
                oIntent.putExtra("KEY_serviceId",serviceId);
                oIntent.putExtra("KEY_serviceName",serviceName);
                oIntent.putExtra("KEY_opId",operatorCodes[position]);
                oIntent.putExtra("KEY_opName",operatorNames[position]);
                oIntent.putExtra("KEY_countryName","");
                startActivity(oIntent);
            }
        }));
    }

    /**
     * Free space on external storage in megabytes: the product is computed in long and only the
     * division is in float, so large volumes do not overflow. Example: 250,000 free blocks of 4096
     * bytes give 1,024,000,000 bytes, and dividing by 1,048,576 gives about 976.6 MB.
     */
    private float getAvailableMb() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize, freeBlocks = 0;
        float remainMb = 0;
        blockSize = sf.getBlockSizeLong();
        freeBlocks = sf.getAvailableBlocksLong();
        remainMb = (freeBlocks * blockSize) / (1024.0f * 1024.0f);
        return remainMb;
    }

    /**
     * Makes sure an icon named after the entry exists under Downloads/brand, creating the folder
     * if needed. Callers pass the lowercased name with spaces removed, so "South Africa" becomes
     * "southafrica" and then "southafrica.png". An existing file is never downloaded again.
     */
    private void ensureIcon(String iconName) {
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + brand;
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The test looks for ".png" anywhere in the name, not only at the end, so names that
        // already carry the extension are left as they are.
        if(!iconName.contains(".png"))
            iconName = iconName + ".png";
        String filePath = folderPath + "/" + iconName;
        File file = new File(filePath);
        if (!file.exists()) {
            // Downloads start only when more than 1 MB is free; otherwise the user gets a toast
            // and the icon stays missing until a later load.
            if (getAvailableMb() > 1) {
                downloadIcon(folderPath,iconName);
            } else {
                Toast.makeText(getApplicationContext(), "Your Phone Memory Low", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Downloads run asynchronously, so ensureIcon returns at once and the grid can draw before the
     * icons arrive. The first attempt uses baseUrl; if it fails, the same relative path is tried
     * on a second host, and if that also fails, any partial file is deleted so the next ensureIcon
     * call retries instead of seeing a file that exists but is broken.
     */
    private void downloadIcon(String folderPath, String fileName) {
        String neoIcon = fileName;
        if(!neoIcon.contains(".png"))
            neoIcon = neoIcon + ".png";
        String neoUrl = baseUrl + neoIcon;
        String iconName = neoIcon;
        // A successful download needs no follow-up here, so both completion callbacks are empty.
        PRDownloader.download(neoUrl, folderPath, neoIcon).build().start(new OnDownloadListener() {
            @Override
            public void onError(Error error) {
                // first host failed, try the fallback host
                String remoteUrl = "https://files.example"+getResources().getString(2131755091);
                // The name with ".png" added is captured into iconName so the nested callbacks can
                // rebuild the same local path.
                PRDownloader.download(remoteUrl+iconName, folderPath, iconName).build().start(new OnDownloadListener() {
                    @Override
                    public void onError(Error error) {
                        // fallback failed too, remove the incomplete file
                        String previousFileUrl = remoteUrl+iconName;
                        String filePath = folderPath + "/" + iconName;
                        File file = new File(filePath);
                        boolean deleted = false;
                        if (file.exists()) {
                            deleted = file.delete();
                            if (deleted) {
                                System.out.println("iconUrl Delete=====>>>> " + previousFileUrl);
                            }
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
     * Builds the payload from the user name and service id, encrypts it, and POSTs it together
     * with the user key and device id. The reply is decrypted and its "success" field chooses what
     * to show. The payload is the map's toString text, for example {KEY_USERNAME=...,
     * KEY_SERVICE=...}, and the order of the two keys follows HashMap iteration.
     */
    private void loadOpCountryList() {
        Map params = new HashMap();
        params.put("KEY_USERNAME", userName);
        params.put("KEY_SERVICE", String.valueOf(serviceId));
        try {
            Base64Crypto base64Crypto = new Base64Crypto();
            byte[] encrypted = null;
            encrypted = base64Crypto.encrypt(params.toString());
            // encode the encrypted bytes as text for the request
            encryptedData = Base64Crypto.encode(encrypted);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Shown before the request is queued; the success, parse-failure and network-error paths
        // each dismiss it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "/getCardCnt",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                                //Decrypt the response from server
                                Base64Crypto base64Crypto = new Base64Crypto();
                                byte[] decrypted = null;
                                // The whole response body is expected to be encrypted text; if
                                // decryption or JSON parsing throws, the catch below dismisses the
                                // dialog and shows the exception text.
                                decrypted = base64Crypto.decrypt(response);
                                String responseData = new String(decrypted);

                            JSONObject jsonObject = new JSONObject(responseData);
                            int errorCode = jsonObject.getInt("success");
                            // Code 1 carries data, code 0 carries a message in "error", and codes
                            // 2, 3 and any other value send the user to FakeActivity in a cleared
                            // task, so back does not return here.
                            if (errorCode == 1) {
                                JSONArray jsonArray;
                                JSONObject jobObj;
                                jsonArray = jsonObject.getJSONArray("cList");
                                // several countries: let the user pick one, otherwise show the operators
                                if(jsonArray.length() > 1) {
                                    countryRecycler.setVisibility(View.VISIBLE);
                                    // The arrays are sized to the reply, and they are filled in
                                    // the same loop as the adapter list to keep positions aligned
                                    // for the tap handlers.
                                    countryIds = new String[jsonArray.length()];
                                    countryNames = new String[jsonArray.length()];
                                    for(int x=0; x< jsonArray.length(); x++){
                                        jobObj = jsonArray.getJSONObject(x);
                                        countryIds[x] = jobObj.getString("cntID");
                                        countryNames[x] = jobObj.getString("cname");
                                        // The icon name is derived from the display name in the
                                        // same way the adapters are expected to find it on disk.
                                        ensureIcon(countryNames[x].toLowerCase().replaceAll(" ",""));
                                        CountryItem countryItem = new CountryItem(countryIds[x], countryNames[x]);
                                        countryItems.add(countryItem);
                                    }
                                    countryAdapter = new ProductAdapter(NewRequestCardActivity1.this, countryItems);
                                    countryRecycler.setAdapter(countryAdapter);
                                    countryAdapter.notifyDataSetChanged();
                                    TextView tv = findViewById(R.id.opTitle);
                                    tv.setText("Choose Country:");
                                }else{
                                    operatorRecycler.setVisibility(View.VISIBLE);
                                    jsonArray = jsonObject.getJSONArray("opList");
                                    operatorCodes = new String[jsonArray.length()];
                                    operatorNames = new String[jsonArray.length()];
                                    for(int x=0; x< jsonArray.length(); x++){
                                        jobObj = jsonArray.getJSONObject(x);
                                        operatorCodes[x] = jobObj.getString("comCode");
                                        operatorNames[x] = jobObj.getString("oname");
                                        ensureIcon(operatorNames[x].toLowerCase().replaceAll(" ",""));
                                        OperatorItem operatorItem = new OperatorItem(operatorCodes[x], operatorNames[x]);
                                        operatorItems.add(operatorItem);
                                    }
                                    operatorAdapter = new PromoAdapter(NewRequestCardActivity1.this, operatorItems);
                                    operatorRecycler.setAdapter(operatorAdapter);
                                    operatorAdapter.notifyDataSetChanged();
                                    TextView tv = findViewById(R.id.opTitle);
                                    tv.setText("Choose Operator:");
                                }
                            } else if (errorCode == 0) {
                                String errorMsg = jsonObject.getString("error");
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            } else if (errorCode == 2) {
                                Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(NewRequestCardActivity1.this, FakeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (errorCode == 3) {
                                Toast.makeText(getApplicationContext(), " Ops! Your IP was blocked! ", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(NewRequestCardActivity1.this, FakeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(NewRequestCardActivity1.this, FakeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when it builds the form body, so the fields are read at send time;
            // encryptedData has been set by then because it is assigned before the request is
            // created.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("KEY_USERKEY", userKey);
                params.put("KEY_DEVICE", deviceId);
                params.put("KEY_DATA", encryptedData);
                return params;
            }
        };
        // Add the request to the RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // Each attempt may wait up to 120,000 ms, which is two minutes, and Volley's default retry
        // count and backoff multiplier apply on top of that.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
