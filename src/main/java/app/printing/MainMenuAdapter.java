/*
 * Renders a menu in an AdapterView from a list of Label values, styling each row by its text: six
 * known labels each get their own text color and icon resource. getView inflates a row only when
 * there is no view to recycle. It then looks up the label and icon views and applies the style for
 * the label at that position.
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

public class MainMenuAdapter extends ArrayAdapter {

    private final Context context;
    private final int layoutResId;
    /**
     * Shared between calls: each getView call overwrites these with the current row's views, so
     * they only point at the row being bound.
     */
    TextView labelView;
    ImageView iconView;
    private ArrayList<Label> items = new ArrayList<>();

    public MainMenuAdapter(final Context context, final int layoutResId, final ArrayList<Label> data) {
        super(context, layoutResId, data);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The context passed in must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
        }
        // Lookups run on every call, including for a recycled view, because convertView may belong
        // to any earlier position.
        labelView = convertView.findViewById(R.id.menu_label);
        iconView = convertView.findViewById(R.id.menu_icon);
        String label = items.get(position).getValue();
        if (label == "History") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034243));
            iconView.setImageResource(2131165405);
        }
        if (label == "Resellers") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034927));
            iconView.setImageResource(2131165538);
        }
        if (label == "Find Distributor") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034952));
            iconView.setImageResource(2131165544);
        }
        if (label == "Reload") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034952));
            iconView.setImageResource(2131165531);
        }
        // Balance Card and Add Balance share one icon and differ only in text color.
        if (label == "Balance Card") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034921));
            iconView.setImageResource(2131165384);
        }
        if (label == "Add Balance") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034928));
            iconView.setImageResource(2131165384);
        }
        return convertView;
    }

}
