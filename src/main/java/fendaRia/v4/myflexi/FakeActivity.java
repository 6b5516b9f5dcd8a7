package fendaRia.v4.myflexi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Where the app sends the user when the server ends the session (codes 2 and 3).
 */
public class FakeActivity extends AppCompatActivity {
}
