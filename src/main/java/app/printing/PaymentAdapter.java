/*
 * Shows a paged list of payments in a RecyclerView, where each non-null list entry becomes a
 * payment row and each null entry becomes a spinning loading row. The constructor attaches a
 * scroll listener that calls the LoadMoreListener when the last visible position comes within five
 * of the item count, then stays silent until the caller invokes resetLoading. Binding and clicks
 * share the public title, subtitle, amount, paymentDate, reference and status fields.
 * onBindViewHolder fills them for each row it draws, and a row click refills them from that row's
 * item just before showPaymentDetails copies them into a dialog.
 */
package app.printing;

import android.app.Dialog;
import android.content.Context;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The raw adapter type means holders are told apart with instanceof, and list entries are cast to
 * PaymentItem when bound.
 */
public class PaymentAdapter extends RecyclerView.Adapter {
    private final int itemType = 1;
    private final int loadingType = 0;
    private int lastVisible,itemCount;
    /**
     * Worked case: with 20 items and the last visible position at 15, 20 <= 15 + 5 holds and a
     * load is requested; at position 14, 20 <= 19 fails and nothing happens.
     */
    private final int threshold = 5;
    /**
     * Set when a load is requested and cleared only by resetLoading, so repeated scroll events
     * between the two produce a single onLoadMore call.
     */
    private boolean loading;
    private LoadMoreListener loadMoreListener;
    /**
     * The constructor replaces this with the caller's own list object, so the adapter reads that
     * list directly rather than a copy.
     */
    private ArrayList items = new ArrayList();
    private final Context context;
    /**
     * Scratch values for one payment that hold whatever the latest bind or click wrote, which is
     * why the click handler refills them before opening the dialog.
     */
    public String title = "",subtitle = "",amount = "",paymentDate = "",reference = "",status = "";

    /**
     * The load-more listener is attached only if the RecyclerView already has a
     * LinearLayoutManager when this runs; with another manager or none, the adapter never calls
     * onLoadMore.
     */
    public PaymentAdapter(Context passedContext, ArrayList passedItems, RecyclerView recyclerView) {
        this.context = passedContext;
        this.items = passedItems;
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
                        // The flag is set even when no listener is registered, so a listener added
                        // later waits for resetLoading before it is first called.
                        loading = true;
                    }
                }
            });
        }
    }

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
        return (this.items.get(position) != null ? itemType : loadingType);
    }

    public static class PaymentLoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public PaymentLoadingHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressLoader);
        }
    }

    /**
     * Declared as an inner class so its click handler can write the adapter's shared fields and
     * call showPaymentDetails.
     */
    public class PaymentItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView statusIcon;
        public TextView titleText,subtitleText,amountText,referenceText,dateText;
        /**
         * Assigned at the end of each bind, so after recycling it refers to the payment this
         * holder currently shows.
         */
        public PaymentItem item;
        public PaymentItemHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            statusIcon = view.findViewById(R.id.statusIcon);
            titleText = view.findViewById(R.id.paymentTitleText);
            subtitleText = view.findViewById(R.id.subtitleText);
            amountText = view.findViewById(R.id.paymentAmountText);
            referenceText = view.findViewById(R.id.referenceText);
            dateText = view.findViewById(R.id.paymentDateText);
            // The listener is set once per holder, so it reads item when clicked rather than
            // capturing one payment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show the clicked row, not the last bound one
                    title = item.getTitle();
                    subtitle = item.getSubtitle();
                    amount = item.getAmount();
                    paymentDate = item.getPaymentDate();
                    reference = item.getReference();
                    status = item.getStatus();
                    showPaymentDetails();
                }
            });
        }
    }

    /**
     * Opens a title-less dialog filled from the shared fields, so they must hold the chosen
     * payment before this is called. Back presses and outside taps do not close it; only its
     * cancel button does.
     */
    private void showPaymentDetails(){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payment_details);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.show();
        // After show(), the window attributes are copied and changed, so the final size is full
        // width and content height, replacing the full-screen size set before show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The title fills uidText, the subtitle fills operatorText and the reference fills
        // phoneText.
        TextView headerText = dialog.findViewById(R.id.headerText);
        TextView uidText = dialog.findViewById(R.id.uidText);
        TextView statusText = dialog.findViewById(R.id.statusText);
        TextView usernameText = dialog.findViewById(R.id.operatorText);
        TextView amountText = dialog.findViewById(R.id.paymentDetailAmountText);
        TextView dateText = dialog.findViewById(R.id.paymentDetailDateText);
        TextView phoneText = dialog.findViewById(R.id.phoneText);
        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        headerText.setText("Payment Add Details");
        uidText.setText(title);
        usernameText.setText(subtitle);
        statusText.setText(status);
        amountText.setText(amount);
        dateText.setText(paymentDate);
        phoneText.setText(reference);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PaymentItemHolder){
            // Every non-null entry is expected to be a PaymentItem, and its values are copied into
            // the shared fields before the row views read them.
            PaymentItem item = (PaymentItem) this.items.get(position);
            title = item.getTitle();
            subtitle = item.getSubtitle();
            amount = item.getAmount();
            reference = item.getReference();
            paymentDate = item.getPaymentDate();
            status = item.getStatus();
            PaymentItemHolder paymentItemHolder = (PaymentItemHolder) holder;

            // Substring checks are case-sensitive and run in order. A status matching several
            // keeps the last one, e.g. one containing both "transfer" and "Canceled" ends red with
            // the cancel icon. A status matching none shows no colour and no icon.
            paymentItemHolder.container.setBackground(null);
            // The icon is cleared along with the row background because a recycled holder may
            // still show the previous row's status icon.
            paymentItemHolder.statusIcon.setBackground(null);
            paymentItemHolder.statusIcon.setImageDrawable(null);
            if(status.contains("transfer")){
                paymentItemHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.orangeLight));
                paymentItemHolder.statusIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.orangeLight));
                paymentItemHolder.statusIcon.setImageResource(R.drawable.transfer);
            }

            if(status.contains("return")){
                paymentItemHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.purpleLight));
                paymentItemHolder.statusIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.purpleLight));
                paymentItemHolder.statusIcon.setImageResource(R.drawable.returnn);
            }

            if(status.contains("Canceled")){
                paymentItemHolder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.redLight));
                paymentItemHolder.statusIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.redLight));
                paymentItemHolder.statusIcon.setImageResource(R.drawable.cancel);
            }

            paymentItemHolder.titleText.setText(title);
            paymentItemHolder.subtitleText.setText(subtitle);
            paymentItemHolder.amountText.setText(amount);
            paymentItemHolder.referenceText.setText(reference);
            paymentItemHolder.dateText.setText(paymentDate);
            // Stored last, so a click on this row opens the payment that was just bound.
            paymentItemHolder.item = item;
        }else{
            PaymentLoadingHolder paymentLoadingHolder = (PaymentLoadingHolder) holder;
            paymentLoadingHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if(viewType == itemType){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_add_adapter, parent, false);
            vh = new PaymentItemHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_adapter, parent, false);
            vh = new PaymentLoadingHolder(v);
        }
        return vh;
    }
}
