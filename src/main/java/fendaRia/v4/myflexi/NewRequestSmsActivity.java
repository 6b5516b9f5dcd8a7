/*
 * Shows a form for sending one SMS through a remote service, beside a second Reports tab, and
 * posts the validated request to the server. onCreate reads the saved session from the "MyPref"
 * preferences and the service id and name from the launching intent, builds the tabs and toolbar,
 * and attaches a watcher to each input. submitSms validates the three fields, checks connectivity
 * again and copies their text into fields that sendSmsRequest packs, encrypts and posts to url
 * plus "/sendmessege". The success code in the decrypted reply picks what follows: a fresh copy of
 * this form, a message only, or FakeActivity.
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

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The type New request sms activity.
 */
public class NewRequestSmsActivity extends AppCompatActivity {

    private DatabaseHelper db;
    /**
     * lock equal to 1 shows the locked icon in the toolbar; any other value, including the default
     * 0 when the preference is absent, shows the user icon. serviceId is 0 when the intent carries
     * no id.
     */
    private int userId, userLevel, serviceId, lock;
    /**
     * url is the server base read from preferences; sendSmsRequest appends the endpoint path to
     * it.
     */
    private String brand = "", userKey = "", deviceId = "", userName = "", serviceName = "", url = "";
    private TextInputLayout inputLayoutSender, inputLayoutNumber, inputLayoutSms;
    private EditText inputSender, inputNumber, inputSms;
    /**
     * Copies of the three inputs, taken in submitSms after validation and read by sendSmsRequest
     * to build the payload.
     */
    private String senderName, mobileNumber, smsText;
    private Button btnSubmit;
    private ProgressDialog pDialog;
    private NetworkChecker nc;
    private Boolean isInternetPresent = false;
    private Toolbar toolbar;
    /**
     * Base64 text of the encrypted payload; sendSmsRequest writes it and the request's getParams
     * reads it later, when Volley builds the body.
     */
    private String encrypted;


    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_request_sms_activity);

        db = new DatabaseHelper(this);

        // Session values stored under "MyPref"; a missing string key comes back null and a missing
        // int key comes back 0.
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        userId = prefs.getInt("KEY_id", 0);
        userName = prefs.getString("KEY_userName", null);
        userLevel = prefs.getInt("KEY_type", 0);
        deviceId = prefs.getString("KEY_deviceId", null);
        brand = prefs.getString("KEY_brand", null);
        url = prefs.getString("KEY_url", null);
        lock = prefs.getInt("KEY_lock", 0);

        Intent intent = getIntent();
        // userKey is forwarded to every screen this one opens and is sent with each request as
        // KEY_USERKEY.
        userKey = intent.getStringExtra("KEY_userKey");
        serviceId = intent.getIntExtra("KEY_serviceId",0);
        serviceName = intent.getStringExtra("KEY_serviceName");

        //Tab
        TabHost tabs = (TabHost) findViewById(R.id.tabHost);
        tabs.setup();

        // The first tab is tagged and labelled with the service name from the intent; the second
        // is fixed as Reports.
        TabHost.TabSpec spec = tabs.newTabSpec(serviceName);
        spec.setContent(R.id.tab1);
        spec.setIndicator(serviceName);
        tabs.addTab(spec);

        TabHost.TabSpec spec2 = tabs.newTabSpec("Reports");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator("Reports");
        tabs.addTab(spec2);

        //Custom Toolbar

        toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(brand);
        setSupportActionBar(toolbar);

        ImageView lockIcon = toolbar.findViewById(R.id.lock_state);
        // Only the value 1 selects the lock image.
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
                Intent intent = new Intent(NewRequestSmsActivity.this,SecondActivity.class);
                intent.putExtra("KEY_userKey",userKey);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Not cancelable, so the user cannot close it by tapping outside while a request runs; the
        // success and error listeners dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading.....");
        pDialog.setCancelable(false);

        nc = new NetworkChecker(getApplicationContext());
        // This is only the state at startup; submitSms checks again before sending.
        isInternetPresent = nc.isConnected();

        inputLayoutSender = findViewById(R.id.layout_sender);
        inputLayoutNumber = findViewById(R.id.layout_mobile);
        inputLayoutSms = findViewById(R.id.layout_message);
        inputSender = findViewById(R.id.txt_sender);
        inputNumber = findViewById(R.id.txt_mobile);
        inputSms = findViewById(R.id.txt_message);
        btnSubmit = findViewById(R.id.btn_submit);

        // Each field gets its own watcher bound to that field, so the watcher can pick its counter
        // and validator by view id.
        inputSender.addTextChangedListener(new SmsFieldWatcher(inputSender));
        inputNumber.addTextChangedListener(new SmsFieldWatcher(inputNumber));
        inputSms.addTextChangedListener(new SmsFieldWatcher(inputSms));

        inputSms.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the message keyboard clicks the submit button, so the same path runs as
                // a tap; true marks the action handled, and any other action returns false and
                // keeps default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSubmit.performClick();
                    return true;
                }
                return false;
            }
        });

        new UserDataLoader(this, userKey);
        new BannerLoader(this, userKey);

    }//OnCreate End

    /**
     * Cancel sms request.
     *
     * @param view the view
     */
    public void cancelSmsRequest(View view) {
        finish();
    }


    /**
     * Submit sms.
     *
     * @param view the view
     */
    public void submitSms(View view) {

        // Validators run in order and stop at the first failure, so only one field gets an error
        // and focus; with both sender and number empty, only the sender error is shown.
        if (!validateSender()) return;
        if (!validateMobile()) return;
        if (!validateMessage()) return;

        // Connectivity is checked again because it may have changed since onCreate.
        nc = new NetworkChecker(getApplicationContext());
        isInternetPresent = nc.isConnected();
        // Text is sent as typed; the validators trim only for their own check, so leading or
        // trailing spaces reach the server.
        senderName = inputSender.getText().toString();
        mobileNumber = inputNumber.getText().toString();
        smsText = inputSms.getText().toString();
        if (isInternetPresent) {
            sendSmsRequest();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }

    }//submitSms End

    /**
     * Send sms request.
     */
    private void sendSmsRequest() {

        // The map is serialized with toString into the form {KEY=value, ...} in hash order, and
        // that whole string is what gets encrypted.
        Map<String, String> data = new HashMap<>();
        data.put("KEY_USERNAME",userName);
        data.put("KEY_USERLEVEL",String.valueOf(userLevel));
        data.put("KEY_SERVICE", String.valueOf(serviceId));
        data.put("KEY_NUMBER", mobileNumber);
        data.put("KEY_SENDER", senderName);
        data.put("KEY_SMS", smsText);

        // Encryption errors are reported in a toast; the request below is built either way.
        try{
            Base64Crypto sec = new Base64Crypto();
            encrypted = Base64Crypto.encode(sec.encrypt(data.toString()));
        } catch (Exception e){
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
        }

        pDialog.show();

        // Posts to url + "/sendmessege"; the body is the form parameters from getParams, and the
        // reply must decrypt to a JSON object with an int success field.
        Request strReq = new StringRequest(Request.Method.POST, url + "/sendmessege", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response =====>>> "+response);
                // Dismissed before parsing, so the dialog closes on every reply, readable or not.
                pDialog.dismiss();
                try {

                    //Decrypt response
                    Base64Crypto sec = new Base64Crypto();
                    String str = new String(sec.decrypt(response));
                    JSONObject jsonObject = new JSONObject(str);

                    //Print decrypted value
                    System.out.println("decryptedTariffValue =====>>> " + str);

                    int success = jsonObject.getInt("success");
                    // For success 1 the server text (kept under the "error" key even here) is
                    // shown and this activity is started again with the same three extras, giving
                    // an empty form; finish removes the old copy.
                    if (success == 1) {
                        String message = jsonObject.getString("error");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewRequestSmsActivity.this, NewRequestSmsActivity.class);
                        intent.putExtra("KEY_userKey", userKey);
                        intent.putExtra("KEY_serviceId", serviceId);
                        intent.putExtra("KEY_serviceName", serviceName);
                        startActivity(intent);
                        finish();
                    } else if (success == 0) {
                        String message = jsonObject.getString("error");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else if (success == 2) {
                        Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewRequestSmsActivity.this, FakeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }  else if (success == 3) {
                        Toast.makeText(getApplicationContext(), " Ops! Your IP was blocked! ", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewRequestSmsActivity.this, FakeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                            Toast.makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(NewRequestSmsActivity.this,FakeActivity.class);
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

        // A new queue is created on every call and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // Each attempt may wait 120000 ms; one retry is allowed, and with multiplier 1.0 Volley
        // raises the retry timeout to 240000 ms, so up to about six minutes can pass before the
        // error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                1,
                1.0f));
        requestQueue.add(strReq);

    }//sendSmsRequest End

    // Validation
    private class SmsFieldWatcher implements TextWatcher {
        /**
         * The field this watcher is attached to; its id picks the branch in both callbacks.
         */
        private final View view;

        private SmsFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Updates the floating hint with a live character count; the sender field has no
            // counter. For a 12-character message the hint reads "Message", a run of spaces, then
            // "320/12".
            switch (view.getId()) {
                case R.id.txt_mobile:
                    inputLayoutNumber.setHint("Mobile Number                                  " + inputNumber.getText().toString().length());
                    break;
                case R.id.txt_message:
                    inputLayoutSms.setHint("Message                                             320/" + inputSms.getText().toString().length());
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {
            // Validates only the edited field after each change, so clearing a field shows its
            // error at once and moves focus to it.
            switch (view.getId()) {
                case R.id.txt_sender:
                    validateSender();
                    break;
                case R.id.txt_mobile:
                    validateMobile();
                    break;
                case R.id.txt_message:
                    validateMessage();
                    break;
            }
        }
    }

    /**
     * The trimmed sender must be non-blank; on success the error is cleared, otherwise the error
     * is set, focus moves here and false stops submitSms. The other two validators follow the same
     * pattern with their own layout and message.
     */
    private boolean validateSender() {
        String sender = inputSender.getText().toString().trim();
        if (isNonBlank(sender)) {
            inputLayoutSender.setErrorEnabled(false);
        } else {
            inputLayoutSender.setError("Enter valid Sender Name");
            focusView(inputSender);
            return false;
        }
        return true;
    }

    private boolean validateMobile() {
        String mobile = inputNumber.getText().toString().trim();
        if (isNonBlank(mobile)) {
            inputLayoutNumber.setErrorEnabled(false);
        } else {
            inputLayoutNumber.setError("Enter valid Mobile Number");
            focusView(inputNumber);
            return false;
        }
        return true;
    }

    private boolean validateMessage() {
        String message = inputSms.getText().toString().trim();
        if (isNonBlank(message)) {
            inputLayoutSms.setErrorEnabled(false);
        } else {
            inputLayoutSms.setError("Write your SMS");
            focusView(inputSms);
            return false;
        }
        return true;
    }

    private boolean isNonBlank(String str) {
        // False for null, empty, whitespace-only text and the literal "null"; for example "  "
        // trims to empty and fails, "null" fails, while " null " passes because the untrimmed
        // string is the one compared to "null".
        return str != null && !str.trim().isEmpty() && str.trim().length() > 0 && !str.equals("null");
    }

    private void focusView(View view) {
        // The keyboard is forced visible only when focus actually moved to the view.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


}//Class End
