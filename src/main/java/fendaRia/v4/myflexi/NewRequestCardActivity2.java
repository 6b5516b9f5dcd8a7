package fendaRia.v4.myflexi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The operators of one prepaid card country; its screen is not part of this code.
 */
public class NewRequestCardActivity2 extends AppCompatActivity {
}
