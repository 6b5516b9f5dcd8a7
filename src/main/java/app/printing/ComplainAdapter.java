/*
 * Shows complaint rows with a trailing spinner row, and asks for more data as the user scrolls
 * near the end. The list may hold null entries: getItemViewType maps them to the loading type, and
 * onCreateViewHolder then inflates the progress layout for them. The scroll listener added in the
 * constructor calls the LoadMoreListener at most once per load. The caller has to call
 * resetLoading after appending new items, or no further page is requested. Tapping a row opens
 * ChatActivity with the user key held statically by ComplainActivity and that row's complaint id.
 */
package app.printing;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import fendaRia.v4.myflexi.ChatActivity;
import fendaRia.v4.myflexi.ComplainActivity;
import fendaRia.v4.myflexi.R;

public class ComplainAdapter extends RecyclerView.Adapter {

    private final Context context;
    private ArrayList<ComplainItem> items =new ArrayList<>();


    private LoadMoreListener loadMoreListener;
    private boolean loading;
    /**
     * visibleThreshold sets how close to the end a load starts. With 20 items, last visible
     * position 15 triggers a load because 20 <= 15 + 5, while position 14 does not because 20 >
     * 19.
     */
    private int totalItemCount, lastVisibleItem,visibleThreshold = 5;
    /**
     * These are the two values getItemViewType returns, and onCreateViewHolder compares against
     * them.
     */
    private int typeItem=1, typeLoading =0;

    public ComplainAdapter(Context context, ArrayList<ComplainItem> complainItems, RecyclerView myRecyclerView) {
        this.context = context;
        this.items = complainItems;

        // The layout manager has to be set on the RecyclerView before this adapter is built.
        // Otherwise the instanceof test fails and no scroll listener is ever added, so no more
        // pages are loaded.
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
                        // The flag is set even when no listener is registered, so a listener set
                        // later is not called until resetLoading runs.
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
        // The holder's class, not the list entry, picks the branch, so a null entry always lands
        // in the progress branch.
        if (holder instanceof ComplainHolder) {

            final ComplainItem complain = items.get(position);
            final String title = complain.getTitle();
            final String date = complain.getDate();

            final String subtitle = complain.getSubtitle();
            final int status = complain.getStatus();

            final ComplainHolder singleItem = (ComplainHolder) holder;
            // Background and icon are set again on every bind because recycled views keep the
            // state of the row they last showed.
            singleItem.container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
            singleItem.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
            singleItem.icon.setImageResource(R.drawable.ic_arrow_forward_grey_700_24dp);
            singleItem.titleText.setText(title);
            singleItem.subtitleText.setText(subtitle);
            singleItem.dateText.setText(date);


            // Statuses 1 to 5 map to Open, Answered, In Progress, On Hold and Close. Any other
            // value leaves the status text, size and colour as the recycled view last had them.
            if(status==1){
                singleItem.statusText.setText("Open");
                singleItem.statusText.setTextSize(10);
                singleItem.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
            }

            if(status==2){
                singleItem.statusText.setText("Answered");
                singleItem.statusText.setTextSize(10);
                singleItem.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorGreenSucess));
            }

            if(status==3){
                singleItem.statusText.setText("In Progress");
                singleItem.statusText.setTextSize(10);
                singleItem.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            }

            if(status==4){
                singleItem.statusText.setText("On Hold");
                singleItem.statusText.setTextSize(10);
                singleItem.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            }

            if(status==5){
                singleItem.statusText.setText("Close");
                // Close is the only status drawn at size 11; the others use 10.
                singleItem.statusText.setTextSize(11);
                singleItem.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorGreyDark));

            }




            // The complaint is stored on the holder so the click listener reads the row currently
            // bound, not the one it was created for.
            singleItem.item=complain;
        } else {
            ProgressHolder progressHolder = (ProgressHolder) holder;
            // The spinner row has no data to bind; it only keeps the bar indeterminate.
            progressHolder.progressBar.setIndeterminate(true);
        }

    }

    public class ComplainHolder extends RecyclerView.ViewHolder{
        public TextView titleText, subtitleText,dateText,statusText;
        public LinearLayout container;
        public ImageView icon;
        public ComplainItem item;

        public ComplainHolder(View itemView) {
            super(itemView);
            container=(LinearLayout) itemView.findViewById(2131231086) ;
            icon=(ImageView) itemView.findViewById(2131231082) ;
            titleText=(TextView) itemView.findViewById(2131231731) ;
            subtitleText=(TextView) itemView.findViewById(2131231714) ;
            dateText =(TextView) itemView.findViewById(2131231651) ;
            statusText =(TextView) itemView.findViewById(2131231650) ;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The static user key is read when the row is tapped, so it reflects whatever
                    // ComplainActivity holds at that moment.
                    final String userKey = ComplainActivity.userKey;
                    final String complainId =item.getId();

                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("KEY_userKey", userKey);
                    intent.putExtra("KEY_complainId",complainId);
                    context.startActivity(intent);
                }
            });
        }
    }





    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Keep this in step with getItemViewType, or complaint rows get the spinner layout.
        if (viewType == typeItem) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complain, parent, false);
            holder = new ComplainHolder(row);
        } else {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new ProgressHolder(row);
        }

        return holder;
    }


    /**
     * This holder is static because it needs nothing from the adapter instance.
     */
    public static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);

            progressBar=(ProgressBar) v.findViewById(2131231347) ;
        }



    }

}
