/*
 * Styles report menu rows by matching substrings of each label. The first key found in the label
 * decides the text color, the icon and the icon's background color, and in every branch the icon
 * background matches the text color. getView reuses a recycled view when given one, otherwise
 * inflates the layout passed to the constructor, then looks up the row's label and icon.
 */
package app.printing;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class ReportMenuAdapter extends ArrayAdapter {

    private final Context context;
    private final int layoutResId;
    /**
     * Overwritten on each getView call with the current row's views; they hold no state across
     * rows.
     */
    TextView labelView;
    ImageView iconView;
    private ArrayList<Label> items = new ArrayList<>();

    public ReportMenuAdapter(final Context context, final int layoutResId, final ArrayList<Label> data) {
        super(context, layoutResId, data);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Requires the adapter to be built with an Activity context; other Context types throw
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
        }
        // Looked up again on every call, because a recycled convertView may come from any
        // position.
        labelView = convertView.findViewById(R.id.menu_label);
        iconView = convertView.findViewById(R.id.menu_icon);
        String label = items.get(position).getValue();
        // contains matches anywhere in the label, and the else-if chain stops at the first hit, so
        // the order decides overlaps: "Profit Loss Daily Report" takes the Profit Loss style.
        if (label.contains("Profit Loss")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034939));
            iconView.setImageResource(2131165536);
            // setBackgroundColor replaces any background on the icon view with a plain color.
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034939));
        }
        else if (label.contains("Daily Report")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034922));
            iconView.setImageResource(2131165536);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034922));
        }
        else if (label.contains("6 Month")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034919));
            iconView.setImageResource(2131165536);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034919));
        }
        else if (label.contains("This Month")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034925));
            iconView.setImageResource(2131165536);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034925));
        }
        else if (label.contains("Last Month")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034923));
            iconView.setImageResource(2131165536);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034923));
        }
        else if (label.contains("3 Month")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034920));
            iconView.setImageResource(2131165536);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034920));
        }
        else if (label.contains("Total Report")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034926));
            iconView.setImageResource(2131165536);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034926));
        }
        else if (label.contains("Bank Report")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034921));
            iconView.setImageResource(2131165536);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034921));
        }
        else if (label.contains("Reseller Report")) {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034924));
            iconView.setImageResource(2131165535);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034924));
        }
        return convertView;
    }

}
