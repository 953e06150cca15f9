/*
 * Shows sub-categories as cards with a name and an image, and opens a filtered product list when
 * one is tapped; null entries are drawn as progress rows. On a tap it takes the filterProductID
 * string array from resources and writes ids into some of its slots. It then replaces
 * content_frame with a new ShowAllTypeProductList that receives the array under "PASS_AARY_VALUE",
 * adding the change to the back stack. Static state on SubProductDetails decides which slots are
 * filled.
 */
package com.fenlenor.kapishgroup.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.fragments.ShowAllTypeProductList;
import com.fenlenor.kapishgroup.fragments.SubProductDetails;
import com.fenlenor.kapishgroup.model_data.SubCategoryData;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter {

    private Activity mContext;
    private List<SubCategoryData> categoryData;

    /**
     * mContext must be a FragmentActivity, because the click handler casts it to start the
     * fragment transaction.
     */
    public SubCategoryAdapter(Activity mContext, List<SubCategoryData> categoryData, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.categoryData = categoryData;
    }

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row, and any other entry is a sub-category card.
        return categoryData.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.category_wise_list_items, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {

            // Declared final so the click listener can read the tapped item's id later.
            final SubCategoryData dataModel = categoryData.get(position);
            (((MyViewHolder) holder).txtCategoryName).setText(dataModel.getSubCategoryCode());
            String imgUrl = dataModel.getSUB_IMAGE();
            // Spaces are the only change made to the path; there is no fallback name for an empty
            // or "null" path here.
            imgUrl = imgUrl.replace(" ", "%20");

            // Any exception from starting the Glide load is ignored, leaving the image view as it
            // was.
            try {
                Glide.with(mContext).load(imgUrl)
                        .placeholder(R.drawable.category_icon)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((MyViewHolder) holder).ivCategory);
            }
            catch (Exception e){}

            (((MyViewHolder) holder).card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The array must have at least four entries, since slot 3 is written on every
                    // tap and slots 1 and 2 in the first branch.
                    String[] filterID = mContext.getResources().getStringArray(R.array.filterProductID);
                    // When SubProductDetails.pageCall is 1, slots 2 and 1 take that screen's
                    // category id and collection id; otherwise those slots keep their resource
                    // values and only slot 3 is set.
                    if (SubProductDetails.pageCall == 1) {
                        filterID[2] = SubProductDetails.categoryID;
                        filterID[1] = SubProductDetails.PASS_COLLECTION_ID;
                        filterID[3] = dataModel.getCCaSId();

                        bundle.putStringArray("PASS_AARY_VALUE", filterID);


                    } else {
                        filterID[3] = dataModel.getCCaSId();
                        bundle.putStringArray("PASS_AARY_VALUE", filterID);

                    }
                    // Each tap builds a new fragment and adds it to the back stack, so pressing
                    // back returns to this list.
                    Fragment newfragment = new ShowAllTypeProductList();
                    newfragment.setArguments(bundle);
                    ((FragmentActivity) mContext).getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, newfragment, "gifPageTwoFragment")
                            .addToBackStack("gifPageTwoFragment")
                            .commit();


                }
            });


            ((MyViewHolder) holder).SubCategoryData = dataModel;

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        return categoryData.size();
    }

    /**
     * Only clears the flag.
     */
    public void setLoaded() {
        loading = false;
    }


    private boolean loading;
    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 2;

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Child views are found once per holder, from field initializers that run after super has set
     * itemView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
        TextView txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        LinearLayout card_view = (LinearLayout) itemView.findViewById(R.id.card_view);
        /**
         * Set on each bind to the sub-category this holder shows.
         */
        SubCategoryData SubCategoryData;
        public MyViewHolder(View view) {
            super(view);

        }
    }
}
