/*
 * Binds a list of OrderItem records to RecyclerView rows showing a title, name, detail and a
 * colored status word. onCreateViewHolder inflates the row, and OrderHolder caches its four
 * TextViews. onBindViewHolder casts the holder, and bindItem copies the item's fields into it,
 * turning the numeric status code into text.
 */
package app.printing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Set from the constructor. A null list is tolerated by getItemCount, which then reports no
     * rows.
     */
    private ArrayList<OrderItem> items = new ArrayList<>();

    public OrderListAdapter(Context context, final ArrayList<OrderItem> initItems){
        this.context = context;
        items = initItems;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int pos) {
        bindItem((OrderHolder) holder, pos);
    }

    public void bindItem(final OrderHolder holder, final  int pos){
        final OrderItem item = items.get(pos);
        final String name = item.getName();
        final String detail= item.getDetail();
        final String title= item.getTitle();
        final int statusCode = item.getStatusCode();
        holder.titleText.setText(title);
        holder.nameText.setText(name);
        holder.detailText.setText(detail);
        // Only status codes 0, 4 and 5 show a status text. Any other code shows none.
        holder.statusText.setText("");
        // These are separate ifs rather than else-if, but the codes are distinct, so at most one
        // branch runs; e.g. code 4 sets "Complete" and its color.
        if(statusCode==0){
            holder.statusText.setText("Pending");
            holder.statusText.setTextColor(ContextCompat.getColor(context,2131034905));
        }
        if(statusCode==4){
            holder.statusText.setText("Complete");
            holder.statusText.setTextColor(ContextCompat.getColor(context,2131034180));
        }
        if(statusCode==5){
            holder.statusText.setText("Cancel");
            holder.statusText.setTextColor(ContextCompat.getColor(context,2131034161));
        }
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(2131427493, parent, false);
        return new OrderHolder(view);
    }

    public class OrderHolder extends RecyclerView.ViewHolder {

        /**
         * All four are found once per holder in the constructor and rewritten on every bind.
         */
        public TextView titleText, nameText, detailText, statusText;

        public OrderHolder(final View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.order_title_text);
            nameText = itemView.findViewById(R.id.order_name_text);
            detailText = itemView.findViewById(R.id.order_detail_text);
            statusText = itemView.findViewById(R.id.order_status_text);
        }

    }

}
