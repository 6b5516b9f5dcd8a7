/*
 * Checks the ticket request screen and the notice list against the stub server and the app's local
 * database. The ticket tests start NewRequestTicketActivity0 with fixed service and provider
 * extras and fill in the form. They follow the submit through a confirm dialog and a passenger
 * dialog, whose fields depend on a services row written beforehand, and read the result back from
 * the server's recorded data. The notice tests write rows into the notices table, or none at all,
 * and check the rows shown, the empty message and that notifications are cleared.
 */
package fendaRia.v4.myflexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.printing.DatabaseHelper;

/**
 * The ticket request with its local service flags, and the stored notices.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketAndNoticeTest {

    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn();
    }

    /**
     * Only the provider id varies; as the test below shows, the value "no" makes the screen refuse
     * the request.
     */
    private NewRequestTicketActivity0 ticketScreen(String providerId) {
        Intent intent = TestSupport.screen(NewRequestTicketActivity0.class).putExtra("KEY_serviceId", 4)
                .putExtra("KEY_serviceName", "Ticket").putExtra("KEY_providerId", providerId)
                .putExtra("KEY_providerName", "Sky Air");
        return Robolectric.buildActivity(NewRequestTicketActivity0.class, intent).setup().get();
    }

    private static void click(Dialog dialog, int buttonId) {
        // Throws a NullPointerException if the id is not in the dialog's layout.
        dialog.findViewById(buttonId).performClick();
    }

    @Test
    public void ticketWithFlagsGoesThroughBothDialogsAndIsRecorded() throws Exception {
        // Service 4's flags are pin 1, nid 0 and sender 1, and the passenger dialog turns them
        // into visible, gone and visible fields, as checked further down.
        new DatabaseHelper(TestSupport.app()).getWritableDatabase().execSQL(
                "INSERT INTO services (service_id, pin, nid, sender, info) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"4", 1, 0, 1, "Air tickets"});
        NewRequestTicketActivity0 screen = ticketScreen("21");
        assertEquals("Provider Name: Sky Air", ((TextView) screen.findViewById(R.id.tv_e_flyInfo)).getText().toString());

        AutoCompleteTextView from = screen.findViewById(R.id.et_from);
        // Suggestions come from the server's airports once the list has arrived.
        TestSupport.waitFor(() -> {
            // The text is set again on every poll, so the field filters again once the airport
            // adapter has arrived.
            from.setText("Syl");
            return from.getAdapter() != null;
        });
        // The field's own filter may narrow the list further, so read whatever it shows now.
        ListAdapter suggestions = from.getAdapter();
        java.util.List<Object> shown = new java.util.ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            shown.add(suggestions.getItem(i));
        }
        // "Syl" keeps the Sylhet airport and drops the Dhaka one.
        assertTrue(shown.contains("Osmani Internati - Sylhet"));
        assertTrue(!shown.contains("Hazrat Shahjalal - Dhaka"));

        // The exact text of a suggestion is what the server is expected to record as the from
        // value.
        from.setText("Osmani Internati - Sylhet");
        ((EditText) screen.findViewById(R.id.input_to)).setText("Dhaka");
        ((EditText) screen.findViewById(R.id.input_fromdate)).setText("2027-01-10");
        ((EditText) screen.findViewById(R.id.et_date)).setText("2027-01-20");
        ((EditText) screen.findViewById(R.id.txt_whatsapp_no)).setText("01700000001");
        screen.findViewById(R.id.btn_ticket_req_submit).performClick();

        // The most recently shown dialog is the confirm dialog, which echoes the destination typed
        // above.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Dhaka", ((TextView) confirm.findViewById(R.id.tv_to)).getText().toString());
        // In this dialog the button with id cancel2 is labelled Next and moves on rather than
        // cancelling.
        assertEquals("Next", ((Button) confirm.findViewById(R.id.cancel2)).getText().toString());
        click(confirm, R.id.cancel2);

        // The passenger dialog uses the id cancel2 for its own button, which sends the request.
        Dialog passenger = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, passenger.findViewById(R.id.pinLayout).getVisibility());
        assertEquals(View.GONE, passenger.findViewById(R.id.nidLayout).getVisibility());
        assertEquals(View.VISIBLE, passenger.findViewById(R.id.senderLayout).getVisibility());
        ((EditText) passenger.findViewById(R.id.pin)).setText("4321");
        ((EditText) passenger.findViewById(R.id.sender_mobile)).setText("01800000002");
        click(passenger, R.id.cancel2);

        // The toast appears only after the server has answered, so the test waits while idling the
        // looper.
        TestSupport.waitFor(() -> "Ticket request received".equals(ShadowToast.getTextOfLatestToast()));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), home.getComponent().getClassName());
        // Index 0 is this test's request, because each test starts from a fresh copy of the server
        // data.
        JSONObject ticket = server.data()
                .getJSONArray("ticketRequests").getJSONObject(0);
        assertEquals("21", ticket.getString("provider"));
        assertEquals("Osmani Internati - Sylhet", ticket.getString("from"));
        // returnDate comes from et_date, while input_fromdate holds the fly date, as the error in
        // the next test shows.
        assertEquals("2027-01-20", ticket.getString("returnDate"));
        assertEquals("4321", ticket.getString("pin"));
        assertEquals("01800000002", ticket.getString("sender"));
        // The nid flag is 0, so its field stays hidden and nid is recorded as JSON null.
        assertTrue(ticket.isNull("nid"));
    }

    @Test
    public void emptyFieldsAndMissingProviderStopTheRequest() {
        NewRequestTicketActivity0 noProvider = ticketScreen("no");
        // Checked before any field, so the empty form still gives "No Provider.".
        noProvider.findViewById(R.id.btn_ticket_req_submit).performClick();
        assertEquals("No Provider.", ShadowToast.getTextOfLatestToast());

        NewRequestTicketActivity0 screen = ticketScreen("21");
        screen.findViewById(R.id.btn_ticket_req_submit).performClick();
        // With every field empty, the first error lands on the From city layout.
        assertEquals("Enter From City", ((TextInputLayout) screen.findViewById(R.id.input_layout_froms)).getError().toString());

        ((EditText) screen.findViewById(R.id.et_from)).setText("Dhaka");
        ((EditText) screen.findViewById(R.id.input_to)).setText("Sylhet");
        ((EditText) screen.findViewById(R.id.input_fromdate)).setText("");
        // With from and to filled but the fly date cleared, the check moves on to the fly date
        // layout.
        screen.findViewById(R.id.btn_ticket_req_submit).performClick();
        assertEquals("Enter Fly Date", ((TextInputLayout) screen.findViewById(R.id.input_layout_fromdate)).getError().toString());
    }

    @Test
    public void storedNoticesAreListedAndNotificationsCleared() throws Exception {
        NotificationManager notifications = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted beforehand, so that the check at the end shows the screen cancelling it.
        notifications.notify(1, new Notification());
        DatabaseHelper db = new DatabaseHelper(TestSupport.app());
        for (String[] notice : new String[][]{{"n1", "Maintenance", "10:00", "1", "Server down at night"},
                {"n2", "New rates", "11:00", "1", "Cheaper SMS"}}) {
            // Values bind in column order, and visibility "1" is stored for both rows.
            db.getWritableDatabase().execSQL("INSERT INTO notices (notice_id, title, time, visibility, details) VALUES (?, ?, ?, ?, ?)", notice);
        }
        AllNoticeActivity screen = Robolectric.buildActivity(AllNoticeActivity.class, TestSupport.screen(AllNoticeActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.noticeList);
        // Waits for the row holder as well as the count, because rows are laid out only after the
        // data has arrived, and the holder is null until then.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Position 1 is expected to show n2, the second notice inserted.
        assertEquals("New rates", ((TextView) second.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("11:00", ((TextView) second.findViewById(R.id.notice_time)).getText().toString());
        assertEquals("Cheaper SMS", ((TextView) second.findViewById(R.id.notice_details)).getText().toString());
        // No notification is left after the screen opens.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void noStoredNoticeSaysSo() throws Exception {
        AllNoticeActivity screen = Robolectric.buildActivity(AllNoticeActivity.class, TestSupport.screen(AllNoticeActivity.class)).setup().get();
        TestSupport.waitFor(() -> ShadowToast.showedToast("No Notice."));
        // With nothing stored, the adapter still exists with zero items; a null adapter would make
        // this line throw.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.noticeList)).getAdapter().getItemCount());
    }
}
