/*
 * Shows receipt records in a RecyclerView and prints or shares a chosen receipt through a paired
 * Bluetooth printer. Non-null list entries become receipt cards and null entries become progress
 * rows. A scroll listener asks a LoadMoreListener for more entries as the end of the list nears.
 * The constructor reads the shop details from shared preferences, and a background task opens an
 * RFCOMM socket to the saved printer. That socket is closed when the list leaves its window.
 * Tapping a card opens a dialog whose buttons write the receipt to the printer stream or hand it
 * to a share chooser as plain text.
 */
package app.printing;

import com.amulyakhare.textdrawable.TextDrawable;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

public class BluetoothReceiptAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Entries are ReceiptItem objects or null, and null marks a progress row. The constructor
     * swaps in the caller's list reference, so the caller's later edits show up here once the
     * adapter is notified.
     */
    private ArrayList items = new ArrayList<>();

    /**
     * Values returned by getItemViewType. onCreateViewHolder gives the progress layout to any type
     * other than TYPE_CARD.
     */
    private final int TYPE_CARD = 1, TYPE_PROGRESS = 0;
    private LoadMoreListener listener;
    /**
     * Set to true when a load-more request is fired and kept true until resetLoading is called.
     * While it is true, further scroll events send no new requests.
     */
    private boolean loading;

    /**
     * Both are refreshed on every scroll event and are only used for the load-more check.
     */
    private int totalItemCount, lastVisible;
    /**
     * With 20 items, the check fires once the last visible index reaches 15 (20 <= 15 + 5). At
     * index 14 it does not fire (20 <= 19 is false).
     */
    private final int PREFETCH_DISTANCE = 5;
    /**
     * The public Downloads folder plus the saved brand, or "none" when no brand is saved. Card
     * images are looked up under this folder.
     */
    private final String downloadPath;
    /**
     * These header values are read once in the constructor. Later changes to the preferences are
     * not seen by this adapter instance.
     */
    private String serverBrand = "";
    private String address = "";
    private String operatorName = "";


    /**
     * Both are set by connectSocket on the background task's thread and read by printReceipt on
     * the UI thread. A non-null printerStream is what printReceipt treats as "printer ready".
     */
    private BluetoothSocket socket;
    private OutputStream printerStream;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds the paired device that matched the saved id and name.
     */
    private BluetoothDevice device;

    private final String PREF_NAME = "MyPref";
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;
    public BluetoothReceiptAdapter(final Context context,
                                   ArrayList receiptItems,
                                   RecyclerView recyclerView) {

        this.context = context;
        this.items = receiptItems;

        // The editor and prefs both work on the same "MyPref" preferences file.
        this.editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String brand = prefs.getString("KEY_brand", "none");

        this.downloadPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + brand;



        // Paging is only wired up when the list already has a LinearLayoutManager. If the list has
        // no layout manager yet, or has another kind, it never sends load-more calls.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) manager;

            // Ask for more items once the end of the list comes near
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {

                    super.onScrolled(rv, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisible = layoutManager.findLastVisibleItemPosition();

                    // For example, with 30 items and the last visible index at 25, 30 <= 30 holds,
                    // so the listener is called once and loading blocks any repeat.
                    if (!loading &&
                            totalItemCount <= lastVisible + PREFETCH_DISTANCE) {

                        if (listener != null)
                            listener.onLoadMore();

                        // The flag is set even when no listener is registered, so nothing fires
                        // again until resetLoading is called.
                        loading = true;
                    }
                }
            });
        }
        serverBrand =prefs.getString("KEY_server_brand", "");

        address = prefs.getString("KEY_address", "");

        operatorName = prefs.getString("KEY_fullName", "");


        // The connection is made off the UI thread because BluetoothSocket.connect blocks until it
        // connects or fails.
        LoadPrinterTask task = new LoadPrinterTask();
        task.execute(new Void[0]);
        // The printer link is released when the screen's list leaves its window.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Detaching closes the socket, which frees the printer for other apps once this
                // screen is gone.
                closePrinter();
            }
        });
    }

    /**
     * Raw AsyncTask. execute is handed a Void[] as its varargs array, so the cast in
     * doInBackground to Void[] holds.
     */
    private final class LoadPrinterTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] voids) {
            return loadPrinter((Void[]) voids);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onLoaded ignores the result. Whether the connection worked is only visible through
            // printerStream.
            onLoaded((String) result);
        }

        /**
         * Connects to the saved printer in a background thread.
         */
        protected String loadPrinter(Void[] params) {
            connectSavedPrinter();
            // The result is "ok" whether or not a printer was reached.
            return "ok";
        }

        protected void onLoaded(String result) {

        }
    }
    /**
     * Returns without doing anything when either saved key is missing, when the device has no
     * Bluetooth adapter (getDefaultAdapter gives null), or when Bluetooth is turned off.
     */
    private void connectSavedPrinter() {
        if (!prefs.contains("printer_id") || !prefs.contains("printer_name"))
            return;

        String savedId = prefs.getString("printer_id","");
        String savedName = prefs.getString("printer_name","");

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            connectToBondedDevice(savedId, savedName);
        }
    }

    /**
     * True only for text that is non-null, not blank and not the literal word "null". For example,
     * "  " and "null" give false, while " Main St " gives true.
     */
    private boolean isValidText(String value) {
        return value != null && !value.trim().isEmpty()
                && value.trim().length() > 0 &&
                !value.equals("null");
    }

    /**
     * Opens the socket and keeps its output stream. On any exception the stream is cleared and the
     * socket is closed, so a failed attempt leaves printerStream null.
     */
    private void connectSocket(BluetoothDevice dev) {

        try {
            // This fixed service UUID is passed to createRfcommSocketToServiceRecord to pick the
            // service to connect to.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

            // Without the BLUETOOTH_CONNECT grant, a toast is shown and no socket is opened.
            if (ContextCompat.checkSelfPermission(context,
                    "android.permission.BLUETOOTH_CONNECT")
                    != PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(context,
                        "Bluetooth permission missing",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            socket = dev.createRfcommSocketToServiceRecord(uuid);
            socket.connect();
            printerStream = socket.getOutputStream();

        } catch (Exception e) {
            printerStream = null;
            closePrinter();
        }
    }

    private void closePrinter() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Searches only the paired devices. A device matches when its string form equals the saved id
     * and its name equals the saved name. The first match is used. Any exception is swallowed,
     * which leaves no connection.
     */
    private void connectToBondedDevice(String savedId, String savedName) {
        try {

            if (ContextCompat.checkSelfPermission(context,
                    "android.permission.BLUETOOTH_CONNECT")
                    != PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(context,
                        "Bluetooth permission missing",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();

            if (bonded.size() > 0) {
                for (BluetoothDevice d : bonded) {

                    if (String.valueOf(d).equals(savedId) &&
                            savedName.equals(d.getName())) {

                        device = d;
                        connectSocket(d);
                        break;

                    }
                }
            }

        } catch (Exception ignored) {}
    }

    /**
     * Call this after a requested page has been added, so that the scroll listener can ask again.
     */
    public void resetLoading() {
        this.loading = false;
    }

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at that position becomes a progress row.
        return items.get(position) != null ? TYPE_CARD : TYPE_PROGRESS;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CardViewHolder) {

            ReceiptItem item = (ReceiptItem) items.get(position);

            String accountNumber = item.getNumber();
            String amount = item.getAmount();
            String brand = item.getSubtitle();
            String code = item.getReferId();
            String date = item.getCreateDate();
            String subStatus = item.getSubStatus();
            String status = item.getStatus();

            CardViewHolder cardHolder = (CardViewHolder) holder;

            // The number is shown with a "0" put in front, in the same way as the dialog, the
            // printout and the shared text.
            cardHolder.numberView.setText("0" + accountNumber);
            cardHolder.nameView.setText(amount);
            cardHolder.subtitleView.setText(brand);
            cardHolder.referView.setText(code);
            cardHolder.dateView.setText(date);

            // Any status that contains "not" in any letter case takes this branch. For example,
            // "Not Paid" is shown red at 11 with no sub-status, while "Success" is shown green at
            // 13 with its sub-status.
            if (status.toLowerCase().contains("not")) {

                cardHolder.statusView.setText(status);
                cardHolder.statusSubView.setVisibility(View.GONE);
                cardHolder.statusView.setTextSize(11);

                cardHolder.statusView.setTextColor(
                        ContextCompat.getColor(context, R.color.duin_red)
                );

            } else {

                // Both branches set visibility, size and colour because holders are reused. A row
                // bound in the other branch would otherwise keep its old look.
                cardHolder.statusSubView.setVisibility(View.VISIBLE);
                cardHolder.statusSubView.setText(subStatus);

                cardHolder.statusView.setText(status);
                cardHolder.statusView.setTextSize(13);

                cardHolder.statusView.setTextColor(
                        ContextCompat.getColor(context, R.color.duin_green)
                );
            }

            // -------- CARD IMAGE LOGIC --------

            String cardName = "balance card";
            // The file name is fixed, so every row looks for the same downloadPath +
            // "/balancecard.png".
            String fileName = cardName.replaceAll(" ", "");

            String imagePath =
                    downloadPath + "/" + fileName + ".png";

            File file = new File(imagePath);

            // If the image file exists, it is decoded and shown. Otherwise a round "BC" text
            // drawable is shown over the card colour.
            if (file.exists()) {

                Bitmap bitmap =
                        BitmapFactory.decodeFile(imagePath);

                cardHolder.cardImage.setImageBitmap(bitmap);

            } else {

                // A colour of 0 is fully transparent in Android's ARGB colours, so the circle lets
                // the duin_balance_card background set below show through.
                TextDrawable card = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                        .toUpperCase()
                        .endConfig()
                        .buildRound("BC", 0);

                cardHolder.container.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.duin_balance_card)
                );

                cardHolder.cardImage.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.duin_balance_card)
                );

                cardHolder.cardImage.setImageDrawable(card);
            }

            // The holder keeps the bound item so that its click handler reads the item now shown,
            // not the one it was first made for.
            cardHolder.item = item;

        } else {

            ProgressViewHolder loadingH =
                    (ProgressViewHolder) holder;

            // Indeterminate mode shows a looping animation with no progress value.
            loadingH.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_CARD) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_receipt,
                            parent,
                            false);

            holder = new CardViewHolder(view);

        } else {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item,
                            parent,
                            false);

            holder = new ProgressViewHolder(view);
        }

        return holder;
    }

    /**
     * Static because it needs no adapter state, unlike CardViewHolder.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Non-static because its click handlers use the adapter's context, printer stream and header
     * fields.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ReceiptItem item;
        public ImageView cardImage;
        public TextView numberView,
                nameView,
                referView,
                dateView,
                statusView,
                subtitleView,
                statusSubView;
        /**
         * Filled from the tapped item at click time and read later by printReceipt and
         * shareReceipt. They hold the values from the last tap.
         */
        public String posId = "", accountNumber = "", amount = "", referId = "",brand = "",createDate = "";

        public CardViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.container);
            cardImage = v.findViewById(R.id.imgCard);
            numberView = v.findViewById(R.id.numberText);
            nameView = v.findViewById(R.id.nameText);
            subtitleView = v.findViewById(R.id.brandText);
            referView = v.findViewById(R.id.referText);
            dateView = v.findViewById(R.id.dateTxt);
            statusSubView = v.findViewById(R.id.statusSubText);
            statusView = v.findViewById(R.id.statusText);


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item's fields are copied when tapped, so the dialog, the printout and
                    // the shared text all use the same values. The brand comes from getBrand,
                    // while the card row shows getSubtitle.
                    posId = item.getPosId();
                    accountNumber = item.getNumber();
                    amount = item.getAmount();
                    referId = item.getReferId();
                    brand = item.getBrand();
                    createDate = item.getCreateDate();

                    Dialog receiptDialog = new Dialog(context);


                    // Android requires requestWindowFeature to be called before setContentView.
                    receiptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    receiptDialog.setContentView(R.layout.dialog_receipt);

                    // This full-screen size is replaced after show(): the height becomes
                    // WRAP_CONTENT, so the dialog ends up full width and as tall as its content.
                    receiptDialog.getWindow().setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);

                    // Back presses and outside taps do not close the dialog, so only its three
                    // buttons dismiss it.
                    receiptDialog.setCancelable(false);

                    receiptDialog.show();

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                    Window window = receiptDialog.getWindow();

                    layoutParams.copyFrom(window.getAttributes());

                    layoutParams.width =
                            WindowManager.LayoutParams.MATCH_PARENT;

                    layoutParams.height =
                            WindowManager.LayoutParams.WRAP_CONTENT;

                    window.setAttributes(layoutParams);



                    TextView receiverTxt = receiptDialog.findViewById(R.id.txtViewReceiver);
                    TextView amountText = receiptDialog.findViewById(R.id.txtViewAmount);
                    TextView referText = receiptDialog.findViewById(R.id.txtViewRefer);
                    TextView pinText = receiptDialog.findViewById(R.id.txtViewPin);
                    TextView createText = receiptDialog.findViewById(R.id.txtViewCreate);

                    Button btnCancel = receiptDialog.findViewById(R.id.buttonCancel);
                    Button btnPrint = receiptDialog.findViewById(R.id.buttonPrint);
                    Button btnShare = receiptDialog.findViewById(R.id.buttonShare);

                    receiverTxt.setText("0" + accountNumber);
                    amountText.setText(amount);
                    referText.setText(referId);
                    // The PIN is always masked. No PIN value is read from the item.
                    pinText.setText("* * * * *");
                    createText.setText(createDate);



                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiptDialog.dismiss();
                        }
                    });

                    btnPrint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before printing so the printing toasts are not
                            // hidden behind it.
                            receiptDialog.dismiss();
                            printReceipt();
                        }
                    });

                    btnShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiptDialog.dismiss();
                            shareReceipt();
                        }
                    });
                }
            });
        }

        /**
         * Writes the receipt straight to the printer stream on the UI thread. Each line first
         * sends an alignment command and a font command, then the text, then a newline. A
         * successful run returns early and skips the toast at the end. If a write fails, the
         * method falls through to that toast after starting a reconnect.
         */
        private void printReceipt() {

            if (printerStream != null) {

                Toast.makeText(context, "Printing...", Toast.LENGTH_SHORT).show();
                // Uses the current device time and the default locale. hh gives a 1–12 hour, which
                // is followed by the a marker.
                String pattern = "dd/MM/yyyy hh:mm a";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                Date date = new Date();

                try {
                    // A blank line goes first, before the centred title.
                    printerStream.write("\n".getBytes());
                    printerStream.write(PrinterCommands.ALIGN_CENTER);
                    printerStream.write(PrinterCommands.TITLE_FONT);
                    // getBytes with no charset uses the platform default encoding for all text
                    // sent to the printer.
                    printerStream.write(serverBrand.getBytes());
                    printerStream.write("\n".getBytes());

                    // Print the address only when one is set
                    if (isValidText(address)) {
                        printerStream.write(PrinterCommands.ALIGN_CENTER);
                        printerStream.write(PrinterCommands.NORMAL_FONT);
                        printerStream.write(address.getBytes());
                        printerStream.write("\n".getBytes());
                    }

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    // A dashed line separates the header block from the print details.
                    printerStream.write("- - - - - - - - - - - - - - - - - - - - -".getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write(("Date & Time: " + simpleDateFormat.format(date)).getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write(("POS ID: " + posId).getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write(("Operator Name: " + operatorName).getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write("- - - - - - - - - - - - - - - - - - - - -".getBytes());
                    printerStream.write("\n".getBytes());
                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write("Details of Balance Card".getBytes());
                    printerStream.write("\n".getBytes());
                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write("- - - - - - - - - - - - - - - - - - - - -".getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    // The receiver number has the same "0" in front as on the card.
                    printerStream.write(("0" + accountNumber).getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write("PIN: * * * * *".getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write(("Amount: " + amount).getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write(("Refer ID: " + referId).getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write(("Create Date: " + createDate).getBytes());
                    printerStream.write("\n".getBytes());

                    printerStream.write(PrinterCommands.ALIGN_LEFT);
                    printerStream.write(PrinterCommands.NORMAL_FONT);
                    printerStream.write("- - - - - - - - - - - - - - - - - - - - -".getBytes());
                    // Three newlines feed the paper past the last separator so the receipt can be
                    // torn off.
                    printerStream.write("\n\n\n".getBytes());
                    return;
                } catch (Exception ex) {
                    // The link is broken: drop it and connect again for the next print.
                    printerStream = null;
                    closePrinter();
                    // The new task reconnects from the saved preferences. The failed receipt is
                    // not sent again, so the user has to tap Print once more.
                    new LoadPrinterTask().execute(new Void[0]);
                }
            }
            // Reached when there was no stream, or after a write failed.
            Toast.makeText(context, "Please Set Printer", Toast.LENGTH_SHORT).show();
        }

        /**
         * Builds a plain-text summary and offers it through the system share chooser. The text
         * holds the brand, receiver, amount, reference, masked PIN and create date, but not the
         * address or the operator.
         */
        private void shareReceipt() {

            String details =
                    "Brand: " + serverBrand + "\n" +
                            "Receiver: 0" + accountNumber + "\n" +
                            "Amount: " + amount + "\n" +
                            "Refer ID: " + referId + "\n" +
                            "PIN: * * * * *\n" +
                            "Create Date: " + createDate;

            // ACTION_SEND with type text/plain lets any app that takes shared text receive
            // EXTRA_TEXT.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_TEXT, details);

            context.startActivity(
                    Intent.createChooser(shareIntent, "Share"));
        }

    }

}
