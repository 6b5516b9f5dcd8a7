/*
 * Tests Add Balance, the SMS request form and the user data loader against the stub server. Each
 * test signs in, builds a real screen with Robolectric, fills its fields and clicks a button.
 * Server replies arrive asynchronously, so the tests poll with TestSupport.waitFor before checking
 * what resulted. They then check three things: the latest toast, the next started activity and its
 * extras, and the JSON the stub server recorded through server.data().
 */
package fendaRia.v4.myflexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import app.printing.UserDataLoader;

/**
 * Against the stub server: Add Balance, SMS and the user data loader.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Each test gets its own stub server, and server.data() is its recorded state. The balance and
     * SMS assertions read that state, not the screen.
     */
    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Before
    public void setUp() throws Exception {
        // Every test starts signed in. The started intents are then expected to carry the session
        // key stub-session-key.
        TestSupport.signIn();
    }

    /**
     * setup() creates, starts and resumes the screen before the PIN is typed. The helper returns
     * right after the click without waiting, so each caller waits for the outcome it expects.
     */
    private AddBalanceActivity addBalance(String pin) {
        AddBalanceActivity screen = Robolectric.buildActivity(AddBalanceActivity.class,
                TestSupport.screen(AddBalanceActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.input_pin)).setText(pin);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void cardPinCreditsOnceThenIsRefused() throws Exception {
        // The same PIN is used twice. The first use credits 50.00 onto a starting balance of
        // 100.00, giving the 150.00 in the toast.
        AddBalanceActivity first = addBalance("111122223333");
        TestSupport.waitFor(() -> first.isFinishing());
        assertEquals("Balance 50.00 added. New balance 150.00", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("stub-session-key", home.getStringExtra("KEY_userKey"));

        AddBalanceActivity second = addBalance("111122223333");
        // The refused second attempt only shows a toast. It leaves the screen open, starts no
        // activity and leaves the stored balance at 150.00.
        TestSupport.waitFor(() -> "Invalid or used card PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals("150.00", server.data().getJSONArray("sessions").getJSONObject(0).getString("balance"));
    }

    @Test
    public void emptyPinIsRefusedAndFindDistributorOpensTheSearch() {
        // The empty PIN error is checked right after the click with no waiting, so the validation
        // runs on the spot.
        AddBalanceActivity screen = addBalance("");
        TextInputLayout pinLayout = screen.findViewById(R.id.input_layout_pin);
        assertEquals("Enter Card PIN", pinLayout.getError().toString());

        // TestSupport.clickButton finds the button by its visible text, starting from the screen's
        // decor view.
        TestSupport.clickButton(screen.getWindow().getDecorView(), "Find Distributor");
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(FindDistributorsActivity_Afer_Login.class.getName(), search.getComponent().getClassName());
        assertEquals("stub-session-key", search.getStringExtra("KEY_userKey"));
    }

    /**
     * The service id and name extras are set here. The test later expects them to be carried into
     * the fresh form the screen reopens.
     */
    private NewRequestSmsActivity smsScreen(String sender, String number, String message) {
        Intent intent = TestSupport.screen(NewRequestSmsActivity.class)
                .putExtra("KEY_serviceId", 1).putExtra("KEY_serviceName", "SMS");
        NewRequestSmsActivity screen = Robolectric.buildActivity(NewRequestSmsActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.txt_sender)).setText(sender);
        ((EditText) screen.findViewById(R.id.txt_mobile)).setText(number);
        ((EditText) screen.findViewById(R.id.txt_message)).setText(message);
        TestSupport.clickButton(screen.getWindow().getDecorView(), "Send");
        return screen;
    }

    @Test
    public void smsIsSentAndTheFormOpensFresh() throws Exception {
        // The message has a comma, spaces and an equals sign. The server must store it unchanged,
        // so the text reaches it intact.
        NewRequestSmsActivity screen = smsScreen("Shop", "01712345678", "Hello, see you = soon");
        TestSupport.waitFor(() -> screen.isFinishing());
        assertEquals("SMS request sent to 01712345678", ShadowToast.getTextOfLatestToast());
        Intent fresh = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewRequestSmsActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals(1, fresh.getIntExtra("KEY_serviceId", 0));
        assertEquals("SMS", fresh.getStringExtra("KEY_serviceName"));

        JSONObject sms = server.data().getJSONArray("smsRequests").getJSONObject(0);
        assertEquals("Shop", sms.getString("sender"));
        assertEquals("01712345678", sms.getString("number"));
        assertEquals("Hello, see you = soon", sms.getString("message"));
        assertEquals("reseller1", sms.getString("user"));
    }

    @Test
    public void eachEmptySmsFieldStopsTheRequestWithItsMessage() throws Exception {
        // Each case blanks exactly one field, and layouts lists the matching error holder in the
        // same order. The second case uses a single space as the number, so whitespace alone is
        // refused too.
        String[][] cases = {{"", "0171", "Hi", "Enter valid Sender Name"}, {"Shop", " ", "Hi", "Enter valid Mobile Number"},
                {"Shop", "0171", "", "Write your SMS"}};
        int[] layouts = {R.id.layout_sender, R.id.layout_mobile, R.id.layout_message};
        for (int i = 0; i < cases.length; i++) {
            NewRequestSmsActivity screen = smsScreen(cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(cases[i][3], ((TextInputLayout) screen.findViewById(layouts[i])).getError().toString());
            assertFalse(screen.isFinishing());
            // Cancel finishes the screen, so each case starts on a newly built form.
            TestSupport.clickButton(screen.getWindow().getDecorView(), "Cancel");
            assertTrue(screen.isFinishing());
        }
        // None of the three refused forms reached the server.
        assertEquals(0, server.data().getJSONArray("smsRequests").length());
    }

    @Test
    public void userDataStoresBalanceAndLockAndAnUnknownSessionEnds() throws Exception {
        SharedPreferences prefs = TestSupport.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // KEY_lock is set to 1 first, so reading 0 afterwards proves the loader wrote it.
        prefs.edit().putInt("KEY_lock", 1).commit();
        SecondActivity host = Robolectric.buildActivity(SecondActivity.class, TestSupport.screen(SecondActivity.class)).setup().get();
        new UserDataLoader(host, "stub-session-key");
        // The loader works in the background, and KEY_balance appearing is the sign that its reply
        // has been stored.
        TestSupport.waitFor(() -> prefs.contains("KEY_balance"));
        assertEquals("100.00", prefs.getString("KEY_balance", null));
        assertEquals(0, prefs.getInt("KEY_lock", -1));

        // A session key the server does not know ends the session. The screen opens FakeActivity
        // and shows the toast text, with its surrounding spaces, exactly as compared.
        new UserDataLoader(host, "unknown-key");
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent ended = shadowOf(host).getNextStartedActivity();
        assertEquals(FakeActivity.class.getName(), ended.getComponent().getClassName());
        assertEquals(" Time Out. ", ShadowToast.getTextOfLatestToast());
    }
}
