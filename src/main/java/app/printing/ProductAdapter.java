/*
 * Shows each CountryItem as a row with its name and an image. The image is a PNG looked up in a
 * per-brand folder under the public Downloads directory, or a round badge of up to three letters
 * of the name when the file is missing. The folder is resolved once from the KEY_brand preference
 * when the adapter is built. bindItem, reached through onBindViewHolder, derives the file name
 * from the item's name on each bind.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final String downloadDir;
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference. A null list
     * shows zero rows.
     */
    private ArrayList<CountryItem> items = new ArrayList<>();

    public ProductAdapter(Context context, final ArrayList<CountryItem> initItems){
        this.context = context;
        items = initItems;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String brand = sharedPreferences.getString("KEY_brand", "none");
        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + brand;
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
        bindItem((ProductHolder) holder, pos);
    }

    public void bindItem(final ProductHolder holder, final  int pos){
        final CountryItem item = items.get(pos);
        final String productId = item.getId();
        final String name = item.getName();

        // The id string must be a decimal int, e.g. "7", or Integer.parseInt throws
        // NumberFormatException. The parsed value becomes the image view's id.
        holder.logoView.setId(Integer.parseInt(productId));
        holder.nameText.setText(name);
        holder.nameText.setTextColor(ContextCompat.getColor(context, 2131034903));

        // image file is named after the lower-cased name without spaces, dashes and underscores
        String productName = name.toLowerCase().replaceAll(" ", "").replaceAll("-", "").replaceAll("_", "");
        String imagePath = downloadDir + "/" + productName;
        // Lower-casing happens before this check, so "Flag.PNG" becomes flag.png with nothing
        // added, while "Top Up" becomes topup.png.
        if (!productName.contains(".png")) {
            imagePath = downloadDir + "/" + productName + ".png";
        }
        File imageFile = new File(imagePath);

        // Only the presence of the file picks the branch. The two branches set different
        // background resources and different paddings (8 px versus 20 px).
        if (imageFile.exists()) {
            holder.logoView.setBackgroundResource(2131165329);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            holder.logoView.setImageBitmap(bitmap);
            holder.logoView.setPadding(8,8,8,8);
        } else {
            // draw text
            holder.logoView.setBackgroundResource(2131165330);
            // The first three characters of the name, spaces removed, e.g. "Top Up" gives "Top".
            // Shorter names are used whole.
            String compactName = item.getName().replaceAll(" ", "");
            String initLetter = compactName.substring(0, Math.min(3, compactName.length()));
            // The badge letters are upper-cased, so "Top Up" shows "TOP". The color argument 0 to
            // buildRound equals Color.TRANSPARENT.
            TextDrawable textDrawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                    .toUpperCase()
                    .endConfig()
                    .buildRound(initLetter, 0);
            holder.logoView.setImageDrawable(textDrawable);
            holder.logoView.setPadding(20,20,20,20);
        }
    }

    @NonNull
    @Override
    public ProductHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated unattached, since RecyclerView attaches rows to the parent itself.
        final View view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(2131427497, parent, false);
        return new ProductHolder(view);
    }

    /**
     * Keeps the logo and name views of one row; they are looked up once here rather than on every
     * bind.
     */
    public class ProductHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView logoView;

        public ProductHolder(final View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.logo);
            nameText = itemView.findViewById(R.id.name);
        }

    }

}
