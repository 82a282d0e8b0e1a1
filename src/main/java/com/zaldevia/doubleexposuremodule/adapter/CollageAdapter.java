/*
 * Fills a RecyclerView with a fixed catalogue of asset image pairs, one thumbnail per cell, and
 * tracks a single highlighted choice. loadItems must run before the list shows anything, and
 * setListener must be called before any tap. Binding first draws each cell with the unselected
 * frame, then restores the highlight for selectedPosition. A tap moves the highlight from the
 * stored selectedView to the tapped view and reports the item and its view to the listener.
 */
package com.zaldevia.doubleexposuremodule.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.photosolutions.editor.R;
import com.zaldevia.doubleexposuremodule.imageloader.ImageItem;

import java.util.ArrayList;

public class CollageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for getItemCount and binding. It stays empty until loadItems runs, and each
     * loadItems call appends another 49 entries without clearing the list.
     */
    ArrayList<ImageItem> items = new ArrayList<>();
    RecyclerView recyclerView;

    /**
     * Passed to every new ItemHolder. While it is false, the image keeps the scale type set in its
     * layout.
     */
    boolean centerCrop = false;
    boolean enabled = true;

    /**
     * Added first by loadItems, so it sits at position 0, which binding selects by default.
     */
    ImageItem noneItem = new ImageItem("none.png", "none_icon.png");

    /**
     * The numbered group is added after the backgrounds, at positions 9 to 18.
     */
    ImageItem item1 = new ImageItem("1.png", "1_icon.png");
    ImageItem item2 = new ImageItem("2.png", "2_icon.png");
    ImageItem item3 = new ImageItem("3.png", "3_icon.png");
    ImageItem item4 = new ImageItem("4.png", "4_icon.png");
    ImageItem item5 = new ImageItem("5.png", "5_icon.png");
    ImageItem item6 = new ImageItem("6.png", "6_icon.png");
    ImageItem item7 = new ImageItem("7.png", "7_icon.png");
    ImageItem item8 = new ImageItem("8.png", "8_icon.png");
    ImageItem item9 = new ImageItem("9.png", "9_icon.png");
    ImageItem item10 = new ImageItem("10.png", "10_icon.png");

    /**
     * The gallery group fills positions 19 to 28.
     */
    ImageItem galleryItem1 = new ImageItem("gal1.png", "bgal1.png");
    ImageItem galleryItem2 = new ImageItem("gal2.png", "bgal2.png");
    ImageItem galleryItem3 = new ImageItem("gal3.png", "bgal3.png");
    ImageItem galleryItem4 = new ImageItem("gal4.png", "bgal4.png");
    ImageItem galleryItem5 = new ImageItem("gal5.png", "bgal5.png");
    ImageItem galleryItem6 = new ImageItem("gal6.png", "bgal6.png");
    ImageItem galleryItem7 = new ImageItem("gal7.png", "bgal7.png");
    ImageItem galleryItem8 = new ImageItem("gal8.png", "bgal8.png");
    ImageItem galleryItem9 = new ImageItem("gal9.png", "bgal9.png");
    ImageItem galleryItem10 = new ImageItem("gal10.png", "bgal10.png");

    /**
     * The scene group fills positions 29 to 38.
     */
    ImageItem sceneItem1 = new ImageItem("scen1.png", "bscen1.png");
    ImageItem sceneItem2 = new ImageItem("scen2.png", "bscen2.png");
    ImageItem sceneItem3 = new ImageItem("scen3.png", "bscen3.png");
    ImageItem sceneItem4 = new ImageItem("scen4.png", "bscen4.png");
    ImageItem sceneItem5 = new ImageItem("scen5.png", "bscen5.png");
    ImageItem sceneItem6 = new ImageItem("scen6.png", "bscen6.png");
    ImageItem sceneItem7 = new ImageItem("scen7.png", "bscen7.png");
    ImageItem sceneItem8 = new ImageItem("scen8.png", "bscen8.png");
    ImageItem sceneItem9 = new ImageItem("scen9.png", "bscen9.png");
    ImageItem sceneItem10 = new ImageItem("scen10.png", "bscen10.png");

    /**
     * The cloud group fills the last positions, 39 to 48.
     */
    ImageItem cloudItem1 = new ImageItem("cloud1.png", "bcloud1.png");
    ImageItem cloudItem2 = new ImageItem("cloud2.png", "bcloud2.png");
    ImageItem cloudItem3 = new ImageItem("cloud3.png", "bcloud3.png");
    ImageItem cloudItem4 = new ImageItem("cloud4.png", "bcloud4.png");
    ImageItem cloudItem5 = new ImageItem("cloud5.png", "bcloud5.png");
    ImageItem cloudItem6 = new ImageItem("cloud6.png", "bcloud6.png");
    ImageItem cloudItem7 = new ImageItem("cloud7.png", "bcloud7.png");
    ImageItem cloudItem8 = new ImageItem("cloud8.png", "bcloud8.png");
    ImageItem cloudItem9 = new ImageItem("cloud9.png", "bcloud9.png");
    ImageItem cloudItem10 = new ImageItem("cloud10.png", "bcloud10.png");

    /**
     * The backgrounds are declared last but are added right after the none item, at positions 1 to
     * 8.
     */
    ImageItem backgroundItem1 = new ImageItem("background_1.png", "background_1b.png");
    ImageItem backgroundItem2 = new ImageItem("background_2.png", "background_2b.png");
    ImageItem backgroundItem3 = new ImageItem("background_3.png", "background_3b.png");
    ImageItem backgroundItem4 = new ImageItem("background_4.png", "background_4b.png");
    ImageItem backgroundItem5 = new ImageItem("background_5.png", "background_5b.png");
    ImageItem backgroundItem6 = new ImageItem("background_6.png", "background_6b.png");
    ImageItem backgroundItem7 = new ImageItem("background_7.png", "background_7b.png");
    ImageItem backgroundItem8 = new ImageItem("background_8.png", "background_8b.png");

    ImageView previewView = null;

    private Context context;
    private int pendingIndex = 0;
    /**
     * A value of -1 means nothing has been chosen yet; the first bind of position 0 then claims
     * the selection.
     */
    int selectedPosition = -1;
    /**
     * The view currently drawn with the highlight frame, kept so a tap can reset it without
     * rebinding.
     */
    ImageView selectedView = null;
    /**
     * Must be set through setListener before any cell is tapped, because onClick calls it without
     * a null check.
     */
    OnItemSelectedListener listener;

    public CollageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a holder only for view type 15, the one type getItemViewType returns; any other type
     * yields null. The row is inflated with no parent, so the layout_ attributes of its XML root
     * are not applied against the RecyclerView.
     */
    public ItemHolder createItemHolder(ViewGroup parent, int type) {
        if (type == 15) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_item, null);
            return new ItemHolder(view, centerCrop);
        }
        return null;
    }

    /**
     * Appends 49 items in display order: none, backgrounds 1 to 8, numbered 1 to 10, then the
     * gallery, scene and cloud groups. It ends with a full refresh plus a range-insert notice from
     * position 0 covering the whole list.
     */
    public void loadItems() {
        // This call runs before anything is added, so at that moment the adapter still reports its
        // old size.
        notifyDataSetChanged();

        items.add(noneItem);

        items.add(backgroundItem1);
        items.add(backgroundItem2);
        items.add(backgroundItem3);
        items.add(backgroundItem4);
        items.add(backgroundItem5);
        items.add(backgroundItem6);
        items.add(backgroundItem7);
        items.add(backgroundItem8);

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        items.add(item7);
        items.add(item8);
        items.add(item9);
        items.add(item10);

        items.add(galleryItem1);
        items.add(galleryItem2);
        items.add(galleryItem3);
        items.add(galleryItem4);
        items.add(galleryItem5);
        items.add(galleryItem6);
        items.add(galleryItem7);
        items.add(galleryItem8);
        items.add(galleryItem9);
        items.add(galleryItem10);

        items.add(sceneItem1);
        items.add(sceneItem2);
        items.add(sceneItem3);
        items.add(sceneItem4);
        items.add(sceneItem5);
        items.add(sceneItem6);
        items.add(sceneItem7);
        items.add(sceneItem8);
        items.add(sceneItem9);
        items.add(sceneItem10);

        items.add(cloudItem1);
        items.add(cloudItem2);
        items.add(cloudItem3);
        items.add(cloudItem4);
        items.add(cloudItem5);
        items.add(cloudItem6);
        items.add(cloudItem7);
        items.add(cloudItem8);
        items.add(cloudItem9);
        items.add(cloudItem10);

        notifyDataSetChanged();
        notifyItemRangeInserted(0, items.size());
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // true draws the transparent frame, false the highlighted one
    private void applySelectionBackground(ImageView view, boolean selected) {
        // Before Jelly Bean (API 16), View.setBackground does not exist, so the older
        // setBackgroundDrawable is used on those versions.
        int version = Build.VERSION.SDK_INT;
        if (selected) {
            if (version < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.select_rect_trans));
            } else {
                view.setBackground(ContextCompat.getDrawable(this.context, R.drawable.select_rect_trans));
            }
        }
        else {
            if (version < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.select_rect));
            } else {
                view.setBackground(ContextCompat.getDrawable(this.context, R.drawable.select_rect));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses type 15, which is the only type createItemHolder can build.
        return 15;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder produces only ItemHolder instances.
        ItemHolder itemHolder = (ItemHolder) holder;
        final ImageView imageView = itemHolder.imageView;

        // The bitmap is fetched through the item's getBitmap on every bind, on the thread that
        // calls onBindViewHolder.
        itemHolder.imageView.setImageBitmap(items.get(position).getBitmap(context));
        // Resets the cell to the unselected frame first, because a recycled holder may still carry
        // the highlight from the row it showed before.
        applySelectionBackground(itemHolder.imageView, true);

        // When the chosen row scrolls back into view, this restores its highlight and points
        // selectedView at this holder's view.
        if (selectedPosition == position) {
            applySelectionBackground(itemHolder.imageView, false);
            selectedView = itemHolder.imageView;
        }
        // Default selection: on the first bind of position 0 with nothing chosen, the none item is
        // highlighted and selectedPosition becomes 0, so this branch fires once. The listener is
        // not notified here.
        if (selectedPosition == -1 && position == 0) {
            applySelectionBackground(itemHolder.imageView, false);
            selectedView = itemHolder.imageView;
            selectedPosition = 0;
        }

        // The click listener captures the position from this bind, so a tap reports the position
        // the holder had when it was last bound.
        itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("imageView", "pp="+position);
                // Removes the highlight from the previous choice through the stored view instead
                // of rebinding it.
                if (selectedView != null) {
                    applySelectionBackground(selectedView, true);
                }
                applySelectionBackground(((ItemHolder) holder).imageView, false);

                selectedPosition = position;
                selectedView = imageView;

                // Example: tapping position 9 after the default selection clears the frame on
                // position 0, highlights position 9, and passes item1 with its view to the
                // listener.
                listener.onItemSelected(items.get(position),imageView);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Receives the tapped item together with the ImageView that now shows the highlight.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ImageItem Item, ImageView view);
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ItemHolder(View view, boolean centerCrop) {
            super(view);
            // The row layout must contain a view with the id image_view_collage_icon. Otherwise
            // findViewById returns null, and the scale-type call and every bind fail on it.
            this.imageView = view.findViewById(R.id.image_view_collage_icon);

            // Overrides the scale type only when centerCrop is set; otherwise the layout's own
            // scale type stays.
            if (centerCrop) {
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
}
