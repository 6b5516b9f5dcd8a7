/*
 * Lists receipts in a paged RecyclerView and lets the user view, print over Bluetooth or share any
 * receipt row. The constructor reads the brand, address and operator name from the "MyPref"
 * preferences and attaches the same load-more scroll trigger with a five-item threshold. It also
 * starts a background task that connects to the saved paired printer, and it closes the printer
 * socket when the list leaves its window. Binding fills each row and picks a logo from a database
 * entry or a file in a folder under Downloads, falling back to drawn initials. A row click copies
 * the item's details into that holder's fields and opens a dialog whose print and share buttons
 * read those same fields.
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

public class ReceiptAdapter extends RecyclerView.Adapter {
    private final int itemType = 1;
    private final int loadingType = 0;
    private int lastVisible,itemCount;
    private final int threshold = 5;
    private boolean loading;
    private LoadMoreListener loadMoreListener;
    /**
     * The constructor replaces this with the caller's list, in which null entries are loading
     * rows.
     */
    private ArrayList items = new ArrayList();
    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor prefEditor;
    /**
     * Printer link state shared between the background connect task and printReceipt. A non-null
     * outputStream means connectSocket succeeded, and connect or write failures set it back to
     * null.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    /**
     * Opened once per adapter and queried on each bind to find a provider's logo file name.
     */
    private final DatabaseHelper database;
    /**
     * Built once from KEY_brand, whose default "none" makes logos be looked up in a "none"
     * subfolder of Downloads; a later change to the preference is only seen by a new adapter.
     */
    private final String downloadPath;
    /**
     * Header values for the printout and the shared text, read once in the constructor; each stays
     * empty if its key is missing.
     */
    private String brand = "",address = "",operatorName = "";
    private final String prefName = "MyPref";
    /**
     * Preferences are read and the database is opened before the printer task starts, so the
     * stored values are in place before any row is bound or printed.
     */
    public ReceiptAdapter(Context passedContext, ArrayList passedItems, RecyclerView recyclerView) {
        this.context = passedContext;
        this.items = passedItems;
        this.prefEditor = passedContext.getSharedPreferences(prefName,Context.MODE_PRIVATE).edit();
        this.prefs = context.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        String brandName = prefs.getString("KEY_brand","none");
        this.database = new DatabaseHelper(passedContext);
        downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/" + brandName;
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    itemCount = lm.getItemCount();
                    lastVisible = lm.findLastVisibleItemPosition();
                    // ask for more items once the end of the list comes within the threshold
                    if(!loading && itemCount <= (lastVisible+threshold)){
                        if(loadMoreListener != null){
                            loadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }

        // The printed and shared brand comes from KEY_server_brand, a different key from the
        // KEY_brand that names the logo folder.
        brand = prefs.getString("KEY_server_brand","");

        address = prefs.getString("KEY_address","");
        operatorName = prefs.getString("KEY_fullName","");
        // Each new adapter starts its own connection attempt. autoConnectPrinter does nothing when
        // no printer is saved or Bluetooth is off, and printing then shows the set-printer
        // message.
        PrinterConnectTask printerTask = new PrinterConnectTask();
        printerTask.execute(new Void[0]);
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

    // connects to the saved printer off the main thread
    private final class PrinterConnectTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask hands over the Object array given to execute, which is new
            // Void[0], so the cast back to Void[] succeeds.
            return loadPrinter((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread with the constant "ok". The outcome of the connection is not
            // reported here; printReceipt learns it only from outputStream.
            onPrinterLoaded((String)result);
        }

        protected String loadPrinter(Void... params) {
            // Called on the background thread, so the blocking socket connect does not stall the
            // UI.
            autoConnectPrinter();
            return "ok";
        }

        protected void onPrinterLoaded(String result) {

        }
    }

    /**
     * Needs both printer_id and printer_name saved. getDefaultAdapter returns null on a device
     * without Bluetooth, and that is checked before connecting.
     */
    private void autoConnectPrinter(){
        if(prefs.contains("printer_id") && prefs.contains("printer_name")){
            String id = prefs.getString("printer_id","");
            String name = prefs.getString("printer_name","");
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                connectPrinter(id,name);
            }
        }
    }

    /**
     * Rejects null, blank text and the exact word "null": "  " and "null" fail, while "Null"
     * passes because equals is case-sensitive, and " null " passes because the comparison uses the
     * untrimmed text.
     */
    private boolean isValidText(String text) {
        return text != null && !text.trim().isEmpty() && text.trim().length()>0 && !text.equals("null");
    }

    /**
     * Opens an RFCOMM socket to the device and keeps its output stream. Without BLUETOOTH_CONNECT
     * granted it returns at once and leaves outputStream as it was; any failure, including a
     * refused connect, sets outputStream to null and closes the socket.
     */
    private void connectSocket(BluetoothDevice device) {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            socket = device.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks until the link is made or fails, which is why this path runs only
            // from PrinterConnectTask.
            socket.connect();
            outputStream = socket.getOutputStream();
        } catch (Exception e) {
            outputStream = null;
            closePrinter();
        }
    }

    /**
     * Closes only the socket and ignores close errors, while outputStream keeps its value.
     */
    private void closePrinter() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Searches the paired devices for one whose string form, the hardware address from
     * BluetoothDevice.toString, equals the saved id and whose name equals the saved name. The
     * first match is connected and the search stops.
     */
    private void connectPrinter(String id,String name){
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice deviceCheck : pairedDevices) {
                    if (String.valueOf(deviceCheck).equals(id) && name.equals(deviceCheck.getName())) {
                        device = deviceCheck;
                        connectSocket(device);
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Rearms the load-more trigger; until it runs, onLoadMore is not called again.
     */
    public void resetLoading(){
        loading = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return (this.items != null ? this.items.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are loading placeholders, as in the payment list.
        return (this.items.get(position) != null ? this.itemType : this.loadingType);
    }

    public static class ReceiptLoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ReceiptLoadingHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressLoader);
        }
    }

    /**
     * Fills a receipt row. Only a positive item id shows a logo.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Non-null entries must be ReceiptItem objects. The text views are filled before the logo,
        // whose lookup may read the database and disk.
        if(holder instanceof ReceiptItemHolder){
            ReceiptItem item = (ReceiptItem) this.items.get(position);
            String itemName = item.getItem();
            int itemId = item.getId();
            String itemTitle = item.getTitle();
            String itemOperator = item.getOperator();
            String itemDate = item.getDate();
            String itemRefer = item.getRefer();
            String itemReferId = item.getReferId();
            String itemUse = item.getUse();
            ReceiptItemHolder receiptItemHolder = (ReceiptItemHolder) holder;
            receiptItemHolder.titleText.setText(itemTitle);
            receiptItemHolder.operatorText.setText(itemOperator);
            receiptItemHolder.dateText.setText(itemDate);
            receiptItemHolder.referText.setText(itemRefer);
            // The refer id goes into the view named expiryText.
            receiptItemHolder.expiryText.setText(itemReferId);
            receiptItemHolder.useText.setText(itemUse);
            // Reset because holders are recycled. Only the initials fallback sets colours again,
            // so rows with a logo file or an id of 0 or below show none.
            receiptItemHolder.container.setBackground(null);
            receiptItemHolder.logoImage.setBackground(null);
            receiptItemHolder.logoImage.setImageDrawable(null);
            if(itemId > 0){
                // The loop leaves logoName set to the string at column index 6 of the last row
                // returned; with no rows it stays empty and the fallback below applies.
                Cursor cursor = database.getProviderById(String.valueOf(itemId));
                String logoName = "";
                if(cursor.getCount()>0){
                    while(cursor.moveToNext())
                    {
                        logoName = cursor.getString(6);
                    }
                }
                cursor.close();
                // fall back to a logo file named after the item
                if(logoName.length() < 3){
                    // Only plain spaces are removed, and a stored name under three characters,
                    // such as "ab", counts as unusable. For example, an item "Super Net" then
                    // looks for "supernet.png".
                    logoName = itemName.toLowerCase().replaceAll(" ","") + ".png";
                }
                String exactPath = downloadPath + "/" + logoName;
                File file = new File(exactPath);
                if(file.exists()){
                    receiptItemHolder.logoImage.setImageBitmap(BitmapFactory.decodeFile(exactPath));
                }else{
                    // Initials fallback: "Super Net" becomes "SuperNet", is cut to "Sup" and is
                    // drawn as "SUP" because the builder uppercases; Math.min keeps names shorter
                    // than three characters whole.
                    String titleName = item.getItem().replaceAll(" ","");
                    titleName = titleName.substring(0, Math.min(3, titleName.length()));
                    TextDrawable drawable = TextDrawable.builder().beginConfig().textColor(Color.WHITE).useFont(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)).toUpperCase().endConfig().buildRound(titleName,0);
                    receiptItemHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.receiptBack));
                    receiptItemHolder.logoImage.setBackgroundColor(ContextCompat.getColor(context, R.color.receiptBack));
                    receiptItemHolder.logoImage.setImageDrawable(drawable);
                }
            }
            // Stored so the click handler opens the receipt that was just bound.
            receiptItemHolder.item = item;
        }else{
            ReceiptLoadingHolder receiptLoadingHolder = (ReceiptLoadingHolder) holder;
            receiptLoadingHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType == itemType){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_recharge_adapter, parent, false);
            vh = new ReceiptItemHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_adapter, parent, false);
            vh = new ReceiptLoadingHolder(v);
        }
        return vh;
    }

    /**
     * Inner class so the click, print and share code can use the adapter's context, printer stream
     * and brand fields. Its String fields hold the details of the last click on this holder, and
     * printReceipt and shareReceipt read them.
     */
    public class ReceiptItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView logoImage;
        public TextView titleText,operatorText,dateText,referText,expiryText,useText;
        public ReceiptItem item;
        public String operator = "",amount = "",buyDate = "",cardDetail = "",posId = "",cardSerial = "",referId = "",pin = "",expiryDate = "",useDetail = "";
        public ReceiptItemHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            logoImage = view.findViewById(R.id.logoImage);
            titleText = view.findViewById(R.id.titleText);
            operatorText = view.findViewById(R.id.operatorText);
            dateText = view.findViewById(R.id.dateText);
            referText = view.findViewById(R.id.referText);
            expiryText = view.findViewById(R.id.expiryText);
            useText = view.findViewById(R.id.useText);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's title is stored as operator and its operator as amount, and they
                    // appear under those names in the dialog, the printout and the shared text.
                    operator = item.getTitle();
                    amount = item.getOperator();
                    buyDate = item.getBuyDate();
                    cardDetail = item.getCardDetail();
                    posId = item.getPosId();
                    cardSerial = item.getCardSerial();
                    referId = item.getReferId();
                    pin = item.getPin();
                    expiryDate = item.getExpiryDate();
                    useDetail = item.getUseDetail();
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_recent_recharge);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    // Only the three buttons close the dialog, and each dismisses it before
                    // acting, so the print or share starts after the dialog is gone.
                    dialog.setCancelable(false);
                    dialog.show();
                    // Same resizing as the payment dialog: after show(), the width stays full and
                    // the height shrinks to the content.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    TextView serialText = dialog.findViewById(R.id.serialText);
                    TextView operatorText = dialog.findViewById(R.id.detailOperatorText);
                    TextView referText = dialog.findViewById(R.id.detailReferText);
                    TextView pinText = dialog.findViewById(R.id.pinText);
                    TextView buyDateText = dialog.findViewById(R.id.buyDateText);
                    TextView expiryText = dialog.findViewById(R.id.detailExpiryText);
                    TextView cardText = dialog.findViewById(R.id.cardText);
                    TextView amountText = dialog.findViewById(R.id.amountText);
                    TextView useText = dialog.findViewById(R.id.detailUseText);
                    Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
                    Button printBtn = dialog.findViewById(R.id.printBtn);
                    Button shareBtn = dialog.findViewById(R.id.shareBtn);
                    serialText.setText(cardSerial);
                    operatorText.setText(operator);
                    amountText.setText(amount);
                    referText.setText(referId);
                    pinText.setText(pin);
                    buyDateText.setText(buyDate);
                    expiryText.setText(expiryDate);
                    cardText.setText(cardDetail);
                    useText.setText(useDetail);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // printReceipt runs here on the main thread and writes to the socket from
                    // there.
                    printBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            printReceipt();
                        }
                    });
                    shareBtn.setOnClickListener(new View.OnClickListener() {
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
         * Sends the receipt as ESC/POS bytes. Alignment and font are re-sent before each line, so
         * a line keeps its style even if an earlier one changed it. On success it returns before
         * the failure toast. A write error drops the link, connects again in the background and
         * falls through to the same "Please Set Printer" message as having no printer.
         */
        private void printReceipt(){
            // Only the stream is checked, not the socket, so a link closed by closePrinter still
            // enters this branch and is found dead when a write throws.
            if(outputStream != null) {
                Toast.makeText(context,"Printing...",Toast.LENGTH_SHORT).show();
                // hh is the 12-hour hour that the AM/PM marker goes with, as in "02:05 PM".
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                Date now = new Date();
                String fdate = formatter.format(now);
                try {
                    // Every text line is encoded with getBytes(), the platform default charset, so
                    // non-ASCII brand or item text reaches the printer as multi-byte sequences.
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_CENTER);
                    outputStream.write(PrinterCommands.TITLE_FONT);
                    outputStream.write(brand.getBytes());
                    outputStream.write("\n".getBytes());
                    // The address line is left out when isValidText rejects it, for example when
                    // the saved address is blank.
                    if(isValidText(address)){
                        outputStream.write(PrinterCommands.ALIGN_CENTER);
                        outputStream.write(PrinterCommands.NORMAL_FONT);
                        outputStream.write(address.getBytes());
                        outputStream.write("\n".getBytes());
                    }
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("- - - - - - - - - - - - - - - - - - - - -").getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    // The printed time is the moment of printing, while the purchase date appears
                    // later as Buy Date.
                    outputStream.write(("Date & Time: " + fdate).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("POS ID: " + posId).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("Operator Name: " + operatorName).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("- - - - - - - - - - - - - - - - - - - - -").getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("Details of Prepaid Card").getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("- - - - - - - - - - - - - - - - - - - - -").getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    // The operator field, filled from the item title, is printed on its own with
                    // no label.
                    outputStream.write((operator).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("PIN: " + pin).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("Amount: " + amount).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("Refer ID: " + referId).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("Ex Date: " + expiryDate).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("Buy Date: "+ buyDate).getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("- - - - - - - - - - - - - - - - - - - - -").getBytes());
                    outputStream.write("\n".getBytes());
                    outputStream.write(PrinterCommands.ALIGN_LEFT);
                    outputStream.write(PrinterCommands.NORMAL_FONT);
                    outputStream.write(("Use: " + useDetail).getBytes());
                    // Three line feeds leave blank paper after the last line.
                    outputStream.write("\n\n\n".getBytes());
                    return;
                } catch (Exception ignored) {
                    // The link is broken: drop it and connect again for the next print.
                    outputStream = null;
                    closePrinter();
                    new PrinterConnectTask().execute(new Void[0]);
                }
            }
            // Reached when there was no stream, or after a write failed and reconnection began.
            Toast.makeText(context,"Please Set Printer",Toast.LENGTH_SHORT).show();
        }

        /**
         * Builds plain text from the holder's fields and the brand. Unlike the printout, it leaves
         * out the address, print time, POS ID and operator name.
         */
        private void shareReceipt(){
            String shareString =  "Brand: " + brand + "\n" +
                    "Operator: " + operator + "\n" +
                    "Amount: " + amount + "\n" +
                    "Refer ID: " + referId + "\n" +
                    "PIN: " + pin + "\n" +
                    "Ex Date: " + expiryDate + "\n" +
                    "Buy Date: " + buyDate + "\n" +
                    "Use: " + useDetail;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
            // createChooser shows the app picker every time, even if the user has set a default
            // for plain-text sharing.
            context.startActivity(Intent.createChooser(sendIntent,"Share"));
        }
    }
}
