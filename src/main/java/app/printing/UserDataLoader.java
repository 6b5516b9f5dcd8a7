/*
 * Fetches the signed-in user's balance and lock state as soon as it is constructed. The
 * constructor encrypts the username and posts it through Volley with the user key and device id.
 * handleResponse then decrypts the reply and either stores the values on success or opens
 * FakeActivity for a session-ending code. An error at any step only shows a toast with the
 * exception text.
 */
package app.printing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import fendaRia.v4.myflexi.FakeActivity;

/**
 * Loads the signed-in user's data from <KEY_url>/userData and stores the balance and lock state in
 * "MyPref" under KEY_balance and KEY_lock. Codes 2 and 3 end the session in FakeActivity.
 */
public class UserDataLoader {

    private final Activity activity;
    private final String userKey;
    private final SharedPreferences prefs;
    /**
     * Read by getParams when Volley builds the request body. If encryption fails, it keeps its
     * initial value and the request is still sent.
     */
    private String encryptedData = "";

    public UserDataLoader(Activity activity, String userKey) {
        this.activity = activity;
        this.userKey = userKey;
        this.prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        Map<String, String> data = new HashMap<>();
        // HashMap.toString renders the map as {KEY_USERNAME=value}, and that text is what gets
        // encrypted; a missing username gives {KEY_USERNAME=null}.
        data.put("KEY_USERNAME", prefs.getString("KEY_userName", null));
        try {
            encryptedData = Base64Crypto.encode(new Base64Crypto().encrypt(data.toString()));
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        // A missing KEY_url pref concatenates as the text null before /userData.
        StringRequest request = new StringRequest(Request.Method.POST, prefs.getString("KEY_url", null) + "/userData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(UserDataLoader.this.activity.getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("KEY_USERKEY", UserDataLoader.this.userKey);
                params.put("KEY_DEVICE", prefs.getString("KEY_deviceId", null));
                params.put("KEY_DATA", encryptedData);
                return params;
            }
        };
        // A 120 s timeout, one retry and a backoff of 1.0: the retry's timeout grows to 120000 +
        // 120000 × 1.0 = 240000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // Each loader creates and starts its own request queue.
        Volley.newRequestQueue(activity).add(request);
    }

    private void handleResponse(String response) {
        try {
            // The whole body is Base64 ciphertext and is decrypted before any JSON parsing, so a
            // plain-text reply fails here and ends in the catch.
            JSONObject json = new JSONObject(new String(new Base64Crypto().decrypt(response)));
            int success = json.getInt("success");
            if (success == 1) {
                // apply stores balance as text and lock as an int without waiting for the write;
                // success codes other than 1, 2 and 3 change nothing.
                prefs.edit()
                        .putString("KEY_balance", json.getString("balance"))
                        .putInt("KEY_lock", json.getInt("lock"))
                        .apply();
            } else if (success == 2 || success == 3) {
                Toast.makeText(activity.getApplicationContext(),
                        success == 2 ? " Time Out. " : " Ops! Your IP was blocked! ", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(activity, FakeActivity.class);
                // Clearing the task removes every screen below the new one, so back does not
                // return into the session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
