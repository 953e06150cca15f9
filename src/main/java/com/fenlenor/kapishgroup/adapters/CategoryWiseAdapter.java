/*
 * Shows category rows with a name and an image, and shows a progress row for any null entry in the
 * list. Tapping a category replaces the content_frame fragment and adds it to the back stack. With
 * a collection id of "0" the new fragment is SubProductDetails, given the collection and category
 * ids. Otherwise it is ShowAllTypeProductList, given the filterProductID resource array with index
 * 1 set to the collection id and index 2 set to the category id.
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
import com.fenlenor.kapishgroup.model_data.CategoryWiseData;

import java.util.List;

public class CategoryWiseAdapter extends RecyclerView.Adapter {
    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private List<CategoryWiseData> categoryData;
    private Activity mContext;
    String COL_ID = "";

    public CategoryWiseAdapter(Activity mContext,
                               List<CategoryWiseData> categoryData,
                               RecyclerView recyclerView, String clonID) {
        this.mContext = mContext;
        this.categoryData = categoryData;
        COL_ID = clonID;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress layout, so callers can show a loading row by adding
        // null to the list.
        return categoryData.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.category_wise_list_items, parent, false);

            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A ViewHolder that is not a MyViewHolder can only be the progress row created for a null
        // entry.
        if (holder instanceof MyViewHolder) {
            final CategoryWiseData dataModel = categoryData.get(position);
            ((MyViewHolder) holder).txtCategoryName.setText(dataModel.getCategory_Name());
            String categoryImage = dataModel.getCategory_Image();
            // Only spaces are escaped before loading, e.g. "a b.png" becomes "a%20b.png"; other
            // characters pass unchanged.
            categoryImage = categoryImage.replace(" ", "%20");
            try {
                Glide.with(mContext)
                        .load(categoryImage)
                        .placeholder(R.drawable.category_icon)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((MyViewHolder) holder).ivCategory);
            } catch (Exception e) {
            }

            ((MyViewHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Fragment fragment = null;
                    Bundle bundle = new Bundle();
                    // The collection id given to the constructor, not the data, decides which
                    // fragment opens.
                    if (COL_ID.equals("0")) {
                        fragment = new SubProductDetails();
                        bundle.putString("PASS_COLLECTION_ID", dataModel.getCNid());
                        bundle.putString("CATEGORY_ID", dataModel.getCAT_ID());
                    } else {
                        fragment = new ShowAllTypeProductList();
                        String[] filterID = mContext.getResources().getStringArray(R.array.filterProductID);
                        filterID[2] = dataModel.getCAT_ID();
                        filterID[1] = dataModel.getCNid();
                        bundle.putStringArray("PASS_AARY_VALUE", filterID);
                    }
                    // Both fragment types receive their ids only through this arguments bundle.
                    fragment.setArguments(bundle);
                    ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "gifPageTwoFragment").addToBackStack("gifPageTwoFragment").commit();


                }
            });

            ((MyViewHolder) holder).CategoryWiseData = dataModel;
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return categoryData.size();
    }

    public void setLoaded() {
        loading = false;
    }

    /**
     * Holds only the progress bar, which is set indeterminate on each bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


    /**
     * The field initializers run after super(view) has set itemView, so findViewById here finds
     * the inflated layout's views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
        TextView txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        LinearLayout card_view = (LinearLayout) itemView.findViewById(R.id.card_view);
        CategoryWiseData CategoryWiseData;

        public MyViewHolder(View view) {
            super(view);


        }
    }
}
