package fendaRia.v4.myflexi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sign-in stand-in and launcher: sign-in is not part of this code. "Sign In" records the one
 * session the stub server (stubs/server) knows in "MyPref", pointing at it through the string ip,
 * and opens SecondActivity with its user key; "Find Distributor" opens the before-login search.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
    }

    public void onClickSignIn(View view) {
        String server = "http://" + getString(R.string.ip);
        getSharedPreferences("MyPref", MODE_PRIVATE).edit()
                .putInt("KEY_id", 7)
                .putString("KEY_userName", "reseller1")
                .putInt("KEY_type", 2)
                .putString("KEY_deviceId", "stub-device-01")
                .putString("KEY_brand", "FlexiStub")
                .putString("KEY_url", server + "/sbs_andro")
                .putInt("KEY_lock", 0)
                .putString("domain", server)
                .putString("KEY_server_brand", "Flexi Stub")
                .putString("KEY_address", "12 Market Road")
                .putString("KEY_fullName", "Stub Reseller")
                .commit();
        Intent intent = new Intent(this, SecondActivity.class);
        intent.putExtra("KEY_userKey", "stub-session-key");
        startActivity(intent);
        finish();
    }

    public void onClickFindDistributor(View view) {
        startActivity(new Intent(this, FindDistributorsActivity_Before_Login.class));
    }
}
