/*
 * Shows a paged list of bill records in a RecyclerView, where a null list entry becomes a spinner
 * row, and asks for the next page when scrolling nears the end. Tapping a bill opens a details
 * dialog that can print a receipt to a paired Bluetooth printer or share the same details as plain
 * text. Printer state is shared across the adapter: the socket and output stream are filled by a
 * background connect task started in the constructor, written by printReceipt, and closed when the
 * list detaches from its window. Shared preferences supply the brand, address, operator name, logo
 * folder and saved printer identity. After each page is delivered the caller must call
 * resetLoading, or no further load request fires.
 */
package app.printing;

import com.amulyakhare.textdrawable.TextDrawable;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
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

public class BillAdapter extends RecyclerView.Adapter {

    /**
     * View type for rows backed by a non-null entry; getItemViewType gives TYPE_PROGRESS to null
     * entries.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_PROGRESS = 0;
    /**
     * Raw list holding BillItem entries, plus null placeholders that render as spinner rows.
     * onBindViewHolder casts every non-null entry to BillItem.
     */
    private ArrayList items;
    private final DatabaseHelper db;
    private final SharedPreferences.Editor prefEditor;
    private final SharedPreferences prefs;
    /**
     * Set by the scroll listener when a load fires and cleared only by resetLoading, so at most
     * one load request is pending at a time.
     */
    private boolean loadingMore;
    private LoadMoreListener loadMoreListener;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private final int loadThreshold = 5;
    /**
     * Refreshed on every scroll event and read only inside the scroll listener.
     */
    private int totalItemCount, lastVisibleItem;
    private final Context context;
    private final Boolean disabled = false;
    /**
     * Read once in the constructor. An absent key gives "", which hasText treats as missing for
     * the address line.
     */
    private String serverBrand = "", address = "", operatorName = "";
    /**
     * Folder that provider logos are read from, e.g. brand "acme" gives ".../Download/acme". With
     * no saved brand the folder ends in "none".
     */
    private final String downloadDir;
    /**
     * Assigned only in connectSavedPrinter, so it stays null when no printer is saved.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket printerSocket;
    /**
     * A non-null value means printReceipt may write. The connect path sets it on success and the
     * failure paths set it back to null.
     */
    private OutputStream printStream;
    private final String PREF_NAME = "MyPref";
    private BluetoothDevice printerDevice;

    /**
     * Everything the background printer connect reads from preferences is loaded before the task
     * starts at the end of this constructor. Only a LinearLayoutManager already attached to the
     * list gets the load-more listener; other managers, or one set later, never trigger
     * onLoadMore.
     */
    public BillAdapter(Context context, ArrayList items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        prefEditor = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE).edit();
        prefs = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        String brand_name = prefs.getString("KEY_brand", "none");

        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + brand_name;

        //load on list down
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // The manager is captured once here, so the listener keeps reading this instance even
            // if the list's manager is replaced.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when !loadingMore and totalItemCount <= lastVisibleItem +
                    // loadThreshold, e.g. 10 <= 8 + 5. After that no further load fires until
                    // resetLoading() clears the flag.
                    if (!loadingMore && totalItemCount <= (lastVisibleItem + loadThreshold)) {
                        if (loadMoreListener != null) {
                            // When no listener is set the flag below is still raised, so nothing
                            // fires again until resetLoading.
                            loadMoreListener.onLoadMore();
                        }
                        // Raised after onLoadMore returns. A listener that calls resetLoading
                        // synchronously inside onLoadMore would be overridden here, so the reset
                        // has to come once the page arrives.
                        loadingMore = true;
                    }
                }
            });
        }

        // Missing keys give empty strings rather than null, so the string concatenations in print
        // and share never see null from these three.
        serverBrand = prefs.getString("KEY_server_brand", "");
        address = prefs.getString("KEY_address", "");
        operatorName = prefs.getString("KEY_fullName", "");

        // Used on every bind of a bill row to look up that provider's icon file name.
        db = new DatabaseHelper(context);
        // Opening an RFCOMM socket blocks, so the connect runs off the main thread. Its results
        // land in the adapter's printer fields.
        new PrinterConnectTask().execute();
        // The printer link is released when the screen's list leaves its window.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                closePrinter();
            }
        });
    }

    /**
     * Runs connectSavedPrinter on a background thread. The returned string and onPostExecute carry
     * no result, so callers learn of success only through printStream being non-null.
     */
    private final class PrinterConnectTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            connectSavedPrinter();
            return "ok";
        }

        @Override
        protected void onPostExecute(String s) {
            // no-op
        }
    }

    /**
     * Both the saved id and the saved name must be present. When the device has no Bluetooth
     * adapter or it is switched off, the method returns quietly and printStream stays null, so
     * printReceipt shows "Please Set Printer".
     */
    private void connectSavedPrinter() {
        if (!prefs.contains("printer_id") || !prefs.contains("printer_name")) {
            return;
        }
        String id = prefs.getString("printer_id", "");
        String name = prefs.getString("printer_name", "");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        findAndConnectPrinter(id, name);
    }

    /**
     * False for null, empty, whitespace-only text, and the literal text "null". For example "  "
     * and "null" give false, while " null" gives true because only the untrimmed value is compared
     * with "null".
     */
    private boolean hasText(String value) {
        return value != null && !value.trim().isEmpty() && value.trim().length() > 0 && !value.equals("null");
    }

    /**
     * The UUID is the standard Bluetooth Serial Port Profile service UUID. Without
     * BLUETOOTH_CONNECT granted the method returns before touching the socket fields.
     */
    private void connectSocket(BluetoothDevice device) {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            printerSocket = device.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks until the link is up or throws. Any exception from here or from
            // getOutputStream clears the stream and closes whatever socket was created.
            printerSocket.connect();
            printStream = printerSocket.getOutputStream();
        } catch (Exception ignored) {
            printStream = null;
            closePrinter();
        }
    }

    /**
     * Closes the socket if there is one and ignores close errors. It leaves printerSocket and
     * printStream as they were, so callers that need printReceipt to see no printer set
     * printStream to null themselves, as connectSocket and printReceipt's catch do.
     */
    private void closePrinter() {
        try {
            if (printerSocket != null) {
                printerSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Looks through the bonded devices for one whose string form equals the saved id and whose
     * name equals the saved name. It connects to the first such device only. An empty bonded set,
     * a missing permission or any thrown exception leaves the printer fields unchanged.
     */
    private void findAndConnectPrinter(String printerId, String printerName) {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Set<BluetoothDevice> deviceSet = bluetoothAdapter.getBondedDevices();
            if (deviceSet.size() > 0) {
                for (BluetoothDevice device : deviceSet) {
                    if (String.valueOf(device).equals(printerId) && printerName.equals(device.getName())) {
                        printerDevice = device;
                        connectSocket(device);
                        break;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Call after the requested page is added to the list, which lets the next near-the-end scroll
     * fire onLoadMore again.
     */
    public void resetLoading() {
        loadingMore = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never called on
        // it.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading spinner. The page loader appends null to show it and
        // removes it before adding real items.
        return items.get(position) != null ? TYPE_ITEM : TYPE_PROGRESS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof BillViewHolder) {

            // Every non-null entry is assumed to be a BillItem, since only those get TYPE_ITEM.
            final BillItem data = (BillItem) items.get(position);
            String provider = data.getProvider();
            String amount = data.getAmount();
            String paymentTime = data.getPaymentTime();
            String date = data.getDate();
            // The transaction id is what fills the reason line for statuses 2 to 5.
            String reason = data.getTrxId();
            int status = data.getStatus();
            int providerId = data.getProviderId();
            String iso_code = data.getIsoCode();
            String mobile = data.getMobile();

            BillViewHolder t_holder = (BillViewHolder) holder;
            t_holder.titleText.setText(provider);
            t_holder.subtitleText.setText(amount);
            t_holder.providerText.setText(paymentTime);
            t_holder.dateText.setText(date);

            // Status codes map to labels: 0 Pending, 1 Process, 2 Failed, 3 or 5 Cancel, 4
            // Complete (in a slightly larger size). Any other code changes none of these views, so
            // a recycled row keeps the status text its previous item set.
            if (status == 0) {
                t_holder.reasonText.setVisibility(View.GONE);
                t_holder.amountText.setText(iso_code);
                t_holder.statusText.setText("PENDING");
                t_holder.statusText.setTextSize(10);
                t_holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }
            if (status == 1) {
                t_holder.reasonText.setVisibility(View.GONE);
                t_holder.amountText.setText(iso_code);
                t_holder.statusText.setText("Process");
                t_holder.statusText.setTextSize(10);
                t_holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.process));
            }
            if (status == 2) {
                t_holder.reasonText.setVisibility(View.VISIBLE);
                t_holder.reasonText.setText(reason);
                t_holder.amountText.setVisibility(View.VISIBLE);
                t_holder.amountText.setText(iso_code);
                t_holder.statusText.setText("Failed");
                t_holder.statusText.setTextSize(10);
                t_holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.failed));
            }
            if (status == 3 || status == 5) {
                t_holder.reasonText.setVisibility(View.VISIBLE);
                t_holder.reasonText.setText(reason);
                t_holder.amountText.setVisibility(View.VISIBLE);
                t_holder.amountText.setText(iso_code);
                t_holder.statusText.setText("Cancel");
                t_holder.statusText.setTextSize(10);
                t_holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.cancel));
            }
            if (status == 4) {
                t_holder.reasonText.setVisibility(View.VISIBLE);
                t_holder.reasonText.setText(reason);
                t_holder.amountText.setVisibility(View.VISIBLE);
                t_holder.amountText.setText(iso_code);
                t_holder.statusText.setText("Complete");
                t_holder.statusText.setTextSize(11);
                t_holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green));
            }

            // Items with providerId 0 or below show no logo.
            t_holder.container.setBackground(null);
            // Rows are recycled, so the previous item's logo or purple tile is cleared before this
            // item's logo is chosen.
            t_holder.logoView.setBackground(null);
            t_holder.logoView.setImageDrawable(null);
            if (providerId > 0) {
                // Column index 6 of the provider row holds the icon file name. The query runs on
                // each bind of a row with a positive provider id.
                Cursor cursor = db.getProviderById(String.valueOf(providerId));
                // the last row's icon file name wins
                String icon = "";
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        icon = cursor.getString(6);
                    }
                }
                cursor.close();
                // A stored name under three characters counts as missing. The file name is then
                // built from the mobile field, e.g. "Net Pay" becomes "netpay.png".
                if (icon.length() < 3) {
                    String app_mobile_name = mobile.toLowerCase().replaceAll(" ", "");
                    icon = app_mobile_name + ".png";
                }
                // For example brand "acme" and icon "netpay.png" give
                // ".../Download/acme/netpay.png".
                String logoPath = downloadDir + "/" + icon;
                File logoFile = new File(logoPath);
                if (logoFile.exists()) {
                    // decodeFile returns null for a file it cannot decode, and setting a null
                    // bitmap leaves the image empty.
                    Bitmap myBitmap = BitmapFactory.decodeFile(logoPath);
                    t_holder.logoView.setImageBitmap(myBitmap);
                } else {
                    // fallback: letter tile with the first three characters of the name
                    String compactName = data.getMobile().replaceAll(" ", "");
                    // A name shorter than three characters is used whole.
                    String badgeText = compactName.substring(0, Math.min(3, compactName.length()));
                    // For example "net pay" compacts to "netpay", is cut to "net" and is drawn as
                    // "NET". The circle is given colour 0, which is fully transparent, so the
                    // purple backgrounds set next show through it.
                    TextDrawable badge = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)).toUpperCase().endConfig().buildRound(badgeText, 0);
                    t_holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_200));
                    t_holder.logoView.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_200));
                    t_holder.logoView.setImageDrawable(badge);
                }
            }
            // The click listener reads this reference when tapped, so a recycled holder always
            // opens the item it currently shows.
            t_holder.bill = data;
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Any view type other than TYPE_ITEM gets the spinner layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bill_items, parent, false);
            vh = new BillViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Each tap copies the bound bill's fields into this holder's string fields. The dialog,
     * printReceipt and shareReceipt all read that same snapshot, which the next tap on this holder
     * overwrites.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public TextView providerText;
        public TextView dateText;
        public TextView reasonText;
        public TextView amountText;
        public TextView statusText;
        public ImageView logoView;
        public LinearLayout container;
        public String referId = "", posId = "", billDate = "", provider = "", reference = "", accountName = "", accountId = "";
        public String amount = "", paymentTime = "", trxId = "", billNo = "", updateTime = "", note = "";
        public int status = 0;
        public BillItem bill;

        public BillViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.bill_container);
            logoView = (ImageView) itemView.findViewById(R.id.bill_logo);
            titleText = (TextView) itemView.findViewById(R.id.tv_title_bill);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_amount_bill);
            providerText = (TextView) itemView.findViewById(R.id.tv_payment_time);
            dateText = (TextView) itemView.findViewById(R.id.tv_date_bill);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason_bill);
            amountText = (TextView) itemView.findViewById(R.id.tv_live_amount_bill);
            statusText = (TextView) itemView.findViewById(R.id.tv_status_bill);
            // One listener is made per holder, not per bind. It reads the current bill field at
            // tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    referId = bill.getReferId();
                    posId = bill.getPosId();
                    billDate = bill.getBillDate();
                    provider = bill.getProvider();
                    reference = bill.getReference();
                    accountName = bill.getAccountName();
                    accountId = bill.getAccountId();
                    amount = bill.getAmount();
                    paymentTime = bill.getPaymentTime();
                    trxId = bill.getTrxId();
                    billNo = bill.getBillNo();
                    updateTime = bill.getUpdateTime();
                    note = bill.getNote();
                    status = bill.getStatus();

                    final Dialog dialog = new Dialog(context);
                    // The no-title feature has to be requested before setContentView, since window
                    // features cannot change once content is added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.bill_details);
                    // The attributes set after show() then replace this with full width and
                    // wrap-content height.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    // With cancelling off, back and outside taps do not dismiss the dialog; only
                    // its three buttons close it.
                    dialog.setCancelable(false);
                    dialog.show();
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // Window attributes are applied after show(), because only then does the
                    // window carry the sizes that copyFrom reads.
                    Window window = dialog.getWindow();
                    layoutParams.copyFrom(window.getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(layoutParams);

                    // dialog widgets
                    TextView billDate = (TextView) dialog.findViewById(R.id.tv_bill_date);
                    TextView provider = (TextView) dialog.findViewById(R.id.tv_provider);
                    TextView reference = (TextView) dialog.findViewById(R.id.tv_reference);
                    TextView accountName = (TextView) dialog.findViewById(R.id.tv_account_name);
                    TextView accountId = (TextView) dialog.findViewById(R.id.tv_account_id);
                    TextView amount = (TextView) dialog.findViewById(R.id.tv_amount_bill);
                    TextView paymentTime = (TextView) dialog.findViewById(R.id.tv_payment_time);
                    TextView status = (TextView) dialog.findViewById(R.id.tv_status_bill);
                    TextView trxId = (TextView) dialog.findViewById(R.id.tv_trx_id);
                    TextView billNo = (TextView) dialog.findViewById(R.id.tv_bill_no);
                    TextView updateTime = (TextView) dialog.findViewById(R.id.tv_update_time);
                    TextView note = (TextView) dialog.findViewById(R.id.tv_note_details);

                    Button btn_close = (Button) dialog.findViewById(R.id.btn_close_details);
                    Button btn_print_details = (Button) dialog.findViewById(R.id.btn_print_details);
                    Button btn_share_details = (Button) dialog.findViewById(R.id.btn_share_details);

                    billDate.setText(BillViewHolder.this.billDate);
                    provider.setText(BillViewHolder.this.provider);
                    reference.setText(BillViewHolder.this.reference);
                    accountName.setText(BillViewHolder.this.accountName);
                    accountId.setText(BillViewHolder.this.accountId);
                    billNo.setText(BillViewHolder.this.billNo);
                    amount.setText(BillViewHolder.this.amount);
                    paymentTime.setText(BillViewHolder.this.paymentTime);
                    trxId.setText(BillViewHolder.this.trxId);
                    updateTime.setText(BillViewHolder.this.updateTime);
                    note.setText(BillViewHolder.this.note);

                    // Same code-to-label mapping as the list row, with "Pending" in title case.
                    // Unlisted codes keep the layout's default text.
                    if (BillViewHolder.this.status == 0) {
                        status.setText("Pending");
                        status.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    }
                    if (BillViewHolder.this.status == 1) {
                        status.setText("Process");
                        status.setTextColor(ContextCompat.getColor(context, R.color.process));
                    }
                    if (BillViewHolder.this.status == 2) {
                        status.setText("Failed");
                        status.setTextColor(ContextCompat.getColor(context, R.color.failed));
                    }
                    if (BillViewHolder.this.status == 3 || BillViewHolder.this.status == 5) {
                        status.setText("Cancel");
                        status.setTextColor(ContextCompat.getColor(context, R.color.cancel));
                    }
                    if (BillViewHolder.this.status == 4) {
                        status.setText("Complete");
                        status.setTextColor(ContextCompat.getColor(context, R.color.green));
                    }

                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    btn_print_details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed first. The receipt is then written on the UI
                            // thread, directly to the socket stream.
                            dialog.dismiss();
                            printReceipt();
                        }
                    });

                    btn_share_details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            shareReceipt();
                        }
                    });
                }
            });
        }

        /**
         * Writes the receipt line by line. Each line sends an alignment command, a font command,
         * the text and a newline. The address, account name, bill number and transaction id lines
         * are optional. Text is encoded with the platform default charset through getBytes().
         */
        private void printReceipt() {
            if (printStream != null) {
                Toast.makeText(context, "Printing...", Toast.LENGTH_SHORT).show();
                // hh is the 12-hour clock that the a marker goes with, e.g. "02:05 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                Date date = new Date();
                try {
                    // A blank line before the header.
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_CENTER);
                    printStream.write(PrinterCommands.TITLE_FONT);
                    // The brand is the only line in the title font.
                    printStream.write(serverBrand.getBytes());
                    printStream.write("\n".getBytes());

                    if (hasText(address)) {
                        printStream.write(PrinterCommands.ALIGN_CENTER);
                        printStream.write(PrinterCommands.NORMAL_FONT);
                        printStream.write(address.getBytes());
                        printStream.write("\n".getBytes());
                    }

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write("- - - - - - - - - - - - - - - - - - - - -".getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    // The time printed is the moment of printing, not any time stored on the bill.
                    printStream.write(("Date & Time: " + sdf.format(date)).getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write(("POS ID: " + posId).getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write(("Operator Name: " + operatorName).getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write("- - - - - - - - - - - - - - - - - - - - -".getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write(("Details of BillPay").getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write("- - - - - - - - - - - - - - - - - - - - -".getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    // The provider is printed bare, without a label.
                    printStream.write(provider.getBytes());
                    printStream.write("\n".getBytes());

                    // Skipped when the name is missing or contains "N/A" anywhere, e.g. "N/A" or
                    // "Name N/A".
                    if (hasText(accountName) && !accountName.contains("N/A")) {
                        printStream.write(PrinterCommands.ALIGN_LEFT);
                        printStream.write(PrinterCommands.NORMAL_FONT);
                        printStream.write(("Account Name: " + accountName).getBytes());
                        printStream.write("\n".getBytes());
                    }

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write(("Account ID: " + accountId).getBytes());
                    printStream.write("\n".getBytes());

                    if (hasText(billNo) && !billNo.contains("N/A")) {
                        printStream.write(PrinterCommands.ALIGN_LEFT);
                        printStream.write(PrinterCommands.NORMAL_FONT);
                        printStream.write(("Bill No: " + billNo).getBytes());
                        printStream.write("\n".getBytes());
                    }

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write(("Amount: " + amount).getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write(("Refer ID: " + referId).getBytes());
                    printStream.write("\n".getBytes());

                    // Printed only for ids longer than three characters, so "TX12" is printed and
                    // "N/A" is not.
                    if (trxId.length() > 3) {
                        printStream.write(PrinterCommands.ALIGN_LEFT);
                        printStream.write(PrinterCommands.NORMAL_FONT);
                        printStream.write(("TRXID: " + trxId).getBytes());
                        printStream.write("\n".getBytes());
                    }

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write(("Update Time: " + updateTime).getBytes());
                    printStream.write("\n".getBytes());

                    printStream.write(PrinterCommands.ALIGN_LEFT);
                    printStream.write(PrinterCommands.NORMAL_FONT);
                    printStream.write("- - - - - - - - - - - - - - - - - - - - -".getBytes());
                    // Three newlines after the final rule leave blank space below the receipt.
                    printStream.write("\n\n\n".getBytes());
                    // Returning here is the only way to skip the "Please Set Printer" toast below.
                    return;
                } catch (Exception e) {
                    // The link is broken: drop it and connect again for the next print.
                    printStream = null;
                    closePrinter();
                    // The reconnect runs in the background, so a print attempted before it
                    // finishes still finds printStream null and shows the toast.
                    new PrinterConnectTask().execute();
                }
            }
            // reached when no printer is connected or writing failed
            Toast.makeText(context, "Please Set Printer", Toast.LENGTH_SHORT).show();
        }

        /**
         * Builds a plain-text copy of the receipt body with the same optional-line rules as
         * printReceipt. The date, POS ID, operator and address lines are left out. The text goes
         * to whichever app the user picks from the system share chooser.
         */
        private void shareReceipt() {
            StringBuilder builder = new StringBuilder();
            builder.append("Brand: " + serverBrand);
            builder.append("\nProvider: " + this.provider);
            if (hasText(this.accountName) && !this.accountName.contains("N/A")) {
                builder.append("\nAccount Name: " + this.accountName);
            }
            builder.append("\nAccount ID: " + this.accountId);
            if (hasText(this.billNo) && !this.billNo.contains("N/A")) {
                builder.append("\nBill No: " + this.billNo);
            }
            builder.append("\nAmount: " + this.amount);
            builder.append("\nRefer ID: " + this.referId);
            // Same rule as the printed TRXID line: ids of three characters or fewer are left out.
            if (this.trxId.length() > 3) {
                builder.append("\nTRXID: " + this.trxId);
            }
            builder.append("\nUpdate Time: " + this.updateTime);
            String shareBody = builder.toString();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(sharingIntent, "Share"));
        }
    }

    /**
     * Holder for the spinner row shown for null list entries.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        }
    }
}
