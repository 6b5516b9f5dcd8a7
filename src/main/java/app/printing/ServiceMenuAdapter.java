/*
 * Styles a service menu in an AdapterView. Each row's label picks a text color, an icon and an
 * icon background color from a chain of known labels, and a final else gives any other label a
 * default style. getView recycles convertView when present, otherwise inflates the constructor's
 * layout, then finds the row views and applies exactly one branch.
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

public class ServiceMenuAdapter extends ArrayAdapter {

    private final Context context;
    private final int layoutResId;
    /**
     * Reassigned on each getView call to the views of the row being bound.
     */
    TextView labelView;
    ImageView iconView;
    private ArrayList<Label> items = new ArrayList<>();

    public ServiceMenuAdapter(final Context context, final int layoutResId, final ArrayList<Label> data) {
        super(context, layoutResId, data);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The context must be an Activity for this cast; a plain application Context throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
        }
        labelView = convertView.findViewById(R.id.menu_label);
        iconView = convertView.findViewById(R.id.menu_icon);
        String label = items.get(position).getValue();
        // Every branch, the fallback included, sets the text, text color, icon and background, so
        // a recycled row is fully restyled whatever its label.
        if (label == "History") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034243));
            iconView.setImageResource(2131165406);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034243));
        }
        else if (label == "SMS") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034939));
            iconView.setImageResource(2131165554);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034939));
        }
        else if (label == "Prepaid") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034906));
            iconView.setImageResource(2131165353);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034906));
        }
        else if (label == "BillPay") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034148));
            iconView.setImageResource(2131165309);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034148));
        }
        else if (label == "Ticket") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034243));
            iconView.setImageResource(2131165406);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034186));
        }
        else if (label == "Payment") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034904));
            iconView.setImageResource(2131165525);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034904));
        }
        else if (label == "Receive") {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034917));
            iconView.setImageResource(2131165525);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034917));
        } else {
            labelView.setText(label);
            labelView.setTextColor(ContextCompat.getColor(context, 2131034921));
            iconView.setImageResource(2131165406);
            iconView.setBackgroundColor(ContextCompat.getColor(context, 2131034921));
        }

        return convertView;
    }

}
