/*
 * Tests both distributor search screens against the stub server: one reached after sign-in and one
 * reached from the sign-in screen. searchCity waits for the city spinner to fill from the server,
 * which has two cities with Dhaka first. It then picks a city, clicks Search and checks the listed
 * distributor titles in order, plus the start of the first row's detail. Two more tests make the
 * city list fail, through an unreachable server or no network. They then expect Search to list
 * nothing and leave no dialog showing.
 */
package fendaRia.v4.myflexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Cities fill the spinner and Search lists the distributors of the chosen city, after login
 * (server from the session) and before it (server from the string ip).
 */
@RunWith(RobolectricTestRunner.class)
public class DistributorScreensTest {

    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();

    /**
     * The distributors are given in the order the list must show them, and their count is the
     * expected item count.
     */
    private void searchCity(Activity screen, int cityPosition, String city, String... distributors) throws Exception {
        Spinner cities = screen.findViewById(R.id.citySpinner);
        TestSupport.waitFor(() -> cities.getAdapter() != null);
        assertEquals(2, cities.getAdapter().getCount());
        assertEquals("Dhaka", cities.getAdapter().getItem(0));
        cities.setSelection(cityPosition);
        assertEquals(city, cities.getSelectedItem());

        TestSupport.clickButton(screen.getWindow().getDecorView(), "Search");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The item count can be right before rows are laid out, so the second wait makes sure the
        // last row has a view holder before titles are read.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == distributors.length);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(distributors.length - 1) != null);
        for (int i = 0; i < distributors.length; i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.distributor_title);
            assertEquals(distributors[i], title.getText().toString());
        }
        TextView detail = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.distributor_detail);
        // The length ", Bangladesh\n" is 13 characters, so for Sylhet (6) the first 19 characters
        // of the detail are compared.
        assertEquals(city + ", Bangladesh\n", detail.getText().toString().substring(0, city.length() + 13));
    }

    /** Search with no city in the spinner lists nothing and leaves no dialog over the screen. */
    private void searchWithoutCity(Activity screen) {
        TestSupport.clickButton(screen.getWindow().getDecorView(), "Search");
        // Idling the main looper runs any work posted by Search before the list and dialogs are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        Dialog shown = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created or the last one has been dismissed.
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void afterLoginSearchListsTheCitysDistributors() throws Exception {
        TestSupport.signIn();
        Activity screen = Robolectric.buildActivity(FindDistributorsActivity_Afer_Login.class,
                TestSupport.screen(FindDistributorsActivity_Afer_Login.class)).setup().get();
        searchCity(screen, 1, "Sylhet", "Nadia Telecom", "Sylhet Recharge Center");
    }

    @Test
    public void beforeLoginSearchUsesTheServerOfStringIp() throws Exception {
        SignInActivity launcher = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The before-login screen is built from the intent the sign-in screen actually starts, so
        // it gets whatever extras that button passes.
        TestSupport.clickButton(launcher.getWindow().getDecorView(), "Find Distributor");
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(FindDistributorsActivity_Before_Login.class, opened).setup().get();
        searchCity(screen, 0, "Dhaka", "Karim Traders", "Rahman Mobile Point");
    }

    @Test
    public void afterLoginSearchWhenTheCityListFailsDoesNothing() throws Exception {
        TestSupport.signIn();
        // Online, but nothing listens at the session's server, so the city list request fails.
        TestSupport.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("KEY_url", "http://127.0.0.1:1/sbs_andro").commit();
        Activity screen = Robolectric.buildActivity(FindDistributorsActivity_Afer_Login.class,
                TestSupport.screen(FindDistributorsActivity_Afer_Login.class)).setup().get();
        // The loading dialog shown while cities are fetched must close, which means the request
        // has failed, before Search is tried.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        searchWithoutCity(screen);
    }

    @Test
    public void beforeLoginSearchWhenOfflineAtStartDoesNothing() {
        // No active network info makes the screen start offline, so it never loads cities.
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        searchWithoutCity(Robolectric.buildActivity(FindDistributorsActivity_Before_Login.class).setup().get());
    }
}
