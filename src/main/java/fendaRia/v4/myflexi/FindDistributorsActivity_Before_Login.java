/*
 * Lets a user who has not logged in pick a city and list its distributors, with no session data
 * involved. onCreate builds the server address from the "ip" string resource, sets up the toolbar
 * and list, and loads the cities only if the device is online at that moment. loadCities fills
 * citySpinner through a platform ArrayAdapter. onClickBtnSearch posts the chosen city and adds the
 * returned rows to items, which OrderAdapter shows. Response codes 2, 3 and unknown codes restart
 * at FakeActivity with a cleared task.
 */
package fendaRia.v4.myflexi;

import app.printing.OrderAdapter;
import app.printing.DistributorItem;
import app.printing.NetworkChecker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindDistributorsActivity_Before_Login extends androidx.appcompat.app.AppCompatActivity {
	
	
	private ProgressDialog progressDialog;
	private NetworkChecker networkChecker;
	private Spinner citySpinner;
	private String[]  cities;
	
	private String[] fullNames;
	private String[] mobiles;
	private String[] addresses;
	private String[] distributorCities;
	private String[] states;
	private String[] countries;
	private RecyclerView recyclerView;
	private OrderAdapter adapter;
	/**
	 * Shared by reference with OrderAdapter; rows change only through this list, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList items;
	/**
	 * Set once in onCreate from NetworkChecker and used only to decide whether to load the cities.
	 */
	private Boolean online = false;
	/**
	 * Filled on each search and read by that request's getParams when Volley builds the body.
	 */
	private String selectedCity = "";
	/**
	 * Overwritten in onCreate; every endpoint path is appended to it.
	 */
	private String baseUrl ="";
	private Toolbar toolbar;

	public FindDistributorsActivity_Before_Login() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finddistributors_before_login);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading.....");
		// Non-cancelable, so the dialog stays up while a request is in flight; every callback path
		// dismisses it.
		progressDialog.setCancelable(false);

				baseUrl = "http://"+getResources().getString(R.string.ip)+"/sbs_andro"; 

				toolbar = (Toolbar) findViewById(R.id.toolbar);
				toolbar.setTitle(getResources().getString(R.string.toolbar_title));

				setSupportActionBar(toolbar);
			

				networkChecker = new NetworkChecker(getApplicationContext());
				// Checked only once; when offline no cities load, and searches stop at the null
				// selection check.
				online = networkChecker.isConnected();
				
				citySpinner = (Spinner) findViewById(R.id.citySpinner);	
				
				items = new ArrayList<>();
				recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
				recyclerView.setHasFixedSize(true);
				LinearLayoutManager layoutManager = new LinearLayoutManager(FindDistributorsActivity_Before_Login.this, LinearLayoutManager.VERTICAL, false);
				recyclerView.setLayoutManager(layoutManager);
				adapter = new OrderAdapter(FindDistributorsActivity_Before_Login.this, items, recyclerView);
				recyclerView.setAdapter(adapter);
				
				
				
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

		// The raw listener's onResponse(Object) casts and forwards to the String overload, since
		// StringRequest hands over the body as a String.
		Request strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						onResponse((String) response);
					}

					public void onResponse(String response) {
						// Closing the dialog first covers every branch; the dismiss in the catch
						// block then has no effect.
						progressDialog.dismiss();
						try {
							JSONObject json = new JSONObject(response);
							
							
							
							// 1 builds the spinner list, 0 shows the server's "error" text, and
							// any other value shows a toast and moves to FakeActivity, clearing
							// the task. A missing "success" key throws into the catch.
							int success = json.getInt("success");
							if (success == 1) {
								
								JSONArray message = json.getJSONArray("result");
								// An empty "result" array leaves the spinner with zero items, so
								// later searches return early.
								cities = new String[message.length()];
								
								for (int i = 0; i < message.length(); i++) {
									
									JSONObject json1 = message.getJSONObject(i);
									cities[i] = json1.getString("city");
							}
								
								// simple_spinner_item draws the closed spinner and
								// simple_spinner_dropdown_item draws the open list.
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(FindDistributorsActivity_Before_Login.this,
								        android.R.layout.simple_spinner_item, cities);
							    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							    citySpinner.setAdapter(adapter);
								
							}
							else if(success == 0) {
								String error_message = json.getString("error");
								 Toast toast = Toast.makeText(getApplicationContext(),error_message, Toast.LENGTH_LONG);
	                             toast.show();
                          }
							else if(success ==2){
                                Toast  toast = Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Before_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
                            else if(success ==3){
                                Toast  toast = Toast.makeText(getApplicationContext()," Ops! Your IP was blocked! ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Before_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
							else {
								Toast  toast = Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Before_Login.this,FakeActivity.class);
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

			// Empty body: the city list is requested without any parameters.
			return params;

			}

		};

// Adding request to request queue
		
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		// Each call creates its own queue and stops it after its single request finishes.
		requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

		// 120000 ms initial timeout and one retry; Volley raises the retry timeout by the 1.0
		// multiplier to 240000 ms.
		strReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0F));

		requestQueue.add(strReq);
		
		
	}

	

	public void onClickBtnSearch(View view) {
		
			// With no selection, for example when the cities never loaded, the method returns
			// before the dialog is shown.
			if (citySpinner.getSelectedItem() == null) {
				return;
			}
			// Cleared so rows from a previous city are not mixed with the new ones.
			items.clear();
			progressDialog.show();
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
							// Example: three rows in "result" give six arrays of length 3 and
							// three new list items; a row missing any field throws and shows the
							// exception text instead.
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
							
							items.add(new DistributorItem(fullNames[i], mobiles[i], addresses[i], distributorCities[i], states[i], countries[i]));
									
									
							}

							
							// A single refresh once all rows are added.
							adapter.notifyDataSetChanged();

							}

							else if(success == 0) {
								String error_message = json.getString("error");
								 Toast toast = Toast.makeText(getApplicationContext(),error_message, Toast.LENGTH_LONG);
			                     toast.show();
                              }
							else if(success ==2){
                                Toast  toast = Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Before_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
                            else if(success ==3){
                                Toast  toast = Toast.makeText(getApplicationContext()," Ops! Your IP was blocked! ", Toast.LENGTH_LONG);
								toast.show();
								Intent i = new Intent(FindDistributorsActivity_Before_Login.this,FakeActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								}
							else {
									Toast  toast = Toast.makeText(getApplicationContext()," Time Out. ", Toast.LENGTH_LONG);
									toast.show();
								Intent i = new Intent(FindDistributorsActivity_Before_Login.this,FakeActivity.class);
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

										// The chosen city is sent as the form field "KEY_CITY".
										params.put("KEY_CITY", selectedCity);
										return params;
						} 

													};

													// Adding request to request queue
													
					RequestQueue requestQueue = Volley.newRequestQueue(this);
					requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
					strReq.setRetryPolicy(new DefaultRetryPolicy(120000,1, 1.0F));
					requestQueue.add(strReq);

												

						}

				}
