/*
 * Lists the notices stored in the local database under a toolbar and two tabs, and cancels the
 * app's notifications when the screen opens. onCreate reads session values from preferences and
 * the user key from the intent. It then binds an adapter to an empty notice list and posts a task
 * to that list. The task reads the database cursor, copies each row's columns 1 to 5 into
 * per-column lists and arrays, builds one NoticeItem per row and notifies the adapter.
 */
package fendaRia.v4.myflexi;

import app.printing.DatabaseHelper;
import app.printing.NetworkChecker;
import app.printing.NoticeAdapter;
import app.printing.NoticeItem;
import app.printing.UserDataLoader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AllNoticeActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private String url;
    private String brand; // Brand
    private String deviceId;
    private String userName;
    private int userType;

    /**
     * Static, so each onCreate overwrites one value shared by all instances, and other classes can
     * read the key from the latest launch.
     */
    public static String userKey;
    private int lockStatus;

    private ProgressDialog progressDialog;

    //NetConnection
    private NetworkChecker networkChecker;
    private Boolean internetAvailable = Boolean.FALSE;

    // Notice list
    private ArrayList notices;
    private NoticeAdapter noticeAdapter;
    private RecyclerView noticeList;

    private DatabaseHelper noticeDatabase;

    // Column 1 of the notice cursor
    private String[] column1Array;
    /**
     * The five value lists grow together, one entry per cursor row, so index i in every list
     * describes the same notice.
     */
    private final List column1Values = new ArrayList<>();

    // Column 2 of the notice cursor
    private String[] column2Array;
    private final List column2Values = new ArrayList<>();

    // Column 3 of the notice cursor
    private String[] column3Array;
    private final List column3Values = new ArrayList<>();

    // Column 4 of the notice cursor
    private String[] column4Array;
    private final List column4Values = new ArrayList<>();

    // Column 5 of the notice cursor
    private String[] column5Array;
    private final List column5Values = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_all_notice_list);

        networkChecker = new NetworkChecker(getApplicationContext());
        // Get Connection status into a variable
        internetAvailable = networkChecker.isConnected();

        // Create an object from the DatabaseHelper class
        noticeDatabase = new DatabaseHelper(AllNoticeActivity.this);
        progressDialog = new ProgressDialog(AllNoticeActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        // WIDGET PART
        TabHost tabHost = findViewById(R.id.simpleTabHost);
        tabHost.setup();

        // create tab1 and define its content and label
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("All Notice");
        // The first tab's content is the container whose id is AddBalance.
        tabSpec1.setContent(R.id.AddBalance);
        tabSpec1.setIndicator("All Notice");
        tabHost.addTab(tabSpec1);

        // create tab2 and define its content and label
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("Reports");
        tabSpec2.setContent(R.id.Reports);
        tabSpec2.setIndicator("Reports");
        tabHost.addTab(tabSpec2);

        // Missing preference keys fall back to null or 0; a lock value of 1 picks the open-lock
        // icon, and anything else picks the closed one.
        SharedPreferences mypreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        brand = mypreferences.getString("KEY_brand", null);
        userName = mypreferences.getString("KEY_userName", null);
        userType =  mypreferences.getInt("KEY_type", 0);
        deviceId = mypreferences.getString("KEY_deviceId", null);
        url = mypreferences.getString("KEY_url", null);
        lockStatus = mypreferences.getInt("KEY_lock", 0);

        userKey = getIntent().getStringExtra("KEY_userKey");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(brand);
        setSupportActionBar(toolbar);

        ImageView appLock  = toolbar.findViewById(R.id.appLock);

        if (lockStatus == 1) {
            appLock.setImageResource(R.drawable.ic_lock_open);
        }else {
            appLock.setImageResource(R.drawable.ic_lock_close);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts SecondActivity in a cleared new task and forwards the
                // static user key.
                Intent openNew = new Intent(AllNoticeActivity.this, SecondActivity.class);
                openNew.putExtra("KEY_userKey", userKey);
                openNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(openNew);
            }
        });

        new UserDataLoader(this, userKey);

        notices = new ArrayList<>();
        noticeList = findViewById(R.id.noticeList);
        noticeList.setHasFixedSize(true);
        noticeList.setLayoutManager(new LinearLayoutManager(AllNoticeActivity.this, LinearLayoutManager.VERTICAL, false));

        noticeAdapter = new NoticeAdapter(AllNoticeActivity.this, notices, noticeList);
        noticeList.setAdapter(noticeAdapter);

        // post queues the read on the main thread to run once the list is attached, so the empty
        // screen appears first and the rows fill in afterwards.
        noticeList.post(new Runnable() {
            @Override
            public void run() {

                Cursor cursor = noticeDatabase.getNotices();

                // Only columns 1 to 5 are read, so column 0 of each row is skipped; an empty
                // cursor shows 'No Notice.' and leaves the list empty.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String nid = cursor.getString(1);
                        String ntitle = cursor.getString(2);
                        String ntime = cursor.getString(3);
                        String nvisibility = cursor.getString(4);
                        String ndetails = cursor.getString(5);

                        column1Values.add(nid);
                        column2Values.add(ntitle);
                        column3Values.add(ntime);
                        column4Values.add(nvisibility);
                        column5Values.add(ndetails);

                    }

                    // The arrays let the loop below index all five columns together; for example,
                    // three rows give five arrays of length 3 and three NoticeItems.
                    column1Array = (String[]) column1Values.toArray(new String[column1Values.size()]);
                    column2Array = (String[]) column2Values.toArray(new String[column2Values.size()]);
                    column3Array = (String[]) column3Values.toArray(new String[column3Values.size()]);
                    column4Array = (String[]) column4Values.toArray(new String[column4Values.size()]);
                    column5Array = (String[]) column5Values.toArray(new String[column5Values.size()]);

                    for (int i = 0; i < column1Array.length; i++) {
                        notices.add(new NoticeItem(
                                column1Array[i],
                                column2Array[i],
                                column3Array[i],
                                column4Array[i],
                                column5Array[i]
                        ));
                    }
                    noticeAdapter.notifyDataSetChanged();

                }else {
                    Toast.makeText(getApplicationContext(),
                            "No Notice.", Toast.LENGTH_LONG)
                            .show();
                }
                // The cursor is closed on both branches, after every row has been copied out.
                cursor.close();
            }
        });

        // Cancels every notification this app has posted, each time this screen is created.
        NotificationManagerCompat.from(this).cancelAll();
    }
}
