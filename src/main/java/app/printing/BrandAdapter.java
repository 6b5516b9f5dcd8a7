/*
 * Shows a list of DownloadItem entries as rows, each with a label and a round image. The
 * constructor picks one folder under the public Downloads directory, named by the brand string
 * stored in the "MyPref" preferences. Each bind looks in that folder for the item's file name. If
 * the file is there, its bitmap is decoded and shown; if not, a round drawable holding up to three
 * leading letters of the name is drawn instead. onCreateViewHolder inflates item_brand rows, and
 * onBindViewHolder passes each holder on to bindBrand.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import fendaRia.v4.myflexi.R;

public class BrandAdapter extends RecyclerView.Adapter {


    private final Context context;
    private ArrayList<DownloadItem> brands =new ArrayList<>();
    private final String downloadDir;

    public BrandAdapter(Context context, ArrayList<DownloadItem>brands) {

        this.context = context;
        this.brands = brands;

        final String KEY_brand="KEY_brand";

        final String defaultBrand="none";

        final SharedPreferences sharedPreferences= context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // With no brand stored, the default "none" becomes the folder name, giving Downloads/none.
        final String brandName = sharedPreferences.getString(KEY_brand, defaultBrand);

        // The folder is fixed when the adapter is built, so a brand saved later is not seen until
        // a new adapter is created.
        this.downloadDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+brandName;

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return brands !=null ? brands.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates BrandHolder instances.
        bindBrand((BrandHolder) holder, position);
    }

    public class BrandHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView image;

        public BrandHolder(View itemView) {
            super(itemView);

            image=(ImageView) itemView.findViewById(2131231074) ;

            label=(TextView) itemView.findViewById(2131231577) ;

        }
    }

    public void bindBrand(BrandHolder holder, int i) {

        final DownloadItem listItem= brands.get(i);
        final String brandName = listItem.getName();
        final String brandImage =listItem.getFileName();
        final int id=listItem.getId();

        // Each bind gives the image view the item's numeric id, so a recycled view carries the id
        // of the item it last showed.
        holder.image.setId(id);

        holder.label.setText(brandName);

        final  String brandKey= brandName.toLowerCase().replaceAll(" ","");

        // For example, brand "acme" and file name "logo.png" give the path
        // Downloads/acme/logo.png.
        final  String filePath = downloadDir + "/" + brandImage;
        final  File file = new File(filePath);
        if (file.exists()) {

            holder.label.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            holder.image.setBackgroundResource(R.drawable.bg_circle_transparent);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            holder.image.setImageBitmap(bitmap);
            // The decoded image gets 8 px of padding, against 20 px for the letter drawable below.
            int padding = 8;
            holder.image.setPadding(padding,padding,padding,padding);



        }else{

            holder.label.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            holder.image.setBackgroundResource(R.drawable.bg_circle_blue);
            final String compactName= listItem.getName().replaceAll(" ","");
            // For the name "Blue Sky Ltd", the spaces are removed to give "BlueSkyLtd", the first
            // three characters "Blu" are kept, and the drawable's toUpperCase turns them into
            // "BLU". A name shorter than three characters is used whole.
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
            holder.image.setPadding(padding,padding,padding,padding);


        }

    }



    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is not attached here (attachToRoot is false) because RecyclerView attaches it
        // itself.
        final ViewGroup rl= (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);

        return new BrandHolder(rl);
    }
}
