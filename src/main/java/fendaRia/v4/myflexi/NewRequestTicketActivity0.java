/*
 * Lets a user request a flight ticket. The form takes an origin and a destination, each picked
 * from airport suggestions filtered on the device, plus a departure date, a return date and a
 * WhatsApp number, and sends them to the server for the chosen service and provider. onCreate
 * loads the user from shared preferences, the service and provider from the launching intent, and
 * per-service flags from the local database, then starts one request for the full airport list.
 * Submitting runs validateAndSubmit, which checks the provider and all five fields, copies the
 * form into fields and opens a confirmation dialog. If any flag is set, a second dialog collects
 * PIN, NID or sender before submitTicketRequest encrypts the form and posts it. The reply's
 * success code decides whether the user sees a message, returns to SecondActivity or is sent to
 * FakeActivity.
 */
package fendaRia.v4.myflexi;

import app.printing.Base64Crypto;
import app.printing.DatabaseHelper;
import app.printing.NetworkChecker;
import app.printing.UserDataLoader;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRequestTicketActivity0 extends AppCompatActivity  implements  AdapterView.OnItemSelectedListener {

    /**
     * Used as the toolbar title. It is read from shared preferences and is null when the key is
     * missing.
     */
    private String brand = "";
    private String balance = "";

    /**
     * Per-service flags read from the local database in onCreate. A value of 1 makes the confirm
     * dialog lead to the passenger dialog and shows the matching input there. They stay 0 when the
     * service has no row.
     */
    private int showPinField, showNidField, showSenderField;

    private NetworkChecker nw;
    /**
     * Read from shared preferences in onCreate, falling back to 0 when the key is absent.
     * user_name and user_type go into the encrypted ticket payload.
     */
    private int user_id, user_type;
    /**
     * user_key comes from the launching intent, not from preferences. It is sent outside the
     * encrypted payload with each ticket request and is passed back to SecondActivity on
     * navigation.
     */
    private String user_key = "", user_device_id = "", user_name = "";


    /**
     * baseUrl is the prefix for both endpoints, /ticketReq and /getAirportList.
     */
    private String service_name = "", baseUrl = "";
    /**
     * Both values come from the launching intent. The literal "no" marks a missing provider: the
     * provider label is then left unset and validateAndSubmit refuses to submit.
     */
    private String provider_id = "", provider_name = "";

    /**
     * These start empty and are filled only by the passenger dialog, for the fields its flags
     * enable. submitTicketRequest sends all three keys in every case.
     */
    private String nid = "", sender = "", pin = "";
    /**
     * lock comes from preferences and chooses the toolbar icon: 1 shows the locked image, and any
     * other value shows the unlocked one.
     */
    private int service_id, lock;

    /**
     * Snapshot of the form, taken by validateAndSubmit after validation passes. The confirm dialog
     * shows these values and submitTicketRequest sends them, so edits made after the snapshot only
     * count if the user submits again.
     */
    private String flyfrom = "",flyto = "",fromdate = "",returndate = "",whatsapp = "";
    /**
     * postData holds the encrypted, Base64-encoded payload that submitTicketRequest builds before
     * queueing the request. getParams reads it when Volley builds the request body.
     */
    private String serviceInfo = "", postData = "",finalresult = "";

    private final String tag = "";

    /**
     * Set once in onCreate from NetworkChecker. The submit button checks this stored value rather
     * than querying connectivity again.
     */
    private Boolean isOnline = false;
    private EditText whatsapp_editText;
    private EditText from_date,return_date;
    private TextInputLayout whatsApp_txtInput,from_city_txtInput,to_city_txtInput,fromdate_txtInput,returndate_txtInput;
    private Button btn_submitTicket;
    private AutoCompleteTextView from_city,to_city;
    /**
     * Stays null until getAirPortList receives success 1. Both city watchers skip suggestions
     * while it is null.
     */
    private JSONArray jsonArrayAirport;
    /**
     * Rebuilt on each qualifying keystroke by whichever city watcher fired. Its first entry is
     * always the placeholder.
     */
    private List airPortList = new ArrayList();


    private DatabaseHelper dbHelper;
    /**
     * One dialog is shared by the airport load and the ticket request. The user cannot dismiss it,
     * so each response and error callback dismisses it.
     */
    private ProgressDialog pDialog;


    private Toolbar toolbar;

    /**
     * Shared by both date pickers. Each call resets them to today, so a picker always opens on
     * today rather than on the date already in its field.
     */
    private int year1, month1, day1;
    private Calendar calendar1;
    private DatePickerDialog datePickerDialog1;
    /**
     * Zero-padded parts of the last picked date, written by whichever picker fired most recently.
     */
    private String year_final1,month_final1,date_final1;


    /**
     * Opens a date picker for the departure date, starting on today. The chosen date is written to
     * from_date as yyyy-MM-dd, the same format onCreate uses for the default.
     */
    public void showFlyDatePicker() {
        calendar1 = Calendar.getInstance();
        day1 = calendar1.get(Calendar.DAY_OF_MONTH);
        month1 = calendar1.get(Calendar.MONTH);
        year1 = calendar1.get(Calendar.YEAR);
        datePickerDialog1 = new DatePickerDialog(NewRequestTicketActivity0.this, R.style.Theme_AppCompat_Dialog, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                year_final1 = String.valueOf(year);
                // DatePicker months are zero-based, where 0 is January, so adding 1 gives the
                // calendar month.
                month_final1 = String.valueOf(month+1);
                date_final1 = String.valueOf(dayOfMonth);
                // Pads each part to two digits: month index 2 becomes "3" and then "03", day 7
                // becomes "07", so the field reads yyyy-03-07.
                if(month_final1.length()<2){month_final1 = "0"+month_final1;}
                if(date_final1.length()<2){date_final1 = "0"+date_final1;}
                from_date.setText(year_final1 + "-" + month_final1 + "-" + date_final1);

            }
        }, year1, month1, day1);
        datePickerDialog1.show();
    }

    /**
     * Works like showFlyDatePicker but writes the chosen date to return_date.
     */
    public void showReturnDatePicker() {
        calendar1 = Calendar.getInstance();
        day1 = calendar1.get(Calendar.DAY_OF_MONTH);
        month1 = calendar1.get(Calendar.MONTH);
        year1 = calendar1.get(Calendar.YEAR);
        datePickerDialog1 = new DatePickerDialog(NewRequestTicketActivity0.this, R.style.Theme_AppCompat_Dialog, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                year_final1 = String.valueOf(year);
                month_final1 = String.valueOf(month+1);
                date_final1 = String.valueOf(dayOfMonth);
                if(month_final1.length()<2){month_final1 = "0"+month_final1;}
                if(date_final1.length()<2){date_final1 = "0"+date_final1;}
                return_date.setText(year_final1 + "-" + month_final1 + "-" + date_final1);

            }
        }, year1, month1, day1);
        datePickerDialog1.show();
    }


    /**
     * Shortens a name for a suggestion entry by cutting it to the first 16 characters and then
     * dropping everything except letters, digits, spaces and hyphens. For "St. John's
     * International" the cut gives "St. John's Inter" and the filter gives "St Johns Inter", so a
     * result can be shorter than 16 characters.
     */
    private String  trim_name(String name)
    {
        String shortName;
        if(name.length()>16)
        {
            shortName = name.substring(0, 16);
        }
        else
        {
            shortName = name;
        }
        // The filter runs after the cut, so removed characters are not replaced by characters
        // further along the name.
        return shortName.replaceAll("[^A-Za-z0-9 -]","");
    }

    /**
     * Moves focus to the given field. Only if the field accepts focus does it ask for the soft
     * keyboard to stay visible for this window.
     */
    private void requestFocus(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Loads the user data and service context, builds the two tabs and the toolbar, wires each
     * field and button, starts the airport list request and fills both date fields with today. The
     * order matters: pDialog must exist before getAirPortList shows it, and baseUrl must be read
     * before that call builds its URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_layout_fly);

        dbHelper = new DatabaseHelper(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading.....");
        pDialog.setCancelable(false);

        nw = new NetworkChecker(getApplicationContext());
        isOnline = nw.isConnected();

        // Missing string keys come back as null. brand goes straight into the toolbar title and
        // baseUrl into the request URLs.
        SharedPreferences shd = getSharedPreferences("MyPref", MODE_PRIVATE);

        user_id = shd.getInt("KEY_id", 0 );
        user_name = shd.getString("KEY_userName",null);
        user_type = shd.getInt("KEY_type", 0 );
        user_device_id = shd.getString("KEY_deviceId",null);

        brand = shd.getString("KEY_brand",null);
        balance = shd.getString("KEY_balance",null);

        baseUrl = shd.getString("KEY_url",null);

        lock = shd.getInt("KEY_lock", 0 );

        // Extras missing from the intent come back as null, and service_id falls back to 0.
        Intent in = getIntent();

        user_key = in.getStringExtra("KEY_userKey");

        service_id = in.getIntExtra("KEY_serviceId",0);
        service_name = in.getStringExtra("KEY_serviceName");

        provider_id = in.getStringExtra("KEY_providerId");
        provider_name = in.getStringExtra("KEY_providerName");

        TabHost host = (TabHost) findViewById(R.id.tabhost);
        // setup() must run before addTab when the TabHost is looked up by id. The first tab,
        // labelled with the service name, holds the form; the second is labelled Reports.
        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec(service_name);
        spec.setContent(R.id.tab1);
        spec.setIndicator(service_name);
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec("Reports");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Reports");
        host.addTab(spec);




        //Tool Bar
        toolbar = findViewById(R.id.support_toolbar);
        toolbar.setTitle(brand);
        setSupportActionBar(toolbar);

        final ImageView imgLock = (ImageView) toolbar.findViewById(R.id.iv_toolbar_logo);

        if(lock == 1)
        {
            imgLock.setImageResource(R.drawable.ic_lock_tb);
        }
        else
        {
            imgLock.setImageResource(R.drawable.ic_unlock_inverse);
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);

        // Up navigation starts SecondActivity in a fresh task that replaces this one, and passes
        // the user key along, instead of simply finishing this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewRequestTicketActivity0.this, SecondActivity.class);
                i.putExtra("KEY_userKey",user_key);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });



        whatsApp_txtInput = (TextInputLayout) findViewById(R.id.input_layout_whatsapp);
        from_city_txtInput = (TextInputLayout) findViewById(R.id.input_layout_froms);
        to_city_txtInput = (TextInputLayout) findViewById(R.id.input_layout_to);
        fromdate_txtInput = (TextInputLayout) findViewById(R.id.input_layout_fromdate);
        returndate_txtInput = (TextInputLayout) findViewById(R.id.input_layout_returndate);

        from_city = (AutoCompleteTextView) findViewById(R.id.et_from);
        to_city = (AutoCompleteTextView) findViewById(R.id.input_to);
        from_date = (EditText) findViewById(R.id.input_fromdate);
        return_date = (EditText) findViewById(R.id.et_date);
        whatsapp_editText = (EditText) findViewById(R.id.txt_whatsapp_no);

        btn_submitTicket = (Button) findViewById(R.id.btn_ticket_req_submit);

        from_city.addTextChangedListener(new ViewTextWatcher(from_city));
        to_city.addTextChangedListener(new ViewTextWatcher(to_city));
        whatsapp_editText.addTextChangedListener(new ViewTextWatcher(whatsapp_editText));

        // Allows digits only, with no sign and no decimal point.
        whatsapp_editText.setKeyListener(DigitsKeyListener.getInstance(false, false));

        new UserDataLoader(this,user_key);

        new BannerLoader(this,user_key);

        // The request runs asynchronously. Until its reply arrives, typing in the city fields
        // produces no suggestions.
        getAirPortList("") ;

        // Columns are read by position: 0 is the PIN flag, 1 the NID flag, 2 the sender flag and 3
        // the service info. With several rows the last one wins. With no rows the flags stay 0 and
        // a toast warns, but the form remains usable.
        final Cursor cc = dbHelper.getServiceFlags(String.valueOf(service_id));
        if (cc.getCount() > 0) {
            while (cc.moveToNext()) {
                showPinField = cc.getInt(0);
                showNidField = cc.getInt(1);
                showSenderField = cc.getInt(2);
                serviceInfo = cc.getString(3);

            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Service Not Available.",
                    Toast.LENGTH_LONG).show();
        }
        cc.close();



        // The keyboard's Done action on the last field goes through the same click path as the
        // submit button.
        whatsapp_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btn_submitTicket.performClick();
                    return true;
                }
                return false;
            }
        });

        btn_submitTicket.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v)
            {
                // Uses the connectivity value captured in onCreate.
                if (isOnline) {
                    validateAndSubmit();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The provider label is shown only when both provider values differ from "no".
        if(!provider_id.equals("no") && !provider_name.equals("no"))
        {
            TextView tv = (TextView) findViewById(R.id.tv_e_flyInfo);
            tv.setText("Provider Name: " + provider_name);
        }

        // This is a second watcher on from_city, added after ViewTextWatcher, and it alone builds
        // the suggestion adapter.
        from_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // suggestions need the airport list from the server
                if(from_city.getText().toString().length()>2 && jsonArrayAirport != null)
                {

                    // Suggestions need at least three typed characters. Each qualifying keystroke
                    // rebuilds the list from scratch, so the adapter reflects the current text.
                    // Matching is a case-insensitive substring test on name, city or state, so
                    // "ond" matches any airport with "ond" in any of the three.
                    airPortList = new ArrayList();
                    // The placeholder sits at index 0, so the adapter is never empty even when
                    // nothing matches.
                    airPortList.add("-->> Chose <<--");
                    System.out.println("jsonArrayAirport.length() ====>>> "+jsonArrayAirport.length());
                    System.out.println("et_fly_from.getText().toString() ====>>> "+from_city.getText().toString());
                    try {
                        for (int i = 0; i < jsonArrayAirport.length(); i++) {

                            JSONObject jsonObjectAirPort = jsonArrayAirport.getJSONObject(i);

                            // Each element must carry name, city and state strings. A missing key
                            // makes getString throw JSONException, which the catch below prints,
                            // and the previous adapter stays in place.
                            if ((jsonObjectAirPort.getString("name").toLowerCase().contains(from_city.getText().toString().toLowerCase())) || (jsonObjectAirPort.getString("city").toLowerCase().contains(from_city.getText().toString().toLowerCase())) || (jsonObjectAirPort.getString("state").toLowerCase().contains(from_city.getText().toString().toLowerCase())))
                            {
                                System.out.println(jsonArrayAirport.getJSONObject(i).toString().toLowerCase());
                                // The entry text is the trimmed name and the trimmed state joined
                                // by " - "; city only takes part in matching. Whatever entry the
                                // user picks becomes the field text that validateAndSubmit later
                                // copies as the origin.
                                airPortList.add(trim_name(jsonObjectAirPort.getString("name")) + " - " + trim_name(jsonObjectAirPort.getString("state")));
                            }
                        }
                        System.out.println("airPortList ====>>> " + airPortList);
                        if (airPortList != null) {
                            // toArray with a sized String array produces the String[] the adapter
                            // needs. The list holds only the strings added above.
                            String[] airPortListString = (String[]) airPortList.toArray(new String[airPortList.size()]);
                            System.out.println("airPortListString ====>>> " + airPortListString.length);
                            // A new adapter replaces the previous one on every qualifying
                            // keystroke.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_layout_new, airPortListString);
                            from_city.setAdapter(adapter);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the from_city watcher for the destination field and sets its own adapter on
        // to_city.
        to_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // suggestions need the airport list from the server
                if(to_city.getText().toString().length()>2 && jsonArrayAirport != null)
                {

                    airPortList = new ArrayList();
                    airPortList.add("-->> Chose <<--");
                    System.out.println("jsonArrayAirport.length() ====>>> "+jsonArrayAirport.length());
                    System.out.println("et_fly_from.getText().toString() ====>>> "+to_city.getText().toString());
                    try {
                        for (int i = 0; i < jsonArrayAirport.length(); i++) {

                            JSONObject jsonObjectAirPort = jsonArrayAirport.getJSONObject(i);

                            if ((jsonObjectAirPort.getString("name").toLowerCase().contains(to_city.getText().toString().toLowerCase())) || (jsonObjectAirPort.getString("city").toLowerCase().contains(to_city.getText().toString().toLowerCase())) || (jsonObjectAirPort.getString("state").toLowerCase().contains(to_city.getText().toString().toLowerCase())))
                            {
                                System.out.println(jsonArrayAirport.getJSONObject(i).toString().toLowerCase());
                                airPortList.add(trim_name(jsonObjectAirPort.getString("name")) + " - " + trim_name(jsonObjectAirPort.getString("state")));


                            }
                        }
                        System.out.println("airPortList ====>>> " + airPortList);
                        if (airPortList != null) {
                            String[] airPortListString1 = (String[]) airPortList.toArray(new String[airPortList.size()]);
                            System.out.println("airPortListString ====>>> " + airPortListString1.length);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_layout_new, airPortListString1);
                            to_city.setAdapter(adapter);
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }




                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // The picker opens when the field gains focus, so tapping the field again while it still
        // has focus does not reopen it.
        from_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showFlyDatePicker();
                }
            }
        });

        return_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showReturnDatePicker();
                }
            }
        });


        // Both fields start at today, in the same yyyy-MM-dd format the pickers write.
        // SimpleDateFormat uses the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        fromdate = df.format(new Date());
        returndate = df.format(new Date());

        from_date.setText(fromdate);
        return_date.setText(returndate);




    }



    /**
     * Closes this screen and returns to whatever is below it in the back stack.
     */
    public void cancel_ticket_request(View v) {

        finish();

    }

    /**
     * Guards submission. The provider id must parse to at least 1, then the five fields are
     * checked in form order, stopping at the first empty one so focus lands there. Only after
     * every check passes are the values copied into the snapshot fields and the confirm dialog
     * opened.
     */
    public void validateAndSubmit()
    {
        int myProviderId;
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a missing extra ends
            // up as 0 as well. Zero and negative ids are rejected below.
            myProviderId = Integer.parseInt(provider_id);
        } catch (NumberFormatException e) {
            // a non-numeric id such as "no" means there is no provider
            myProviderId = 0;
        }
        if(myProviderId<1)
        {
            Toast.makeText(getApplicationContext(), "No Provider.",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (!validatefromcity()) {
                return;
            }
            if (!validatetocity()) {
                return;
            }
            if (!validatefromdate()) {
                return;
            }
            if (!validatereturndate()) {
                return;
            }
            if (!validatewhatsapp()) {
                return;
            }

            // Values are stored untrimmed. The trim in the validators only decides emptiness, so
            // leading and trailing spaces reach the server.
            flyfrom = from_city.getText().toString();
            flyto = to_city.getText().toString();
            fromdate = from_date.getText().toString();
            returndate = return_date.getText().toString();
            whatsapp = whatsapp_editText.getText().toString();
            showConfirmDialog();
        }

    }



    /**
     * When the text is empty or only whitespace, this shows an error on the layout and focuses the
     * field; otherwise it clears the error state. The other four validators follow the same
     * pattern for their own fields.
     */
    private boolean validatefromcity()
    {
        String txt_str = from_city.getText().toString().trim();

        if (txt_str.isEmpty())
        {

            from_city_txtInput.setError("Enter From City");
            requestFocus(from_city);

            return false;
        }else {
            from_city_txtInput.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatetocity()
    {
        String txt_str = to_city.getText().toString().trim();

        if (txt_str.isEmpty())
        {

            to_city_txtInput.setError("Enter Destination City");
            requestFocus(to_city);

            return false;
        }else {
            to_city_txtInput.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatefromdate()
    {
        String txt_str = from_date.getText().toString().trim();

        if (txt_str.isEmpty())
        {

            fromdate_txtInput.setError("Enter Fly Date");
            requestFocus(from_date);

            return false;
        }else {
            fromdate_txtInput.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatereturndate()
    {
        String txt_str = return_date.getText().toString().trim();

        if (txt_str.isEmpty())
        {

            returndate_txtInput.setError("Enter Return Date");
            requestFocus(return_date);

            return false;
        }else {
            returndate_txtInput.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Only emptiness is checked here. The digits-only key listener set in onCreate limits which
     * characters can be typed, not how many.
     */
    private boolean validatewhatsapp()
    {
        String txt_str = whatsapp_editText.getText().toString().trim();

        if (txt_str.isEmpty())
        {

            whatsApp_txtInput.setError("Enter WhatsApp Number");
            requestFocus(whatsapp_editText);

            return false;
        }else
        {
            whatsApp_txtInput.setErrorEnabled(false);
        }

        return true;
    }


    @Override
    public void onItemSelected(AdapterView <?> arg0, View arg1, int arg2,long arg3)
    {
    }

    @Override
    public void onNothingSelected(AdapterView <?> arg0) {

    }


    /**
     * onCreate creates one instance each for the two city fields and the WhatsApp field. Each
     * instance stores the view it was attached to.
     */
    private class ViewTextWatcher implements TextWatcher {

        private final View view;

        private ViewTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // no field is validated while typing
        }
    }

    /**
     * Builds the ticket payload from the snapshot fields, encrypts it and Base64-encodes it. It
     * then posts the result alongside the user key and device id and shows the shared progress
     * dialog until a reply or error arrives.
     */
    private void submitTicketRequest()
    {
        // pin, nid and sender are sent even when their flags are 0. In that case they hold ""
        // unless an earlier passenger dialog set them.
        Map params = new HashMap();
        params.put("KEY_USERNAME", user_name);
        params.put("KEY_USERLEVEL", String.valueOf(user_type));
        params.put("KEY_SERVICE", String.valueOf(service_id));
        params.put("KEY_PROVIDER", provider_id);
        params.put("KEY_FLY_FROM", flyfrom);
        params.put("KEY_FLY_TO", flyto);
        params.put("KEY_FROM_DATE", fromdate);
        params.put("KEY_RETURN_DATE", returndate);
        params.put("KEY_WHATS_APP", whatsapp);
        params.put("KEY_PIN", pin);
        params.put("KEY_NID", nid);
        params.put("KEY_SENDER", sender);

        try {
            Base64Crypto cr = new Base64Crypto();
            // The plaintext is HashMap.toString output in the {KEY=value, KEY=value} form. Entry
            // order follows the map's hashing, not the order of the put calls above.
            byte[] enCrMap = cr.encrypt(params.toString());
            postData = Base64Crypto.encode(enCrMap);

        } catch (Exception enc_e)
        {
            Toast.makeText(getApplicationContext(), enc_e.toString(), Toast.LENGTH_LONG).show();
        }

        pDialog.show();

        Request strReq = new StringRequest(Request.Method.POST,baseUrl + "/ticketReq",
                new Response.Listener <String>()
                {
                    @Override
                    public void onResponse(String response) {

                        pDialog.dismiss();

                        try
                        {
                            Base64Crypto cr = new Base64Crypto();
                            // Unlike the airport list, this reply is itself encrypted and is
                            // decrypted before being parsed as JSON. A failure in decrypting or
                            // parsing, or a missing success or error key, lands in the catch
                            // below, which shows the exception text.
                            String decoded = new String(cr.decrypt(response));

                            JSONObject resObj = new JSONObject(decoded);
                            // Success codes: 1 shows the server message and returns to
                            // SecondActivity, and 0 shows the message and leaves the form as it
                            // is. 2 or any unlisted value shows Time Out, and 3 reports a blocked
                            // IP; all three of these send the user to FakeActivity with the task
                            // cleared.
                            int ok = resObj.getInt("success");
                            if(ok == 1)
                            {
                                // Even on success, the message shown comes from the "error" key.
                                String err = resObj.getString("error");
                                Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(NewRequestTicketActivity0.this, SecondActivity.class);
                                intent.putExtra("KEY_userKey",user_key);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }
                            else if(ok == 0)
                            {
                                String err_msg = resObj.getString("error");
                                Toast.makeText(getApplicationContext(), err_msg, Toast.LENGTH_LONG).show();
                            }
                            else {
                                if(ok == 2)
                                {
                                    Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(NewRequestTicketActivity0.this, FakeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                else if(ok == 3)
                                {
                                    Toast.makeText(getApplicationContext(), " Ops! Your IP was blocked! ", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(NewRequestTicketActivity0.this, FakeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(NewRequestTicketActivity0.this, FakeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }

                        } catch (Exception e) {

                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), e.toString(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(),
                        Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the POST body, which happens after postData was set
            // above. The form-encoded body carries only these three keys.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("KEY_USERKEY", user_key);
                params.put("KEY_DEVICE", user_device_id);
                params.put("KEY_DATA", postData);

                return params;
            }

        };

        // A new queue is created per request, and the listener stops it once this single request
        // finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(NewRequestTicketActivity0.this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // Sets a 120-second timeout with one retry and a backoff multiplier of 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        requestQueue.add(strReq);


    }

    /**
     * Shows the snapshot values for review in a dialog that only its buttons can close. When any
     * passenger flag is 1, the confirm button reads Next and opens the passenger dialog; otherwise
     * it submits right away.
     */
    private void showConfirmDialog()
    {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_confirm_fly);
        dialog.setCancelable(false);
        dialog.show();

        TextView service_name_tv = (TextView) dialog.findViewById(R.id.servicename);
        TextView provider_name_tv = (TextView) dialog.findViewById(R.id.myProivderName);
        TextView from_city_tv = (TextView) dialog.findViewById(R.id.tv_from);
        TextView to_city_tv = (TextView) dialog.findViewById(R.id.tv_to);
        TextView fly_date_tv = (TextView) dialog.findViewById(R.id.tv_fly_date);
        TextView return_date_tv = (TextView) dialog.findViewById(R.id.tv_return_date);
        TextView whatsapp_tv = (TextView) dialog.findViewById(R.id.txt_whatsapp);
        // The confirm action is bound to the view with id cancel2 and the close action to the view
        // with id ok; showPassengerDialog uses the same pairing.
        Button ok_bt = (Button) dialog.findViewById(R.id.cancel2);
        Button cl_bt = (Button) dialog.findViewById(R.id.ok);

        service_name_tv.setText(service_name);
        provider_name_tv.setText(provider_name);
        from_city_tv.setText(flyfrom);
        to_city_tv.setText(flyto);
        fly_date_tv.setText(fromdate);
        return_date_tv.setText(returndate);
        whatsapp_tv.setText(whatsapp);

        if(showPinField == 1 || showNidField == 1 || showSenderField == 1)
        {
            ok_bt.setText("Next");
        }


        ok_bt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(showPinField == 1 || showNidField == 1 || showSenderField == 1)
                {
                    showPassengerDialog();
                }
                else
                {
                    submitTicketRequest();
                }



            }
        });

        // Closing keeps the form values and the snapshot, so the user can edit the form and submit
        // again.
        cl_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


    }

    /**
     * Asks for the extra passenger data that the service flags require and reveals only the rows
     * whose flag is 1. When sent, it stores what was typed and submits.
     */
    private void showPassengerDialog()
    {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_passenger_fly);
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout pin_ll = (LinearLayout) dialog.findViewById(R.id.pinLayout);
        LinearLayout nid_ll = (LinearLayout) dialog.findViewById(R.id.nidLayout);
        LinearLayout sender_ll = (LinearLayout) dialog.findViewById(R.id.senderLayout);

        final EditText pin_et = (EditText) dialog.findViewById(R.id.pin);
        final EditText nid_et = (EditText) dialog.findViewById(R.id.nid);
        final EditText sender_et = (EditText) dialog.findViewById(R.id.sender_mobile);

        Button send_bt = (Button) dialog.findViewById(R.id.cancel2);
        Button cl_bt = (Button) dialog.findViewById(R.id.ok);

        // PIN and NID accept digits only. The sender field keeps whatever input type the layout
        // gives it.
        pin_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        pin_et.setKeyListener(DigitsKeyListener.getInstance(false, false));

        nid_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        nid_et.setKeyListener(DigitsKeyListener.getInstance(false, false));

        pin_et.requestFocus();

        if(showPinField == 1)
        {
            pin_ll.setVisibility(View.VISIBLE);
        }
        if(showNidField == 1)
        {
            nid_ll.setVisibility(View.VISIBLE);
        }
        if(showSenderField == 1)
        {
            sender_ll.setVisibility(View.VISIBLE);
        }




        send_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Only enabled fields are read. Disabled ones keep their previous value, which is
                // "" until set.
                if(showPinField == 1)
                {
                    pin = pin_et.getText().toString();
                }
                if(showNidField == 1)
                {
                    nid = nid_et.getText().toString();
                }
                if(showSenderField == 1)
                {
                    sender = sender_et.getText().toString();
                }

                // The dialog is dismissed before submitting, so the progress dialog shown by
                // submitTicketRequest is the only dialog on screen.
                dialog.dismiss();
                submitTicketRequest();

            }
        });

        // Closing drops the ticket without sending it. The confirm dialog is already gone, so the
        // user starts again from the form's submit button.
        cl_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


    }

    /**
     * The full airport list is fetched once, and filtering happens locally in the city watchers.
     * The response is read as plain JSON, and any success value other than 1 leaves
     * jsonArrayAirport null, so suggestions stay off. The city argument goes out as KEY_CITY, and
     * onCreate passes "".
     */
    private void getAirPortList(final String city)
    {
        // Shown during onCreate, so it covers the form until the airport reply or an error
        // arrives.
        pDialog.show();

        Request strReq = new StringRequest(Request.Method.POST, baseUrl + "/getAirportList",
                new Response.Listener <String>() {
                    @Override
                    public void onResponse(String response) {

                        pDialog.dismiss();

                        try {

                            System.out.println("City response =====>>> " + response);
                            JSONObject resObj = new JSONObject(response);
                            // A reply that is not JSON or has no success key throws and is shown
                            // as a toast. Nothing calls this method again afterwards, so
                            // suggestions then stay off for the rest of this screen's life.
                            int ok = resObj.getInt("success");
                            if (ok == 1) {

                                jsonArrayAirport = resObj.getJSONArray("airportList");

                                System.out.println("City jsonArrayAirport =====>>> " + jsonArrayAirport);

                            }

                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(),
                        Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("KEY_CITY", city);


                return params;
            }

        };

        // Uses the same one-shot queue and retry policy as the ticket request.
        RequestQueue requestQueue = Volley.newRequestQueue(NewRequestTicketActivity0.this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        strReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        requestQueue.add(strReq);


    }




}
