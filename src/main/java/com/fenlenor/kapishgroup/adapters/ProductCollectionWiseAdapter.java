/*
 * Binds each ProductCollectionData to a collection_list_item card that shows the collection name
 * and an image loaded through Glide. A tap passes the collection id under "COLLECTION_id" to a new
 * CategoryWise fragment, which replaces content_frame and is pushed on the back stack. mContext
 * serves as the Glide context and, cast to FragmentActivity, as the host of the transaction.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.fragments.CategoryWise;
import com.fenlenor.kapishgroup.model_data.ProductCollectionData;

import java.util.ArrayList;

/**
 * Collection cards; a tap opens the categories of that collection.
 */
public class ProductCollectionWiseAdapter extends RecyclerView.Adapter {

    private ArrayList<ProductCollectionData> collectionData;
    private Activity mContext;

    public ProductCollectionWiseAdapter(Activity mContext, ArrayList<ProductCollectionData> collectionData,
                                        RecyclerView recyclerView) {
        this.mContext = mContext;
        this.collectionData = collectionData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.collection_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener can read it. Each bind sets a fresh listener, so a recycled
        // card opens the collection bound last.
        final ProductCollectionData dataModel = collectionData.get(position);
        ((MyViewHolder) holder).txtCategoryName.setText(dataModel.getCollection_Name());
        String imgUrl = dataModel.getCollectionImage();
        // An empty image path, or the text "null", becomes "no_image_selected.gif", so Glide is
        // still given a non-empty path.
        if (imgUrl.equals("") || imgUrl.equals("null")) imgUrl = "no_image_selected.gif";
        // Spaces are percent-encoded for the request, e.g. "a b.jpg" becomes "a%20b.jpg"; other
        // characters pass through as they are.
        imgUrl = imgUrl.replace(" ", "%20");
        // The category icon shows until the load ends, and DiskCacheStrategy.ALL caches both the
        // downloaded and the resized image. Any exception thrown while starting the load is
        // swallowed, which leaves the view as it was.
        try {
            Glide.with(mContext)
                    .load(imgUrl)
                    .placeholder(R.drawable.category_icon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(((MyViewHolder) holder).ivCategory);
        } catch (Exception e) {
        }

        ((MyViewHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new CategoryWise();
                Bundle bundle = new Bundle();
                bundle.putString("COLLECTION_id", dataModel.getCNid());
                fragment.setArguments(bundle);
                ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "gifPageTwoFragment").addToBackStack("gifPageTwoFragment").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return collectionData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
        TextView txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        LinearLayout card_view = (LinearLayout) itemView.findViewById(R.id.card_view);

        public MyViewHolder(View view) {
            super(view);
        }
    }
}
