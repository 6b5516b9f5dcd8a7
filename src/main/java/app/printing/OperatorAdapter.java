/*
 * Lists OperatorItem entries as rows, each with a name and a round logo. The logo PNG is looked up
 * in a brand folder under public Downloads, chosen from the "MyPref" preference when the adapter
 * is built. The file name comes from the operator's display name, lowercased with spaces, hyphens
 * and underscores removed. When no such file exists, a round drawable with up to three initial
 * letters is drawn instead. onBindViewHolder hands each holder to bindOperator, and
 * onCreateViewHolder inflates item_operator rows.
 */
package app.printing;

import com.amulyakhare.textdrawable.TextDrawable;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import fendaRia.v4.myflexi.R;

public class OperatorAdapter extends RecyclerView.Adapter {


    private final Context context;
    private ArrayList<OperatorItem> items =new ArrayList<>();
    private final String downloadDir;


    public OperatorAdapter(Context context, ArrayList<OperatorItem> items) {

        this.context = context;
        this.items = items;

        final String KEY_brand="KEY_brand";

        final String defaultBrand="none";

        final SharedPreferences sharedPreferences= context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // With no brand stored, the folder name falls back to "none".
        final String brandName = sharedPreferences.getString(KEY_brand, defaultBrand);

        this.downloadDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+brandName;


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items !=null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates OperatorHolder.
        bindOperator((OperatorHolder) holder, position);
    }

    public class OperatorHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView image;

        public OperatorHolder(View itemView) {
            super(itemView);

            image=(ImageView) itemView.findViewById(2131230993) ;

            label=(TextView) itemView.findViewById(2131230994) ;

        }
    }

    public void bindOperator(OperatorHolder holder, int i) {

        final OperatorItem listItem= items.get(i);
        final String id = listItem.getId();
        final String displayName = listItem.getName();


        // The string id must parse as an int; a non-numeric id throws NumberFormatException during
        // binding.
        holder.image.setId(Integer.parseInt(id));

        holder.label.setText(displayName);

        // For example, "Star-Net_Mobile" becomes "starnetmobile", so the lookup is
        // downloadDir/starnetmobile.png.
        final  String logoName= displayName.toLowerCase().replaceAll(" ","").replaceAll("-","").replaceAll("_","");

        final  String filePath = downloadDir + "/" + logoName+".png";
        final  File file = new File(filePath);
        if (file.exists()) {

            // Both branches set the same background resource; only the image and padding differ.
            holder.image.setBackgroundResource(2131034167);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            holder.image.setImageBitmap(bitmap);
            int padding = 8;
            holder.image.setPadding(padding,padding,padding,padding);



        }else{

            //Creating initial letters

            holder.image.setBackgroundResource(2131034167);

            final String compactName= listItem.getName().replaceAll(" ","");
            // Only spaces are removed here, unlike the file name above, so "Ab-c" gives "Ab-",
            // which is drawn as "AB-".
            final String letters= compactName.substring(0,Math.min(3, compactName.length()));

            final TextDrawable drawableLetters = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                    .toUpperCase()
                    .endConfig()
                    .buildRound(letters, 0);

            holder.image.setImageDrawable(drawableLetters);

            int padding = 20;
            // The letters get 20 px of padding, against 8 px for a decoded logo.
            holder.image.setPadding(padding,padding,padding,padding);


        }

    }



    @Override
    public OperatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final ViewGroup rl= (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operator, parent, false);

        return new OperatorHolder(rl);
    }
}
