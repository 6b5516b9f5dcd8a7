package fendaRia.v4.myflexi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The conversation of one complaint; its screen is not part of this code.
 */
public class ChatActivity extends AppCompatActivity {
}
