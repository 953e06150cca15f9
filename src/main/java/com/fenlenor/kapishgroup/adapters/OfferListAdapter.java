/*
 * Binds each OfferListData to an offer_list_item row that shows its name, type and amount. A tap
 * on the row takes the filterProductID string array from the resources, writes the row's offer id
 * into it and hands the array to a new ShowAllTypeProductList. That fragment replaces whatever is
 * in content_frame and goes on the back stack, so Back returns to the offers. The click casts
 * mContext to FragmentActivity, so the host must be one and must hold a content_frame container.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.fragments.ShowAllTypeProductList;
import com.fenlenor.kapishgroup.model_data.OfferListData;

import java.util.List;

/**
 * Offer rows; a tap opens the product list filtered by that offer.
 */
public class OfferListAdapter extends RecyclerView.Adapter {

    private List<OfferListData> offerData;
    private Activity mContext;

    public OfferListAdapter(Activity mContext, List<OfferListData> offerData, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.offerData = offerData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.offer_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below can use it. A recycled holder gets a new listener on
        // every bind, so a tap always opens the offer last bound to that row.
        final OfferListData dataModel = offerData.get(position);
        ((MyViewHolder) holder).txtOfferName.setText(dataModel.getOffer_Name());
        ((MyViewHolder) holder).txtOfferType.setText(dataModel.getOffer_Type());
        // The amount already carries the rupee sign (OfferList adds it).
        ((MyViewHolder) holder).txtOfferAmount.setText(dataModel.getOffer_Amount());

        ((MyViewHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ShowAllTypeProductList();
                Bundle bundle = new Bundle();
                // Slot 6 of the filter array is the offer id.
                String[] filterID = mContext.getResources().getStringArray(R.array.filterProductID);
                // The array resource needs at least seven entries, or a tap throws here.
                filterID[6] = dataModel.getOffid();
                bundle.putStringArray("PASS_AARY_VALUE", filterID);
                fragment.setArguments(bundle);
                ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "gifPageTwoFragment").addToBackStack("gifPageTwoFragment").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return offerData.size();
    }

    /**
     * Field initializers run after super(view) has set itemView, so each lookup searches the
     * inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtOfferName = (TextView) itemView.findViewById(R.id.txtOfferName);
        TextView txtOfferType = (TextView) itemView.findViewById(R.id.txtOfferType);
        TextView txtOfferAmount = (TextView) itemView.findViewById(R.id.txtOfferAmount);
        LinearLayout card_view = (LinearLayout) itemView.findViewById(R.id.card_view);

        public MyViewHolder(View view) {
            super(view);
        }
    }
}
