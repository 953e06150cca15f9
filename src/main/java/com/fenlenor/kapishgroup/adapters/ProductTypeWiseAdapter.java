/*
 * Shows product types as rows with a name and an image, plus a progress row for each null entry in
 * the list. Tapping a row opens ShowAllTypeProductList in the activity's content frame and passes
 * a filter array whose fifth slot holds the tapped type's id. For the tap to work, the context
 * must be a FragmentActivity and the filterProductID array resource must have at least five
 * entries.
 */
package com.fenlenor.kapishgroup.adapters;

import android.content.Context;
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
import com.fenlenor.kapishgroup.model_data.ProducetTypeWiseData;

import java.util.List;

public class ProductTypeWiseAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes: 1 for a product-type row, 0 for a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private List<ProducetTypeWiseData> categoryData;
    private Context mContext;

    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after a notify call.
     */
    public ProductTypeWiseAdapter(Context mContext, List<ProducetTypeWiseData> categoryData, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.categoryData = categoryData;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the progress row; for example, [type, null] gives types 1 and 0.
        return categoryData.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_wise_list_items, parent, false);

            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Declared final so the click listener below captures this row's own item; a recycled
            // holder gets a new listener on its next bind.
            final ProducetTypeWiseData dataModel = categoryData.get(position);
            ((MyViewHolder) holder).txtCategoryName.setText(dataModel.getProduct_Name());
            // Spaces are percent-encoded so the URL loads; for example, "rings new.png" becomes
            // "rings%20new.png", and other characters are left as they are.
            String imgUrl=dataModel.getProduct_Image().replace(" ","%20");
            // Glide errors are swallowed so a bad image path does not stop the row from binding,
            // and the placeholder shows while the image loads.
            try {
                Glide.with(mContext)
                        .load(imgUrl)
                        .placeholder(R.drawable.category_icon)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((MyViewHolder) holder).ivCategory);
            }catch (Exception e){

            }
                    ((MyViewHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The filter array is loaded from resources on each tap, and index 4
                            // is overwritten with this type's id before the array is passed under
                            // "PASS_AARY_VALUE".
                            String[] filterID = mContext.getResources().getStringArray (R.array.filterProductID);

                            Fragment fragment = new ShowAllTypeProductList();
                            Bundle bundle = new Bundle();
                            filterID[4] = dataModel.getPtid();
                            bundle.putStringArray("PASS_AARY_VALUE", filterID);
                            // The fragment replaces whatever is in content_frame and is added to
                            // the back stack, so Back returns to this list.
                            fragment.setArguments(bundle);
                            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, fragment, "gifPageTwoFragment")
                                    .addToBackStack("gifPageTwoFragment")
                                    .commit();
                        }
                    });
            ((MyViewHolder) holder).ProducetTypeWiseData=dataModel;
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return categoryData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
       ImageView ivCategory;
        TextView txtCategoryName;
        LinearLayout card_view;

        /**
         * Set at the end of each bind to the item this row shows.
         */
        ProducetTypeWiseData ProducetTypeWiseData;

        public MyViewHolder(View view) {
            super(view);
            ivCategory=(ImageView) itemView.findViewById(R.id.ivCategory);
            txtCategoryName=(TextView)itemView.findViewById(R.id.txtCategoryName);
            card_view=(LinearLayout) itemView.findViewById(R.id.card_view);

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
