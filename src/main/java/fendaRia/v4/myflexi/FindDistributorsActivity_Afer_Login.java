/*
 * Shows a tabbed screen where a logged-in user picks a city from a server-supplied list and then
 * sees the distributors in that city. onCreate reads the session from the "MyPref" shared
 * preferences and the "KEY_userKey" intent extra, then builds the toolbar, tabs and list. It calls
 * loadCities only if the device was online at that moment. loadCities fills citySpinner;
 * onClickBtnSearch later copies the spinner's choice into selectedCity and posts it, and the
 * returned rows go into items, which OrderAdapter renders. Both requests handle the "success" code
 * the same way, and codes 2, 3 and any unknown code replace the whole task with FakeActivity.
 */
package fendaRia.v4.myflexi;

import app.printing.CityAdapter;
import app.printing.UserDataLoader;
import app.printing.NetworkChecker;
import app.printing.OrderAdapter;
import app.printing.DistributorItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindDistributorsActivity_Afer_Login extends androidx.appcompat.app.AppCompatActivity {
	
	/**
	 * Session key taken from the launching intent; it is passed to the loaders and carried back to
	 * SecondActivity by the back arrow.
	 */
	private String userKey;
	
	private ProgressDialog progressDialog;
	private NetworkChecker networkChecker;
	private Spinner citySpinner;
	private String[]  cities;
	private String userName, deviceId, brand, baseUrl;
	/**
	 * lock comes from "KEY_lock"; only the value 1 shows the locked icon, so the default 0 shows
	 * the unlocked one.
	 */
	private int userId, userType, lock;
	/**
	 * Parallel arrays rebuilt on every successful search; index i in each array holds one field of
	 * the same distributor row.
	 */
	private String[] fullNames;
	private String[] mobiles;
	private String[] addresses;
	private String[] distributorCities;
	private String[] states;
	private String[] countries;
	private RecyclerView recyclerView;
	private OrderAdapter adapter;
	/**
	 * The same list instance is given to OrderAdapter, so the screen changes by mutating this list
	 * and then notifying the adapter, never by assigning a new list.
	 */
	private ArrayList items;
	private final String emptyText;
	/**
	 * Sampled once in onCreate and never refreshed; onClickBtnSearch relies on this cached value.
	 */
	private Boolean online;
	/**
	 * Written just before the search request is queued and read later by that request's getParams,
	 * which is why it is a field rather than a local.
	 */
	private String selectedCity;
	private Toolbar toolbar;

	public FindDistributorsActivity_Afer_Login() {
		
		emptyText = "";
		online = false;
		selectedCity = "";
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finddistributors);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading.....");
		// Not cancelable, so the dialog covers the screen until a response, an error or a parse
		// failure dismisses it.
		progressDialog.setCancelable(false);
		
		TabHost tHost = findViewById(R.id.tHost);
		
		tHost.setup();
	
		TabHost.TabSpec specs = tHost.newTabSpec("Distributor");
	
		specs.setContent(R.id.tab1);
		specs.setIndicator("Distributor");
		tHost.addTab(specs);

		specs = tHost.newTabSpec("Reports");
		specs.setContent(R.id.tab2);
		specs.setIndicator("Reports");
		tHost.addTab(specs);
		
		
		// Receving Data From Shared Prefferences

				SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

				// Missing preferences fall back to 0 for the int keys and null for the string
				// keys.
				userId = prefs.getInt("KEY_id", 0);

				userName = prefs.getString("KEY_userName", null);

				userType = prefs.getInt("KEY_type", 0);

				deviceId = prefs.getString("KEY_deviceId", null);

				brand = prefs.getString("KEY_brand", null);

				baseUrl = prefs.getString("KEY_url", null);
				
				lock = prefs.getInt("KEY_lock", 0);
				
				userKey = getIntent().getStringExtra("KEY_userKey");

				toolbar = findViewById(R.id.toolbar);
				toolbar.setTitle(brand);

				setSupportActionBar(toolbar);
				
				ImageView  lockIcon = (ImageView) toolbar.findViewById(R.id.lock_icon);
				if(lock==1){
					
					lockIcon.setImageResource(R.drawable.ic_lock);
					
				}else{
					
					lockIcon.setImageResource(R.drawable.ic_unlock);
				}
				
				

				
				// addding back button to the toolbar

				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_colored);
				
				// back button actions
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent goToSecondActivity = new Intent(FindDistributorsActivity_Afer_Login.this, SecondActivity.class);
						goToSecondActivity.putExtra("KEY_userKey",userKey);
						// CLEAR_TASK together with NEW_TASK drops every activity in the task, so
						// the back arrow starts a fresh SecondActivity instead of popping back.
						goToSecondActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(goToSecondActivity);
					}
				});
				
				networkChecker = new NetworkChecker(getApplicationContext());
				// Checked once here; a later loss or return of connectivity is not noticed by this
				// screen.
				online = networkChecker.isConnected();
				
				
				//LOADING USER DATA
				
				new UserDataLoader(this, userKey);
				
				//LOADING ADS
				
				new BannerLoader(this, userKey);
							
				
				citySpinner = (Spinner) findViewById(R.id.citySpinner);	
				
				
				
				items = new ArrayList<>();
				recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
				recyclerView.setHasFixedSize(true);
				LinearLayoutManager layoutManager = new LinearLayoutManager(FindDistributorsActivity_Afer_Login.this, LinearLayoutManager.VERTICAL, false);
				recyclerView.setLayoutManager(layoutManager);
				adapter = new OrderAdapter(FindDistributorsActivity_Afer_Login.this, items, recyclerView);
				recyclerView.setAdapter(adapter);
				
				
				
				// Offline, no city list is fetched, so the spinner stays empty and a later search
				// returns early on the null selection check.
				if (online) {
					
					loadCities();
				
				} else {
	                  Toast toast = Toast.makeText(getApplicationContext(),"No Internet Connection.", Toast.LENGTH_SHORT);
	                  toast.show();
	              }
				

	}
	
	
	private void loadCities() {
		
		// making fresh request and getting json
		progressDialog.show();
		String url = baseUrl+"/getDisCityList";

		// The raw Response.Listener receives Object, so onResponse(Object) casts and forwards to
		// the String overload; StringRequest delivers the body as a String.
		Request strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						onResponse((String) response);
					}

					public void onResponse(String response) {
						// Dismissed before parsing so the dialog closes on every outcome; the
						// second dismiss in the catch block then has no effect.
						progressDialog.dismiss();
						try {
							JSONObject json = new JSONObject(response);
							
							
							
							// 1 fills the spinner, 0 shows the server's "error" text, and 2, 3 or
							// any other value shows a toast and restarts at FakeActivity. A
							// missing "success" key throws and lands in the catch.
							int success = json.getInt("success");
							if (success == 1) {
								
								
								JSONArray message = json.getJSONArray("result");
								// Sized from the result array, so an empty "result" gives a
								// spinner with no entries.
								cities = new String[message.length()];
								
								
							
								for (int i = 0; i < message.length(); i++) {
									
									JSONObject json1 = message.getJSONObject(i);
									// A row without "city" throws JSONException, which abandons
									// the whole list and shows the exception text.
									cities[i] = json1.getString("city");
									
									
							}
							
								// Each successful load replaces the spinner's adapter with one
								// built on the fresh array.
								CityAdapter adapter_city = new CityAdapter(getApplicationContext(), cities);
								citySpinner.setAdapter(adapter_city);
							}
							else if(success == 0) {
								String error_message = json.getString("error");
								 Toast toast = Toast.makeText(getApplicationContext(),error_message, Toast.LENGTH_LONG);
	                             toast.show();
                          }
							else if(success ==2){
                                Toast  toast = Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_LONG);
								toast.show();
								// Clearing the task discards every activity in it, so back
								// navigation cannot return to this screen.
								Intent i = new Intent(FindDistributorsActivity_Afer_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
                            else if(success ==3){
                                Toast  toast = Toast.makeText(getApplicationContext()," Ops! Your IP was blocked! ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Afer_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
							else {
								Toast  toast = Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Afer_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
									}

								
						} catch (Exception e) {
							
							progressDialog.dismiss();
							Toast toast = Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG);
							toast.show();
								}
							 }

				}, new Response.ErrorListener() {
					

			@Override
				public void onErrorResponse(VolleyError error) {
					
					progressDialog.dismiss();
					Toast toast = Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG);
					toast.show();
					
				}
			}) {

			@Override
			protected Map<String, String> getParams() {
			// Posting parameters

			Map<String, String> params = new HashMap<String, String>();

			// No parameters are posted; the city request carries nothing about the user.
			return params;

			}

		};

// Adding request to request queue
		
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		// A new queue is created per call and stopped once its single request finishes, so no
		// queue threads outlive the request.
		requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

		// 120000 ms timeout with one retry; Volley grows the timeout by the 1.0 multiplier to
		// 240000 ms for the retry, so an unresponsive server can hold the dialog for about six
		// minutes.
		strReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0F));

		requestQueue.add(strReq);
		
		
	}

	

	public void onClickBtnSearch(View view) {
		
			// This is the connectivity state from onCreate, not from the moment of the click.
			if (online) {
		
			// With nothing selected, for example when the city list never loaded, neither the
			// dialog nor a request is started.
			if (citySpinner.getSelectedItem() == null) {
				return;
			}
			// Emptied so each search shows only the chosen city's rows instead of adding to the
			// previous ones.
			items.clear();
			progressDialog.show();
			// Stored in the field so that getParams, called later by Volley, posts this value.
			selectedCity = citySpinner.getSelectedItem().toString();

			// making fresh request and getting json
			String url = baseUrl+"/getDisDetails";

			Request strReq = new StringRequest(Request.Method.POST,
			url, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				onResponse((String) response);
			}

			public void onResponse(String response) {

					progressDialog.dismiss();
					try {
						
						JSONObject json = new JSONObject(response);

						int success = json.getInt("success");
						if (success == 1) {

							JSONArray message = json.getJSONArray("result");
							// Example: a "result" of 3 objects allocates six arrays of length 3
							// and adds 3 DistributorItem entries to items.
							fullNames = new String[message.length()];
							mobiles = new String[message.length()];
							addresses = new String[message.length()];
							distributorCities = new String[message.length()];
							states = new String[message.length()];
							countries = new String[message.length()];
							for (int i = 0; i < message.length(); i++) {

							JSONObject json1 = message.getJSONObject(i);
							fullNames[i] = json1.getString("fullname");
							mobiles[i] = json1.getString("mobile");
							addresses[i] = json1.getString("address");
							distributorCities[i] = json1.getString("city");
							states[i] = json1.getString("state");
							countries[i] = json1.getString("country");
							
							// Each item takes the six fields in the order they were read from row
							// i.
							items.add(new DistributorItem(fullNames[i], mobiles[i], addresses[i], distributorCities[i], states[i], countries[i]));
									
									
							}

							
							// One full refresh after the loop rather than one notification per
							// row.
							adapter.notifyDataSetChanged();

							}else if(success == 0) {
								String error_message = json.getString("error");
								 Toast toast = Toast.makeText(getApplicationContext(),error_message, Toast.LENGTH_LONG);
			                     toast.show();
                              }else if(success ==2){
                                Toast  toast = Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Afer_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
                            else if(success ==3){
                                Toast  toast = Toast.makeText(getApplicationContext()," Ops! Your IP was blocked! ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Afer_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
                            else {
									Toast  toast = Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_LONG);
									toast.show();
								Intent i = new Intent(FindDistributorsActivity_Afer_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
						} catch (Exception e) {
						
						progressDialog.dismiss();
						Toast toast = Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG);
						toast.show();
						}

					}

			}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

					progressDialog.dismiss();
					Toast toast = Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG);
					toast.show();

					}

					}) {

				@Override
						protected Map<String, String> getParams() {
																// Posting parameters
						Map<String, String> params = new HashMap<String, String>();

										// The server receives the chosen city under the form key
										// "KEY_CITY".
										params.put("KEY_CITY", selectedCity);
										return params;
						} 

													};

													// Adding request to request queue
													
					RequestQueue requestQueue = Volley.newRequestQueue(this);
					requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
					// Same timeout, retry and one-queue-per-request handling as in loadCities.
					strReq.setRetryPolicy(new DefaultRetryPolicy(120000,1, 1.0F));
					requestQueue.add(strReq);

												} else {
													// Toast message for no
													// Internet Connection

							Toast toast = Toast.makeText(getApplicationContext(),"No Internet Connection.", Toast.LENGTH_SHORT);
													    toast.show();
												 		 }

						}

				}
