/*
 * Shows DistributorItem records as paged rows, each with a title, a subtitle and a two-line
 * address. Null entries in the list become spinner rows. Paging uses a handshake: the scroll
 * listener added in the constructor fires the LoadMoreListener when the last visible row comes
 * within five of the end. The caller then appends data and calls resetLoading before another
 * request can happen. Rows have no click handling.
 */
package app.printing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import fendaRia.v4.myflexi.R;

public class OrderAdapter extends RecyclerView.Adapter {

    private final Context context;
    private ArrayList<DistributorItem> items =new ArrayList<>();


    private LoadMoreListener loadMoreListener;
    /**
     * Set after onLoadMore fires. Until resetLoading() clears it, scrolling does not request
     * again.
     */
    private boolean loading;
    /**
     * With 30 items, last visible position 25 triggers a load (30 <= 25 + 5); position 24 does
     * not.
     */
    private int totalItemCount, lastVisibleItem,visibleThreshold = 5;
    private int typeItem=1, typeLoading =0;

    public OrderAdapter(Context context, ArrayList<DistributorItem> distributorItems, RecyclerView myRecyclerView) {
        this.context = context;
        this.items = distributorItems;

        // The RecyclerView needs its layout manager before this constructor runs; otherwise no
        // scroll listener is added and paging never starts.
        if (myRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) myRecyclerView.getLayoutManager();
            myRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem =linearLayoutManager.findLastVisibleItemPosition();
                    // ask for more items once, until resetLoading() is called
                    if (!loading && (totalItemCount <= lastVisibleItem + visibleThreshold) ) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered yet, so a listener
                        // set later waits for resetLoading.
                        loading = true;
                    }
                }
            });
        }
    }



    /**
     * The caller invokes this once new items are in the list, which lets the next scroll near the
     * end request again.
     */
    public void resetLoading(){
        loading=false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items !=null ? items.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // a null entry stands for the loading row
        return items.get(position)!=null ? typeItem :typeLoading;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only non-null entries reach this branch, because null entries are given the loading type
        // and so a ProgressHolder.
        if (holder instanceof OrderHolder) {

            final DistributorItem distributorItem = items.get(position);
            final String title = distributorItem.getTitle();
            final String subtitle = distributorItem.getSubtitle();

            final String city = distributorItem.getCity();
            final String country = distributorItem.getCountry();
            final String street = distributorItem.getStreet();
            final String postcode = distributorItem.getPostcode();

            final OrderHolder singleItem = (OrderHolder) holder;
            singleItem.titleText.setText(title);
            singleItem.subtitleText.setText(subtitle);
            // City "Lyon", country "France", street "1 Rue X" and postcode "69001" give "Lyon,
            // France" on one line and "1 Rue X, 69001" on the next. A null field appears as the
            // text "null" through string concatenation.
            singleItem.detailText.setText(city+", "+country+"\n"+street+", "+postcode);

            singleItem.item=distributorItem;
        } else {
            ProgressHolder progressHolder = (ProgressHolder) holder;
            // The spinner row binds no data; it only keeps the bar indeterminate.
            progressHolder.progressBar.setIndeterminate(true);
        }

    }

    public class OrderHolder extends RecyclerView.ViewHolder{
        public TextView titleText, subtitleText,detailText;
        public DistributorItem item;

        public OrderHolder(View itemView) {
            super(itemView);

            titleText=(TextView) itemView.findViewById(2131231690) ;
            subtitleText=(TextView) itemView.findViewById(2131231689) ;
            detailText =(TextView) itemView.findViewById(2131231608) ;
        }
    }





    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Must stay in step with getItemViewType.
        if (viewType == typeItem) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
            holder = new OrderHolder(row);
        } else {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new ProgressHolder(row);
        }

        return holder;
    }


    /**
     * This holder is static because it uses nothing from the adapter instance.
     */
    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);

            progressBar=(ProgressBar) v.findViewById(2131231347) ;
        }



    }

}
