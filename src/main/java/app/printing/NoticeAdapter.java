/*
 * Binds NoticeItems to inflated item_notice rows in a RecyclerView. onCreateViewHolder makes a
 * NoticeHolder that finds the three TextViews once, and onBindViewHolder fills them from the item
 * at that position.
 */
package app.printing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import fendaRia.v4.myflexi.R;

/**
 * Lists notices, each row showing its title, time and details. The list is kept by reference.
 */
public class NoticeAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<NoticeItem> notices;

    public NoticeAdapter(Context context, ArrayList<NoticeItem> notices, RecyclerView recyclerView) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return notices != null ? notices.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoticeItem notice = notices.get(position);
        // The cast holds because onCreateViewHolder only ever creates NoticeHolder.
        NoticeHolder noticeHolder = (NoticeHolder) holder;
        noticeHolder.titleText.setText(notice.getTitle());
        noticeHolder.timeText.setText(notice.getTime());
        noticeHolder.detailsText.setText(notice.getDetails());
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View row = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        return new NoticeHolder(row);
    }

    /**
     * Static, so it holds no reference to the adapter; its views are looked up once per inflated
     * row, not on every bind.
     */
    public static class NoticeHolder extends RecyclerView.ViewHolder {
        public TextView titleText, timeText, detailsText;

        public NoticeHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.notice_title);
            timeText = itemView.findViewById(R.id.notice_time);
            detailsText = itemView.findViewById(R.id.notice_details);
        }
    }
}
