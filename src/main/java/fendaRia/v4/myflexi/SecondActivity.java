/*
 * Builds the home screen's two menus and opens a screen for each tapped row. Each row's position
 * indexes a class array, so a row and its screen pair up only through their order. Every opened
 * screen receives the user key, and service screens also get their service id and label text.
 */
package fendaRia.v4.myflexi;

import app.printing.Label;
import app.printing.MainMenuAdapter;
import app.printing.ServiceMenuAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The home screen every screen returns to. Its menus open each screen with the user key, and the
 * service rows also with their service id and name.
 */
public class SecondActivity extends AppCompatActivity {

    /**
     * Order must match mainItems: position 0 opens AddBalanceActivity and position 1 opens
     * FindDistributorsActivity_Afer_Login. SERVICE_SCREENS likewise matches serviceItems, so
     * Notice at position 4 gets id 5.
     */
    private static final Class<?>[] MAIN_SCREENS = {AddBalanceActivity.class, FindDistributorsActivity_Afer_Login.class};
    // Service ids are the row position plus one: SMS 1, Prepaid 2, BillPay 3, Ticket 4.
    private static final Class<?>[] SERVICE_SCREENS = {NewRequestSmsActivity.class, NewRequestCardActivity1.class,
            NewRequestBillPayActivity1.class, NewRequestTicketActivity1.class, AllNoticeActivity.class};

    private String userKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        // Null when the starting intent carries no key; it is passed on as it is.
        userKey = getIntent().getStringExtra("KEY_userKey");

        // Literal labels: the menu adapters compare them by reference.
        final ArrayList<Label> mainItems = new ArrayList<>();
        mainItems.add(new Label("Add Balance"));
        mainItems.add(new Label("Find Distributor"));
        final ArrayList<Label> serviceItems = new ArrayList<>();
        serviceItems.add(new Label("SMS"));
        serviceItems.add(new Label("Prepaid"));
        serviceItems.add(new Label("BillPay"));
        serviceItems.add(new Label("Ticket"));
        serviceItems.add(new Label("Notice"));

        ListView mainMenu = findViewById(R.id.main_menu);
        mainMenu.setAdapter(new MainMenuAdapter(this, R.layout.item_menu, mainItems));
        mainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(screen(MAIN_SCREENS[position]));
            }
        });

        ListView serviceMenu = findViewById(R.id.service_menu);
        serviceMenu.setAdapter(new ServiceMenuAdapter(this, R.layout.item_menu, serviceItems));
        serviceMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping BillPay at position 2 opens NewRequestBillPayActivity1 with
                // KEY_serviceId 3 as an int extra and KEY_serviceName "BillPay".
                startActivity(screen(SERVICE_SCREENS[position])
                        .putExtra("KEY_serviceId", position + 1)
                        .putExtra("KEY_serviceName", serviceItems.get(position).getValue()));
            }
        });
    }

    private Intent screen(Class<?> screen) {
        // Every screen opened from this activity receives the user key through this one helper.
        return new Intent(this, screen).putExtra("KEY_userKey", userKey);
    }
}
