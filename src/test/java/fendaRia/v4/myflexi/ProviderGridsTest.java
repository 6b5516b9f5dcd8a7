/*
 * Opens each provider grid screen with a service id and name, waits for the grid to fill from the
 * stub server with the expected number of rows, then taps a row and checks which screen was
 * started and with which extras. setUp signs in before every test, and the rule gives each test
 * its own server and data. The bill pay and ticket tests also look into a folder under public
 * Downloads. That is where the screens are expected to save provider icons under their file names,
 * and the tests read it to see whether an icon was fetched or kept.
 */
package fendaRia.v4.myflexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import com.amulyakhare.textdrawable.TextDrawable;
import app.printing.BrandLogoAdapter;

/**
 * The bill pay, prepaid card and ticket provider grids fill from the server, fetch the icons it
 * has, and a tap opens the next screen with that row's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderGridsTest {

    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();
    /**
     * Folder the screens save fetched icons into, under public Downloads, read by the tests to see
     * what was downloaded or left alone.
     */
    private File iconDir;

    @Before
    public void setUp() throws Exception {
        // Goes through the launcher so the session it records is in place before any screen here
        // is opened.
        TestSupport.signIn();
        iconDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FlexiStub");
    }

    /**
     * Builds the screen and runs it through create, start and resume with the session key plus the
     * service id and name that the home menu passes.
     */
    private Activity open(Class<? extends Activity> screen, int serviceId, String serviceName) {
        Intent intent = TestSupport.screen(screen).putExtra("KEY_serviceId", serviceId).putExtra("KEY_serviceName", serviceName);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The rows arrive from the server through the main looper, so this waits until the adapter
     * exists and holds exactly rows items; any other count times out after ten seconds.
     */
    private RecyclerView filledGrid(Activity screen, int gridId, int rows) throws Exception {
        RecyclerView grid = screen.findViewById(gridId);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == rows);
        // The cast fails if the screen uses a layout manager other than GridLayoutManager, and the
        // assert requires three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        return grid;
    }

    /**
     * Taps the row and takes the one activity start it caused; a tap that starts nothing gives
     * null here and the next line throws.
     */
    private Intent tap(Activity screen, RecyclerView grid, int position, Class<?> next) {
        TestSupport.tapRow(grid, position);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), opened.getComponent().getClassName());
        // Every next screen must carry the session key forward.
        assertEquals("stub-session-key", opened.getStringExtra("KEY_userKey"));
        return opened;
    }

    private ImageView logo(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, and the cast needs
        // the grid's adapter to be BrandLogoAdapter.
        return ((BrandLogoAdapter.LogoHolder) grid.findViewHolderForAdapterPosition(position)).logoView;
    }

    @Test
    public void billPayGridFetchesIconsAndOpensTheProvider() throws Exception {
        Activity screen = open(NewRequestBillPayActivity1.class, 3, "BillPay");
        RecyclerView grid = filledGrid(screen, R.id.brandlogogridRecycler, 2);
        assertEquals("Choose Provider:", ((TextView) screen.findViewById(R.id.text)).getText().toString());

        File icon = new File(iconDir, "citywater.png");
        // The expected size is the file in stubs/server, the folder ServerRule copies from, so the
        // wait ends only once the whole icon has been written.
        long size = new File("stubs/server/icons/citywater.png").length();
        TestSupport.waitFor(() -> icon.length() == size);
        // Rebinds the rows after the download so that row 0 binds again with the saved file in
        // place.
        grid.getAdapter().notifyDataSetChanged();
        // tapRow lays the grid out first, which creates the view holders logo reads below, and the
        // tap also starts the provider screen checked further down.
        TestSupport.tapRow(grid, 0);
        assertTrue(logo(grid, 0).getDrawable() instanceof BitmapDrawable);
        // Row 1 has no icon in the stub data, so it shows the letter badge instead of a bitmap.
        assertTrue(logo(grid, 1).getDrawable() instanceof TextDrawable);

        // Read directly rather than through tap, because the row was already tapped above and tap
        // would tap it a second time.
        Intent provider = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewRequestBillPayActivity0.class.getName(), provider.getComponent().getClassName());
        assertEquals(3, provider.getIntExtra("KEY_serviceId", 0));
        assertEquals("BillPay", provider.getStringExtra("KEY_serviceName"));
        // Ids travel as strings in the extras, so "11" and not 11.
        assertEquals("11", provider.getStringExtra("KEY_providerId"));
        assertEquals("City Water", provider.getStringExtra("KEY_providerName"));
        assertEquals("account", provider.getStringExtra("KEY_reqFields"));
    }

    @Test
    public void cardServiceShowsOperatorsOrCountries() throws Exception {
        Activity single = open(NewRequestCardActivity1.class, 2, "Prepaid");
        // Service 2 has a single country in the stub data, so the screen lists its operators at
        // once, and a tap goes straight to NewRequestCardActivity3.
        RecyclerView operators = filledGrid(single, R.id.operatorList, 2);
        assertEquals("Choose Operator:", ((TextView) single.findViewById(R.id.opTitle)).getText().toString());
        Intent operator = tap(single, operators, 1, NewRequestCardActivity3.class);
        assertEquals("32", operator.getStringExtra("KEY_opId"));
        assertEquals("Robi Net", operator.getStringExtra("KEY_opName"));
        // With no country chosen, the country name is expected as an empty string rather than
        // null.
        assertEquals("", operator.getStringExtra("KEY_countryName"));

        Activity several = open(NewRequestCardActivity1.class, 5, "Intl Prepaid");
        // Service 5 has several countries, so the screen lists them first, and a tap goes to
        // NewRequestCardActivity2 to choose an operator.
        RecyclerView countries = filledGrid(several, R.id.countryList, 3);
        assertEquals("Choose Country:", ((TextView) several.findViewById(R.id.opTitle)).getText().toString());
        Intent country = tap(several, countries, 2, NewRequestCardActivity2.class);
        assertEquals(5, country.getIntExtra("KEY_serviceId", 0));
        assertEquals("975", country.getStringExtra("KEY_countryId"));
        assertEquals("Bhutan", country.getStringExtra("KEY_countryName"));
    }

    @Test
    public void ticketGridKeepsAnIconItHasAndOpensTheProvider() throws Exception {
        // An icon already saved is found under its own name and not fetched again.
        iconDir.mkdirs();
        // The file holds the bytes "kept" rather than an image, so a second fetch would replace
        // them with the server's icon and the check below would fail.
        File saved = new File(iconDir, "skyair.png");
        Files.write(saved.toPath(), "kept".getBytes());
        Activity screen = open(NewRequestTicketActivity1.class, 4, "Ticket");
        RecyclerView grid = filledGrid(screen, R.id.recyclerView, 2);
        assertEquals("Choose Provider:", ((TextView) screen.findViewById(R.id.lock_title)).getText().toString());
        // No event marks a fetch that never happens, so the test gives any download thread 300 ms,
        // then idles the main looper once; waitFor with a condition that is always true returns
        // after a single idle.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals("kept", new String(Files.readAllBytes(saved.toPath())));

        Intent provider = tap(screen, grid, 0, NewRequestTicketActivity0.class);
        assertEquals(4, provider.getIntExtra("KEY_serviceId", 0));
        assertEquals("21", provider.getStringExtra("KEY_providerId"));
        assertEquals("Sky Air", provider.getStringExtra("KEY_providerName"));
        assertEquals("passport", provider.getStringExtra("KEY_reqFields"));
    }
}
