/*
 * Renders ContactItem labels as rows, choosing an icon and text layout by a keyword in the label.
 * getItemViewType and bindContact test the lowercased label for the same two keywords in the same
 * order, so a row's view type always matches the branch that styles it. A label containing both
 * keywords counts as the first kind. For the two keyword kinds only the text after the first colon
 * is shown; any other label is shown whole, with the icon container hidden.
 */
package app.printing;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import fendaRia.v4.myflexi.R;

public class ContactAdapter extends RecyclerView.Adapter {

    private final List contacts;

    public ContactAdapter(List contacts) {

        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        // The list is not checked for null, unlike the other adapters here.
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // WhatsApp, imo and plain rows are styled apart, so each keeps holders of its own kind.
        final String label = ((ContactItem) contacts.get(position)).getLabel().toLowerCase();
        return label.contains("whatsapp") ? 0 : label.contains("imo") ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactHolder) holder, position);
    }

    public class ContactHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;
        public LinearLayout container;

        public ContactHolder(View itemView) {
            super(itemView);

            container=(LinearLayout) itemView.findViewById(2131231086) ;
            icon=(ImageView) itemView.findViewById(2131231083) ;
            label=(TextView) itemView.findViewById(2131231653) ;

        }
    }

    public void bindContact(ContactHolder contactHolder, int i) {


        final ContactItem listItem = (ContactItem) contacts.get(i);

        final String label=listItem.getLabel();



        if(label.toLowerCase().contains("whatsapp")){

            contactHolder.icon.setImageResource(R.drawable.ic_whatsapp_32dp);


            // For "whatsapp:12:34" the split gives three parts and only "12" is shown. A space
            // right after the colon stays in the text, and a label with no colon shows an empty
            // string.
            final String[] labelValue= label.split(":");

            if(labelValue.length>1) {
                contactHolder.label.setText(labelValue[1]);

            }else{
                contactHolder.label.setText("");
            }



        }else  if(label.toLowerCase().contains("imo")){
            contactHolder.icon.setImageResource(R.drawable.ic_imo_green_24dp);

            final String[] labelValue= label.split(":");

            if(labelValue.length>1) {
                contactHolder.label.setText(labelValue[1]);

                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) contactHolder.label.getLayoutParams();
                // A 20 px left margin is set on this row's label. It is never cleared, which is
                // acceptable only because this view type is used for this kind of row alone.
                params.setMargins(20, 0, 0, 0);

                contactHolder.label.setLayoutParams(params);

            }else{
                contactHolder.label.setText("");
            }




        }else{
            // The container is hidden and never shown again, which relies on the separate view
            // type keeping these holders away from the keyword rows.
            contactHolder.container.setVisibility(View.GONE);

            contactHolder.label.setText(label);
            contactHolder.label.setBackgroundColor(Color.parseColor("#F5F5F5"));
            contactHolder.label.setTextColor(Color.parseColor("#000000"));
            // The size is given in dp (14), so it scales with screen density.
            contactHolder.label.setTextSize( TypedValue.COMPLEX_UNIT_DIP,(float)14);

        }

    }



    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // All three view types share this one layout; they differ only in what bindContact
        // changes.
        final View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactHolder(row);
    }
}
