package fendaRia.v4.myflexi;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The bill pay form of one provider; its screen is not part of this code.
 */
public class NewRequestBillPayActivity0 extends AppCompatActivity {
}
