/*
 * Lists PrinterItem entries with a radio button marking the printer saved as chosen. The choice
 * lives in the "MyPref" preferences under printer_id and printer_name. bindPrinter reads both keys
 * for every row and checks the row whose name and id both match. Tapping a row opens a
 * confirmation dialog, and its confirm button writes that row's id and name there. Both dialog
 * buttons dismiss it and call notifyDataSetChanged, so every row rebinds and reads its radio state
 * from preferences again.
 */
package app.printing;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import fendaRia.v4.myflexi.R;

public class PrinterAdapter extends RecyclerView.Adapter {

    private final List printers;
    private final Context context;
    /**
     * These keep the last values read from preferences across binds. Starting empty, they match no
     * printer unless one has both an empty name and an empty id.
     */
    private String selectedName = "";
    private String selectedId= "";

    public PrinterAdapter(Context context ,List printers) {
        this.context=context;
        this.printers = printers;
    }

    @Override
    public int getItemCount() {
        return printers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPrinter((PrinterHolder) holder, position);
    }

    public class PrinterHolder extends RecyclerView.ViewHolder {
        public RadioButton radio;
        public TextView statusView,nameView,idView;


        public PrinterHolder(View itemView) {

            super(itemView);

            radio =(RadioButton) itemView.findViewById(2131231363) ;
            nameView=(TextView) itemView.findViewById(2131231665) ;
            idView=(TextView) itemView.findViewById(2131231664) ;
            statusView=(TextView)itemView.findViewById(2131231716) ;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id and name come from the row's text views, which hold what bindPrinter
                    // last wrote for this row.
                    final String id = idView.getText().toString();
                    final String name = nameView.getText().toString();

                    final Dialog dialog=new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_selection);

                    // Because the dialog cannot be cancelled, only the confirm or cancel button
                    // closes it.
                    dialog.setCancelable(false);

                    dialog.show();

                    final TextView text= (TextView) dialog.findViewById(2131231663) ;

                    text.setText(name+"\n"+id);

                   final Button yesButton= (Button) dialog.findViewById(R.id.confirm);
                   final Button noButton= (Button) dialog.findViewById(R.id.cancel);

                    yesButton.setOnClickListener(new View.OnClickListener () {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            // The rebind this requests runs after the click handler returns, and
                            // by then the commit below has finished.
                            notifyDataSetChanged();

                            //Saving selected printer id and name
                            final String KEY_printerId = "printer_id";
                            final String KEY_printerName = "printer_name";

                            final SharedPreferences sharedPreferences= context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(KEY_printerId, id);
                            editor.putString(KEY_printerName, name);
                            // commit writes synchronously, so the stored choice is in place before
                            // any rebind reads it.
                            editor.commit(); // commit changes

                        }
                    });


                    noButton.setOnClickListener(new View.OnClickListener () {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            notifyDataSetChanged();

                        }
                    });





                    // The toast appears as soon as the row is tapped, before any confirmation; for
                    // a printer named "P1" it reads "Selected printerP1".
                    Toast.makeText(context, "Selected printer"+name, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    public void bindPrinter(PrinterHolder printerHolder, int i) {

        final PrinterItem listItem = (PrinterItem) printers.get(i);

        final String KEY_printerId = "printer_id";
        final String KEY_printerName = "printer_name";

        final SharedPreferences sharedPreferences= context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // The stored pair is only taken when both keys exist; otherwise the fields keep their
        // earlier values.
        if(sharedPreferences.contains(KEY_printerId)&&sharedPreferences.contains(KEY_printerName)){

            selectedName=sharedPreferences.getString(KEY_printerName , "");

            selectedId=sharedPreferences.getString(KEY_printerId , "");



        }

        // Both the name and the id must match, so two printers with the same name but different
        // ids are told apart.
        if(listItem.getName().equals(selectedName)&&listItem.getId().equals(selectedId)){



            printerHolder.radio.setChecked(true);
            // The chosen printer shows "Set" and every other row shows "Paired".
            printerHolder.statusView.setText("Set");


        }else{
            printerHolder.radio.setChecked(false);
            printerHolder.statusView.setText("Paired");

        }

        printerHolder.nameView.setText(listItem.getName());
        printerHolder.idView.setText(listItem.getId());

    }



    @Override
    public PrinterHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same item_printer layout is used for every row.
        final View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_printer, parent, false);
        return new PrinterHolder(row);
    }
}
