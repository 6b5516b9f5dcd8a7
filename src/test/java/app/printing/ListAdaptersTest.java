/*
 * Robolectric tests that bind each list adapter into a laid-out RecyclerView, or call getView
 * directly, and then check the text, visibility, drawables, colors and started intents a row ends
 * up with. setUp gets the RecyclerView from TestSupport, takes its activity as the host and stores
 * the brand preference that the image adapters read. The row helper swaps in an adapter, lays the
 * list out and returns one row's view. Each test builds its own data, so tests share only the host
 * and the list.
 */
package app.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import com.amulyakhare.textdrawable.TextDrawable;
import fendaRia.v4.myflexi.ChatActivity;
import fendaRia.v4.myflexi.ComplainActivity;
import fendaRia.v4.myflexi.TestSupport;

/**
 * Complaints, contacts, orders, text rows, the image adapters' file-or-badge rule and the menu
 * adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    /**
     * The activity that owns the list; adapters are built on it, and its shadow records started
     * intents.
     */
    private Activity host;
    private RecyclerView list;

    @Before
    public void setUp() {
        list = TestSupport.listOnScreen();
        host = (Activity) list.getContext();
        // commit writes synchronously, so the brand is stored before any adapter reads it; the
        // image test names its folder after this value.
        host.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("KEY_brand", "FlexiStub").commit();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * only ask for positions that fit on screen.
     */
    private View row(RecyclerView.Adapter adapter, int position) {
        list.setAdapter(adapter);
        TestSupport.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void complaintRowsShowStatusAndATapOpensItsChat() {
        // Creating the activity first sets its static user key, which the complaint adapter reads
        // when a row is tapped.
        Robolectric.buildActivity(ComplainActivity.class, new Intent().putExtra("KEY_userKey", "stub-session-key")).setup();
        String[] statuses = {"Open", "Answered", "In Progress", "On Hold", "Close"};
        ArrayList<ComplainItem> complaints = new ArrayList<>();
        // Status n goes to row n-1 with id Cn, so row 2 holds status 3 and id C3.
        for (int status = 1; status <= 5; status++) {
            complaints.add(new ComplainItem("C" + status, "Recharge failed", "Number 0171", "2026-12-0" + status, status));
        }
        ComplainAdapter adapter = new ComplainAdapter(host, complaints, list);
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], text(row(adapter, i), R.id.complain_status));
        }
        row(adapter, 2).performClick();
        // The shadow returns the intent the tap started, which is then checked for its target
        // class and both extras.
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("stub-session-key", chat.getStringExtra("KEY_userKey"));
        assertEquals("C3", chat.getStringExtra("KEY_complainId"));
    }

    @Test
    public void contactRowsShowTheNumberAfterTheColonAndPlainLabelsAsTheyAre() {
        // Two labels that split at their colon, and one without a colon that shows as written.
        ContactAdapter adapter = new ContactAdapter(Arrays.asList(new ContactItem("WhatsApp:01711000001"),
                new ContactItem("imo:01811000002"), new ContactItem("Open 9 to 5")));
        assertEquals("01711000001", text(row(adapter, 0), R.id.contact_label));
        assertEquals("01811000002", text(row(adapter, 1), R.id.contact_label));
        View plain = row(adapter, 2);
        assertEquals("Open 9 to 5", text(plain, R.id.contact_label));
        // A label with no colon hides the row container.
        assertEquals(View.GONE, plain.findViewById(R.id.row_container).getVisibility());

        // the plain row's holder is not reused for a contact
        ArrayList<ContactItem> changing = new ArrayList<>(Arrays.asList(new ContactItem("Open 9 to 5")));
        ContactAdapter reused = new ContactAdapter(changing);
        row(reused, 0);
        // Position 0 changes from a plain label to one with a colon. After rebinding, its row must
        // show the container again, so binding has to set visibility both ways rather than only
        // hiding it.
        changing.set(0, new ContactItem("WhatsApp:01711000001"));
        reused.notifyDataSetChanged();
        TestSupport.layOut(list);
        View contact = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, contact.findViewById(R.id.row_container).getVisibility());
    }

    @Test
    public void orderRowsShowTheirStatusByCode() {
        ArrayList<OrderItem> orders = new ArrayList<>();
        // Codes 0, 4 and 5 land at rows 0, 1 and 2 and must read Pending, Complete and Cancel.
        for (int code : new int[]{0, 4, 5}) {
            orders.add(new OrderItem("Order " + code, "Card", "detail", code));
        }
        OrderListAdapter adapter = new OrderListAdapter(host, orders);
        assertEquals("Pending", text(row(adapter, 0), R.id.order_status_text));
        assertEquals("Complete", text(row(adapter, 1), R.id.order_status_text));
        View cancelled = row(adapter, 2);
        assertEquals("Cancel", text(cancelled, R.id.order_status_text));
        assertEquals("Order 5", text(cancelled, R.id.order_title_text));

        // TextListAdapter shows each Label's value as it is.
        TextListAdapter texts = new TextListAdapter(host, new ArrayList<>(Arrays.asList(new Label("first"), new Label("second"))));
        assertEquals("second", text(row(texts, 1), R.id.text_label));
    }

    @Test
    public void imageAdaptersShowTheSavedFileOrALetterBadge() throws Exception {
        // Icons are looked for in Downloads/<brand>, using the brand stored in setUp.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FlexiStub");
        folder.mkdirs();
        File icon = new File("stubs/server/icons/citywater.png");
        for (String name : new String[]{"citywater.png", "water-logo.png"}) {
            // Files.copy without options throws if the target already exists.
            Files.copy(icon.toPath(), new File(folder, name).toPath());
        }
        // the third name is shorter than the badge's three letters
        ArrayList<LogoItem> logos = new ArrayList<>(Arrays.asList(new LogoItem("1", "City Water"), new LogoItem("2", "Power Grid"),
                new LogoItem("3", "G P")));
        ArrayList<CountryItem> countries = new ArrayList<>(Arrays.asList(new CountryItem("1", "City-Water"), new CountryItem("2", "Nepal"),
                new CountryItem("3", "UK")));
        ArrayList<OperatorItem> operators = new ArrayList<>(Arrays.asList(new OperatorItem("1", "City_Water"), new OperatorItem("2", "Robi"),
                new OperatorItem("3", "GP")));
        // Only row 0 of each list matches a copied file: the first three lists through their
        // differently punctuated names, and the downloads through water-logo.png. Rows 1 and 2
        // have no file.
        ArrayList<DownloadItem> downloads = new ArrayList<>(Arrays.asList(new DownloadItem(1, "City Water", "water-logo.png"),
                new DownloadItem(2, "Power Grid", "power.png"), new DownloadItem(3, "BD", "bd.png")));
        // operators feeds both PromoAdapter and OperatorAdapter, and downloads feeds both
        // BrandAdapter and DownloadImageAdapter.
        RecyclerView.Adapter[] adapters = {new BrandLogoAdapter(host, logos), new ProductAdapter(host, countries),
                new PromoAdapter(host, operators), new OperatorAdapter(host, operators), new BrandAdapter(host, downloads),
                new DownloadImageAdapter(host, downloads)};
        for (RecyclerView.Adapter adapter : adapters) {
            for (int position = 0; position < 3; position++) {
                ImageView image = firstImage((LinearLayout) row(adapter, position));
                // A found file is decoded into a BitmapDrawable; a missing one gives a
                // TextDrawable badge.
                Class<?> expected = position == 0 ? BitmapDrawable.class : TextDrawable.class;
                // The message names the adapter and row that failed.
                assertTrue(adapter.getClass().getSimpleName() + " row " + position, expected.isInstance(image.getDrawable()));
            }
        }
    }

    /**
     * Returns the first direct ImageView child; rows must be LinearLayouts, or the caller's cast
     * fails.
     */
    private static ImageView firstImage(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof ImageView) {
                return (ImageView) row.getChildAt(i);
            }
        }
        throw new AssertionError("no image in row");
    }

    @Test
    public void menuAdaptersRestyleARecycledRow() {
        ArrayAdapter[] adapters = {new MainMenuAdapter(host, R.layout.item_menu, new ArrayList<>(Arrays.asList(new Label("Add Balance"), new Label("Reload")))),
                new ServiceMenuAdapter(host, R.layout.item_menu, new ArrayList<>(Arrays.asList(new Label("SMS"), new Label("Prepaid")))),
                new ReportMenuAdapter(host, R.layout.item_menu, new ArrayList<>(Arrays.asList(new Label("Daily Report"), new Label("6 Month"))))};
        for (ArrayAdapter adapter : adapters) {
            LinearLayout parent = new LinearLayout(host);
            // Row 1's view is later handed back as convertView for row 0, so the adapter must
            // overwrite the earlier label and style, not only set them on fresh views.
            View recycled = adapter.getView(1, null, parent);
            adapter.getView(0, null, parent);
            adapter.getView(0, recycled, parent);
            assertEquals(((Label) adapter.getItem(0)).getValue(), text(recycled, R.id.menu_label));
        }
    }

    /**
     * Always position 0, inflated fresh into a throwaway parent.
     */
    private View menuRow(ArrayAdapter adapter) {
        return adapter.getView(0, null, new LinearLayout(host));
    }

    @Test
    public void menuAdaptersStyleKnownLabelsAndLeaveOthersAsWritten() {
        ArrayList<Label> known = new ArrayList<>(Arrays.asList(new Label("Add Balance")));
        TextView main = menuRow(new MainMenuAdapter(host, fendaRia.v4.myflexi.R.layout.item_menu, known)).findViewById(R.id.menu_label);
        assertEquals("Add Balance", main.getText().toString());
        // The expected color is looked up by the raw resource id the test holds.
        assertEquals(ContextCompat.getColor(host, 2131034928), main.getCurrentTextColor());
        // Same text but a distinct String object: MainMenuAdapter shows nothing for it, while
        // ServiceMenuAdapter below shows the text in another color.
        ArrayList<Label> unknown = new ArrayList<>(Arrays.asList(new Label(new String("Add Balance"))));
        assertEquals("", ((TextView) menuRow(new MainMenuAdapter(host, R.layout.item_menu, unknown)).findViewById(R.id.menu_label)).getText().toString());

        TextView sms = menuRow(new ServiceMenuAdapter(host, R.layout.item_menu,
                new ArrayList<>(Arrays.asList(new Label("SMS"))))).findViewById(R.id.menu_label);
        // A known service label gets its own color.
        assertEquals(ContextCompat.getColor(host, 2131034939), sms.getCurrentTextColor());
        TextView service = menuRow(new ServiceMenuAdapter(host, R.layout.item_menu, unknown)).findViewById(R.id.menu_label);
        assertEquals("Add Balance", service.getText().toString());
        assertEquals(ContextCompat.getColor(host, 2131034921), service.getCurrentTextColor());

        TextView report = menuRow(new ReportMenuAdapter(host, R.layout.item_menu,
                new ArrayList<>(Arrays.asList(new Label("Daily Report (PDF)"))))).findViewById(R.id.menu_label);
        // Daily Report (PDF) keeps its full text and its own color, while Weekly below gets an
        // empty label.
        assertEquals("Daily Report (PDF)", report.getText().toString());
        assertEquals(ContextCompat.getColor(host, 2131034922), report.getCurrentTextColor());
        assertEquals("", ((TextView) menuRow(new ReportMenuAdapter(host, R.layout.item_menu,
                new ArrayList<>(Arrays.asList(new Label("Weekly"))))).findViewById(R.id.menu_label)).getText().toString());
    }
}
