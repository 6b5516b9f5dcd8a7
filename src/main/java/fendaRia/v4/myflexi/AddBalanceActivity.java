/*
 * Collects a card PIN, bundles it with the stored user id and name, encrypts that bundle through
 * Base64Crypto and posts it with the user key and device id to the balance_add endpoint, then
 * decrypts the reply and acts on its success code. onCreate must run first: it loads the session
 * values from preferences and the user key from the intent, wires the PIN field and submit button,
 * and takes one connectivity snapshot. That snapshot gates both the submit button and the
 * distributor button. The text watcher and the submit path share validatePin, so the same empty
 * check shows the error as the user types and also blocks sending.
 */
package fendaRia.v4.myflexi;

import app.printing.Base64Crypto;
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
import android.text.InputType;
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

public class AddBalanceActivity extends AppCompatActivity
{
    private Toolbar toolbar;

    private ProgressDialog progressDialog;

    //NetConnection
    private NetworkChecker networkChecker;
    /**
     * Only assigned in onCreate from a single connectivity check, so a connection lost or regained
     * afterwards does not change what the buttons do.
     */
    private Boolean internetAvailable = Boolean.FALSE;

    /**
     * encryptedData is written by sendAddBalance and read later by the request's getParams, so it
     * must be set before the request is queued.
     */
    private String brand, userName, userKey, deviceId, url, cardPin, encryptedData;

    private int lockStatus, userId, userType;

    private EditText pinField;
    private TextInputLayout pinInputLayout;
    private Button submitButton;

    {
        // Starts as an empty string rather than null; sendAddBalance overwrites it from the field
        // before each send.
        cardPin = "";
    }

    /**
     * The soft keyboard is forced visible only when the view accepts focus; if requestFocus fails,
     * the window's input mode is left as it was.
     */
    private void focusWithKeyboard(final View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Keeps the PIN field's error message in step with its text; the view is held only so its id
     * can be checked.
     */
    private class PinTextWatcher implements TextWatcher {

        private final View view;

        private PinTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Revalidates on every edit, so deleting the last digit shows the 'Enter Card PIN' error
         * again and pulls focus back to the field.
         */
        public void afterTextChanged(Editable editable) {
            int id = view.getId();
            if (id == R.id.input_pin) {
                validatePin();
            }
        }
    }

    private void sendAddBalance ()
    {
        // The PIN is read again here instead of being reused from validation, so it matches the
        // text at the moment of sending.
        cardPin = pinField.getText().toString();

        // The map's toString form, such as {KEY_USERID=5, KEY_USERNAME=..., KEY_CARDPIN=1234} in
        // whatever order HashMap iterates, is the plain text that gets encrypted.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("KEY_USERID", String.valueOf(userId));
        requestData.put("KEY_USERNAME", userName);
        requestData.put("KEY_CARDPIN",cardPin);

        //Encrypt Text
        try {
            byte[] encrypted = new Base64Crypto().encrypt(requestData.toString());
            encryptedData = Base64Crypto.encode(encrypted);
        } catch (Exception ex) {
            // After this toast the method carries on and sends anyway; encryptedData then keeps
            // its previous value, which is null if no encryption has succeeded yet.
            Toast.makeText(getApplicationContext(),
                    ex.toString(), Toast.LENGTH_LONG)
                    .show();
        }

        // The dialog cannot be cancelled, so it stays up until the response or error listener
        // dismisses it.
        progressDialog.show();

        // Posts to the base url from preferences plus /balance_add; the user key, device id and
        // encrypted payload are sent as form parameters supplied by getParams.
        Request addBalanceRequest = new StringRequest(
                Request.Method.POST,
                url + "/balance_add",
                new Response.Listener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String)response);
                    }
                    // Decrypts the body, parses it as JSON and branches on the integer success
                    // code. A code of 1 shows the server's message, returns to SecondActivity with
                    // the user key and finishes this screen. A code of 0 shows the message and
                    // stays here for another try. A code of 2, 3 or any other value shows a toast
                    // and starts FakeActivity in a cleared new task.
                    private void handleResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            //Decrypt Text
                            Base64Crypto crypto = new Base64Crypto();
                            byte[] decrypted =
                                    crypto.decrypt(response);
                            // No charset is passed, so the bytes are decoded with the platform
                            // default charset.
                            response = new String(decrypted);

                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("success");
                            if (success == 1) {
                                String error = jsonObject.getString("error");
                                Toast.makeText(getApplicationContext(),
                                        error, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(AddBalanceActivity.this, SecondActivity.class);
                                intent.putExtra("KEY_userKey", userKey);
                                startActivity(intent);
                                finish();
                            }else if (success == 0){
                                String error = jsonObject.getString("error");
                                Toast.makeText(getApplicationContext(),
                                        error, Toast.LENGTH_LONG).show();
                            }else if (success == 2){
                                Toast
                                        .makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(AddBalanceActivity.this, FakeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }else if (success == 3){
                                Toast
                                        .makeText(getApplicationContext(), " Ops! Your IP was blocked! ", Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(AddBalanceActivity.this, FakeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }else{
                                Toast
                                        .makeText(getApplicationContext(), " Time Out. ", Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(AddBalanceActivity.this, FakeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } catch (Exception ex) {
                            // Any decrypt or JSON failure ends here, including a missing success
                            // or error key; the dialog was already dismissed at the top, so this
                            // call only repeats that.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    ex.toString(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts end here, with the dialog closed and the
                        // user still on the form.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                error.toString(), Toast.LENGTH_LONG)
                                .show();
                    }
                }
        ) {
            @SuppressWarnings("unchecked")
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("KEY_USERKEY", userKey);
                params.put("KEY_DEVICE", deviceId);
                params.put("KEY_DATA", encryptedData);
                return params;
            }
        };
        // Volley's DefaultRetryPolicy adds timeout × multiplier on each retry. With one retry and
        // a multiplier of 1.0, the first attempt waits 120000 ms and the retry waits 240000 ms.
        final int TIMEOUT = 120000;
        // A new queue is built for each send and is stopped by the finished listener once this
        // request completes, so every tap runs its own short-lived queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        addBalanceRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, 1.0f));
        requestQueue.add(addBalanceRequest);

    }
    /**
     * Called from the submit button; nothing is sent while the field is empty.
     */
    private void attemptAddBalance() {
        if (!validatePin())
            return;

        sendAddBalance();
    }
    /**
     * Returns false only when the field is empty; any non-empty text passes and clears the error.
     */
    private boolean validatePin() {
        if (pinField.getText().toString().length() < 1) {
            pinInputLayout.setError("Enter Card PIN");
            focusWithKeyboard(pinField);
            return false;
        } else {
            pinInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Opens the distributor search and forwards the user key, but only when the connectivity check
     * in onCreate succeeded.
     */
    public void onClickBtnFindDistributor(View view) {
        if (internetAvailable) {
            Intent intent = new Intent(AddBalanceActivity.this, FindDistributorsActivity_Afer_Login.class);
            intent.putExtra("KEY_userKey", userKey);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_add_balance_list);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        // WIDGET PART
        TabHost tabHost = findViewById(R.id.simpleTabHost);
        tabHost.setup();

        // create tab1 and define its content and label
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("Add Balance");
        tabSpec1.setContent(R.id.AddBalance);
        tabSpec1.setIndicator("Add Balance");
        tabHost.addTab(tabSpec1);

        // create tab2 and define its content and label
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("Reports");
        tabSpec2.setContent(R.id.Reports);
        tabSpec2.setIndicator("Reports");
        tabHost.addTab(tabSpec2);

        // Missing preference keys fall back to 0 or null, so a userId of 0 or a null url reaches
        // sendAddBalance unchanged.
        SharedPreferences mypreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        userId = mypreferences.getInt("KEY_id", 0);
        userName = mypreferences.getString("KEY_userName", null);
        userType =  mypreferences.getInt("KEY_type", 0);
        deviceId = mypreferences.getString("KEY_deviceId", null);
        brand = mypreferences.getString("KEY_brand", null);
        url = mypreferences.getString("KEY_url", null);
        lockStatus = mypreferences.getInt("KEY_lock", 0);

        // The user key arrives as an intent extra rather than from preferences, and every
        // navigation from this screen passes it on.
        userKey = getIntent().getStringExtra("KEY_userKey");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(brand);
        setSupportActionBar(toolbar);

        ImageView appLock  = toolbar.findViewById(R.id.appLock);

        // A stored lock value of 1 shows the open-lock icon; any other value, including the
        // default 0, shows the closed one.
        if (lockStatus == 1) {
            appLock.setImageResource(R.drawable.ic_lock_open);
        }else {
            appLock.setImageResource(R.drawable.ic_lock_close);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // Back navigation starts SecondActivity in a cleared new task, with the user key, instead
        // of popping this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openNew = new Intent(AddBalanceActivity.this, SecondActivity.class);
                openNew.putExtra("KEY_userKey", userKey);
                openNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(openNew);
            }
        });

        networkChecker = new NetworkChecker(getApplicationContext());
        internetAvailable = networkChecker.isConnected();

        // Both loaders are built only for their construction effect; the instances are not kept.
        new UserDataLoader(this, userKey);
        new BannerLoader(this, userKey);

        pinInputLayout = this.findViewById(R.id.input_layout_pin);
        pinField = this.findViewById(R.id.input_pin);
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER);
        submitButton = this.findViewById(R.id.btn_submit);

        pinField.addTextChangedListener(new PinTextWatcher(pinField));

        // The keyboard's Done action goes through the submit button's click, so the connectivity
        // and PIN checks apply in the same way.
        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (internetAvailable){
                    attemptAddBalance();
                }else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
