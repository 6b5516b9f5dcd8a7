/*
 * Keeps the user key it was started with in a static field for the complaint list.
 */
package fendaRia.v4.myflexi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The complaint list; its screen is not part of this code. ComplainAdapter reads its user key.
 */
public class ComplainActivity extends AppCompatActivity {

    /**
     * Static and set in onCreate, so it holds the key of the last complaint screen created and is
     * null before any is created.
     */
    public static String userKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userKey = getIntent().getStringExtra("KEY_userKey");
    }
}
