/*
 * Fills a RecyclerView with one row per DownloadItem: its name as a label and an image. The image
 * is the file named by the item's file name inside the per-brand Downloads folder, or a round text
 * badge when that file is absent. The folder is read once, in the constructor, from the KEY_brand
 * preference. onBindViewHolder casts to ImageHolder and delegates to bindItem.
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

public class DownloadImageAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final String downloadDir;
    private ArrayList<DownloadItem> items = new ArrayList<>();

    public DownloadImageAdapter(Context context, final ArrayList<DownloadItem> initItems){
        this.context = context;
        items = initItems;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String brand = sharedPreferences.getString("KEY_brand", "none");
        // Fixed at construction. With no brand stored it ends in /none, e.g.
        // Downloads/none/flag.png for the file name "flag.png".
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
        bindItem((ImageHolder) holder, pos);
    }

    public void bindItem(final ImageHolder holder, final  int pos){
        final DownloadItem item = items.get(pos);
        final String label = item.getName();
        final String fileName = item.getFileName();
        final int id = item.getId();
        // Unlike the other image adapters, the id is already an int here, so there is no parsing
        // step that can fail.
        holder.iconView.setId(id);
        holder.labelText.setText(label);
        String filePath = label.toLowerCase().replaceAll(" ", "");
        // The file name is taken exactly as given, with no lower-casing and no ".png" added, so it
        // must match the file on disk, extension included.
        filePath = downloadDir + "/" + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            // Both branches set the same label color, so only the icon differs between a found
            // file and a missing one.
            holder.labelText.setTextColor(ContextCompat.getColor(context, 2131034938));
            holder.iconView.setBackgroundResource(2131165336);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            holder.iconView.setImageBitmap(bitmap);
            // A decoded image gets 8 px of padding, while the badge gets 20 px.
            holder.iconView.setPadding(8,8,8,8);
        } else {
            // draw text
            holder.labelText.setTextColor(ContextCompat.getColor(context, 2131034938));
            holder.iconView.setBackgroundResource(2131165337);
            // The badge uses the first three label characters after spaces are removed, e.g.
            // "United States" gives "Uni". Shorter labels are used whole.
            String compactName = item.getName().replaceAll(" ", "");
            String letters = compactName.substring(0, Math.min(3, compactName.length()));
            // The badge is upper-cased, so "United States" shows "UNI". buildRound gets 0, which
            // equals Color.TRANSPARENT, as its fill color.
            TextDrawable textDrawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.WHITE)
                    .useFont(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                    .toUpperCase()
                    .endConfig()
                    .buildRound(letters, 0);
            holder.iconView.setImageDrawable(textDrawable);
            holder.iconView.setPadding(20,20,20,20);
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        final View view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(2131427494, parent, false);
        return new ImageHolder(view);
    }

    /**
     * Holds the label and icon views, found once per inflated row.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {

        public TextView labelText;
        public ImageView iconView;

        public ImageHolder(final View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.item_download_image_label);
            iconView = itemView.findViewById(R.id.item_download_image_icon);
        }
    }

}
