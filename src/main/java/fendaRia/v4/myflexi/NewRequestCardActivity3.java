package fendaRia.v4.myflexi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The prepaid cards of one operator; its screen is not part of this code.
 */
public class NewRequestCardActivity3 extends AppCompatActivity {
}
