/*
 * Shows a list of Label values as plain text rows in a RecyclerView, one TextView per row.
 * onCreateViewHolder inflates the row, and TextHolder finds its text view. onBindViewHolder casts
 * the holder, and bindItem writes the label's value into it.
 */
package app.printing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TextListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Holds the caller's list after construction. Null is allowed and yields zero rows.
     */
    private ArrayList<Label> items = new ArrayList<>();

    public TextListAdapter(Context context, final ArrayList<Label> initItems){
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
        bindItem((TextHolder) holder, pos);
    }

    public void bindItem(final TextHolder holder, final  int pos){
        final Label item = items.get(pos);
        final String label = item.getValue();
        // Only the text is set, so rows carry no per-item styling.
        holder.labelText.setText(label);
    }

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The cast in onBindViewHolder is valid because this is the only place holders are
        // created.
        final View view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(2131427496, parent, false);
        return new TextHolder(view);
    }

    public class TextHolder extends RecyclerView.ViewHolder {

        public TextView labelText;

        public TextHolder(final View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.text_label);
        }

    }

}
