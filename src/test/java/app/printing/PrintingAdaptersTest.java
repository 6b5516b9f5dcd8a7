package app.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import com.amulyakhare.textdrawable.TextDrawable;
import fendaRia.v4.myflexi.TestSupport;

/**
 * Receipt rows, their details dialogs, printing to the saved Bluetooth printer
 * (Robolectric's Bluetooth shadows stand in for it) and sharing; payments; the printer list.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingAdaptersTest {

    private static final String C = "\u001Ba\u0001", L = "\u001Ba\u0000", T = "\u001B!0", N = "\u001B!\u0000";
    private static final String RULE = "- - - - - - - - - - - - - - - - - - - - -";

    private Activity host;
    private RecyclerView list;
    private BluetoothDevice printer;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        list = TestSupport.listOnScreen();
        host = (Activity) list.getContext();
        prefs = host.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefs.edit().putString("KEY_brand", "FlexiStub").putString("KEY_server_brand", "Flexi Stub")
                .putString("KEY_address", "12 Market Road").putString("KEY_fullName", "Stub Reseller").commit();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer-1");
        shadowOf(bluetooth).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        // The adapters connect to the saved printer in an AsyncTask: run it in place.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void savePrinter() {
        prefs.edit().putString("printer_id", String.valueOf(printer)).putString("printer_name", "Printer-1").commit();
    }

    private Dialog openRow(RecyclerView.Adapter adapter, int position) {
        list.setAdapter(adapter);
        TestSupport.layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Collects what is written to the printer's socket, with the time of day masked. */
    private static String printed(Object adapter, String socketField, Runnable print) throws Exception {
        BluetoothSocket socket = ReflectionHelpers.getField(adapter, socketField);
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                for (int b; (b = sink.read()) != -1; ) {
                    synchronized (bytes) {
                        bytes.write(b);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        print.run();
        long end = System.currentTimeMillis() + 5000;
        String text = "";
        while (!text.endsWith("\n\n\n") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            synchronized (bytes) {
                text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }
        return text.replaceAll("Date & Time: [^\n]*", "Date & Time: *");
    }

    private static String header(String details) {
        return "\n" + C + T + "Flexi Stub\n" + C + N + "12 Market Road\n" + L + N + RULE + "\n"
                + L + N + "Date & Time: *\n" + L + N + "POS ID: POS-9\n" + L + N + "Operator Name: Stub Reseller\n"
                + L + N + RULE + "\n" + L + N + details + "\n" + L + N + RULE + "\n";
    }

    private String sharedText() {
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static BillItem bill(int status, int providerId, String mobile) {
        return new BillItem("R-1", "POS-9", "2026-12-01", "City Water", "REF-5", "N/A", "AC-100", "250.00",
                "2026-12-01 10:00", "TX12345", "B-77", "2026-12-01 10:05", "paid", status, providerId, "BDT", mobile, "2026-12-01");
    }

    @Test
    public void billIsPrintedAndShared() throws Exception {
        savePrinter();
        ArrayList<Object> bills = new ArrayList<>(Arrays.asList(bill(4, 0, "City Water")));
        BillAdapter adapter = new BillAdapter(host, bills, list);
        Dialog dialog = openRow(adapter, 0);
        assertEquals("AC-100", ((TextView) dialog.findViewById(R.id.tv_account_id)).getText().toString());
        assertEquals("Complete", ((TextView) dialog.findViewById(R.id.tv_status_bill)).getText().toString());

        String text = printed(adapter, "printerSocket", () -> dialog.findViewById(R.id.btn_print_details).performClick());
        assertEquals(header("Details of BillPay") + L + N + "City Water\n" + L + N + "Account ID: AC-100\n"
                + L + N + "Bill No: B-77\n" + L + N + "Amount: 250.00\n" + L + N + "Refer ID: R-1\n"
                + L + N + "TRXID: TX12345\n" + L + N + "Update Time: 2026-12-01 10:05\n" + L + N + RULE + "\n\n\n", text);
        assertEquals("Printing...", ShadowToast.getTextOfLatestToast());

        openRow(adapter, 0).findViewById(R.id.btn_share_details).performClick();
        assertEquals("Brand: Flexi Stub\nProvider: City Water\nAccount ID: AC-100\nBill No: B-77\nAmount: 250.00"
                + "\nRefer ID: R-1\nTRXID: TX12345\nUpdate Time: 2026-12-01 10:05", sharedText());
    }

    @Test
    public void printingWithoutASavedPrinterAsksForOne() {
        BillAdapter adapter = new BillAdapter(host, new ArrayList<Object>(Arrays.asList(bill(0, 0, "City Water"))), list);
        openRow(adapter, 0).findViewById(R.id.btn_print_details).performClick();
        assertEquals("Please Set Printer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billRowsShowStatusAndLogoOrBadge() throws Exception {
        File logo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FlexiStub/water.png");
        logo.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/icons/citywater.png").toPath(), logo.toPath());
        new DatabaseHelper(host).getWritableDatabase().execSQL(
                "INSERT INTO providers (provider_id, service_id, com_code, name, req_fields, icon) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"11", "3", "11", "City Water", "account", "water.png"});
        String[] texts = {"PENDING", "Process", "Failed", "Cancel", "Complete", "Cancel"};
        int[] colours = {R.color.blue, R.color.process, R.color.failed, R.color.cancel, R.color.green, R.color.cancel};
        ArrayList<Object> bills = new ArrayList<>();
        for (int status = 0; status < texts.length; status++) {
            bills.add(bill(status, status == 0 ? 11 : 12, "Power Grid"));
        }
        list.setAdapter(new BillAdapter(host, bills, list));
        TestSupport.layOut(list);
        for (int status = 0; status < texts.length; status++) {
            BillAdapter.BillViewHolder row = (BillAdapter.BillViewHolder) list.findViewHolderForAdapterPosition(status);
            assertEquals(texts[status], row.statusText.getText().toString());
            assertEquals(ContextCompat.getColor(host, colours[status]), row.statusText.getCurrentTextColor());
        }
        BillAdapter.BillViewHolder withLogo = (BillAdapter.BillViewHolder) list.findViewHolderForAdapterPosition(0);
        BillAdapter.BillViewHolder withBadge = (BillAdapter.BillViewHolder) list.findViewHolderForAdapterPosition(1);
        assertTrue(withLogo.logoView.getDrawable() instanceof BitmapDrawable);
        assertTrue(withBadge.logoView.getDrawable() instanceof TextDrawable);
        assertEquals(ContextCompat.getColor(host, R.color.purple_200), ((ColorDrawable) withBadge.container.getBackground()).getColor());
    }

    private static long openCursors() {
        return ShadowCloseGuard.getErrors().stream().filter(e -> String.valueOf(e.getMessage()).contains("Cursor")).count();
    }

    private static ReceiptItem prepaidCard(int id, String item) {
        return new ReceiptItem(id, item, "Grameen Talk 100", "100.00", "2026-12-02", "RF-1", "RID-7",
                "Unused", "2026-12-02", "Top-up card", "POS-9", "SN-55", "9876-5432", "2027-12-31", "Call and data");
    }

    @Test
    public void logoRowsCloseTheirCursorAndARecycledRowKeepsNoOldLogo() {
        new DatabaseHelper(host).getWritableDatabase().execSQL("INSERT INTO providers (provider_id, icon) VALUES (?, ?)",
                new Object[]{"12", ""});
        long cursors = openCursors();
        // a provider row with a name too short for three badge letters, then one with no provider
        BillAdapter bills = new BillAdapter(host, new ArrayList<Object>(Arrays.asList(bill(1, 12, "GP"), bill(1, 0, "GP"))), list);
        list.setAdapter(bills);
        TestSupport.layOut(list);
        BillAdapter.BillViewHolder bill = (BillAdapter.BillViewHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(bill.logoView.getDrawable() instanceof TextDrawable);
        bills.onBindViewHolder(bill, 1);
        assertNull(bill.logoView.getDrawable());
        assertNull(bill.container.getBackground());

        ReceiptAdapter receipts = new ReceiptAdapter(host, new ArrayList<Object>(Arrays.asList(prepaidCard(12, "Card"), prepaidCard(0, "Card"))), list);
        list.setAdapter(receipts);
        TestSupport.layOut(list);
        ReceiptAdapter.ReceiptItemHolder receipt = (ReceiptAdapter.ReceiptItemHolder) list.findViewHolderForAdapterPosition(0);
        assertTrue(receipt.logoImage.getDrawable() instanceof TextDrawable);
        receipts.onBindViewHolder(receipt, 1);
        assertNull(receipt.logoImage.getDrawable());
        assertNull(receipt.container.getBackground());
        assertEquals(cursors, openCursors());
    }

    @Test
    public void closingTheScreenReleasesThePrinter() {
        savePrinter();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        RecyclerView receipts = new RecyclerView(screen.get());
        screen.get().setContentView(receipts);
        Object[] adapters = {new BillAdapter(screen.get(), new ArrayList(), receipts),
                new ReceiptAdapter(screen.get(), new ArrayList(), receipts), new BluetoothReceiptAdapter(screen.get(), new ArrayList(), receipts)};
        String[] socketFields = {"printerSocket", "socket", "socket"};
        for (int i = 0; i < adapters.length; i++) {
            assertTrue(((BluetoothSocket) ReflectionHelpers.getField(adapters[i], socketFields[i])).isConnected());
        }
        screen.pause().stop().destroy();
        for (int i = 0; i < adapters.length; i++) {
            assertFalse(((BluetoothSocket) ReflectionHelpers.getField(adapters[i], socketFields[i])).isConnected());
        }
    }

    @Test
    public void scrollingToTheEndAsksForMoreOnceUntilReset() {
        ArrayList<Object> bills = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            bills.add(bill(1, 0, "City Water"));
        }
        BillAdapter adapter = new BillAdapter(host, bills, list);
        int[] asked = {0};
        adapter.setLoadMoreListener(() -> asked[0]++);
        list.setAdapter(adapter);
        TestSupport.layOut(list);
        assertEquals(0, asked[0]);
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(1, asked[0]);
        adapter.resetLoading();
        list.scrollBy(0, -10);
        assertEquals(2, asked[0]);
    }

    @Test
    public void prepaidCardReceiptIsPrintedAndShared() throws Exception {
        savePrinter();
        ReceiptAdapter adapter = new ReceiptAdapter(host, new ArrayList<Object>(Arrays.asList(prepaidCard(0, "Mobile Card"))), list);
        Dialog dialog = openRow(adapter, 0);
        assertEquals("SN-55", ((TextView) dialog.findViewById(R.id.serialText)).getText().toString());

        String text = printed(adapter, "socket", () -> dialog.findViewById(R.id.printBtn).performClick());
        assertEquals(header("Details of Prepaid Card") + L + N + "Grameen Talk 100\n" + L + N + "PIN: 9876-5432\n"
                + L + N + "Amount: 100.00\n" + L + N + "Refer ID: RID-7\n" + L + N + "Ex Date: 2027-12-31\n"
                + L + N + "Buy Date: 2026-12-02\n" + L + N + RULE + "\n" + L + N + "Use: Call and data\n\n\n", text);

        openRow(adapter, 0).findViewById(R.id.shareBtn).performClick();
        assertEquals("Brand: Flexi Stub\nOperator: Grameen Talk 100\nAmount: 100.00\nRefer ID: RID-7\nPIN: 9876-5432"
                + "\nEx Date: 2027-12-31\nBuy Date: 2026-12-02\nUse: Call and data", sharedText());
    }

    @Test
    public void balanceCardReceiptIsPrintedAndSharedWithThePinMasked() throws Exception {
        savePrinter();
        ReceiptItem card = new ReceiptItem("1712345678", "500.00", "FlexiStub", "RID-8", "2026-12-03", "Delivered",
                "Paid", "POS-9", "FlexiStub");
        BluetoothReceiptAdapter adapter = new BluetoothReceiptAdapter(host, new ArrayList<Object>(Arrays.asList(card)), list);
        Dialog dialog = openRow(adapter, 0);
        assertEquals("01712345678", ((TextView) dialog.findViewById(R.id.txtViewReceiver)).getText().toString());

        String text = printed(adapter, "socket", () -> dialog.findViewById(R.id.buttonPrint).performClick());
        assertEquals(header("Details of Balance Card") + L + N + "01712345678\n" + L + N + "PIN: * * * * *\n"
                + L + N + "Amount: 500.00\n" + L + N + "Refer ID: RID-8\n" + L + N + "Create Date: 2026-12-03\n"
                + L + N + RULE + "\n\n\n", text);

        openRow(adapter, 0).findViewById(R.id.buttonShare).performClick();
        assertEquals("Brand: Flexi Stub\nReceiver: 01712345678\nAmount: 500.00\nRefer ID: RID-8\nPIN: * * * * *"
                + "\nCreate Date: 2026-12-03", sharedText());
    }

    @Test
    public void paymentRowsAreColouredAndATapShowsThatRow() {
        ArrayList<Object> payments = new ArrayList<>(Arrays.asList(
                new PaymentItem("Payment 1", "reseller1", "100.00", "2026-12-01", "REF-1", "transfer"),
                new PaymentItem("Payment 2", "reseller2", "200.00", "2026-12-02", "REF-2", "Canceled")));
        PaymentAdapter adapter = new PaymentAdapter(host, payments, list);
        Dialog dialog = openRow(adapter, 0);
        assertEquals("Payment 1", ((TextView) dialog.findViewById(R.id.uidText)).getText().toString());
        assertEquals("100.00", ((TextView) dialog.findViewById(R.id.paymentDetailAmountText)).getText().toString());
        assertEquals("transfer", ((TextView) dialog.findViewById(R.id.statusText)).getText().toString());
        PaymentAdapter.PaymentItemHolder cancelled = (PaymentAdapter.PaymentItemHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(ContextCompat.getColor(host, R.color.redLight), ((ColorDrawable) cancelled.container.getBackground()).getColor());
    }

    @Test
    public void tappingAPrinterAndAnsweringYesSavesIt() {
        prefs.edit().putString("printer_id", "AA:AA").putString("printer_name", "Printer-1").commit();
        ArrayList<Object> printers = new ArrayList<>(Arrays.asList(new PrinterItem("Printer-1", "AA:AA"), new PrinterItem("Printer-2", "BB:BB")));
        PrinterAdapter adapter = new PrinterAdapter(host, printers);
        list.setAdapter(adapter);
        TestSupport.layOut(list);
        PrinterAdapter.PrinterHolder first = (PrinterAdapter.PrinterHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Set", first.statusView.getText().toString());
        assertTrue(first.radio.isChecked());

        Dialog dialog = openRow(adapter, 1);
        assertEquals("Printer-2\nBB:BB", ((TextView) dialog.findViewById(R.id.selection_text)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("BB:BB", prefs.getString("printer_id", null));
        assertEquals("Printer-2", prefs.getString("printer_name", null));
        TestSupport.layOut(list);
        PrinterAdapter.PrinterHolder second = (PrinterAdapter.PrinterHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Set", second.statusView.getText().toString());
        assertEquals("Paired", ((PrinterAdapter.PrinterHolder) list.findViewHolderForAdapterPosition(0)).statusView.getText().toString());
    }
}
