/*
 * Binds each WishListData to a wish_list_item card with its name, design number, prices, offer
 * text and image. Tapping the card starts SingleProductFullDetails for the product's job number.
 * Tapping Remove runs AddOrRemoveToWishList with mode 1. When that answers "True", the entry is
 * dropped from the shared list and the whole list is redrawn; every answer is then passed on to
 * imListner.
 */
package com.fenlenor.kapishgroup.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.activity.SingleProductFullDetails;
import com.fenlenor.kapishgroup.asynctask.AddOrRemoveToWishList;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.model_data.WishListData;

import java.util.List;

/**
 * Wish list rows. Works on the caller's list: a removal takes the entry out of that list and then
 * tells the caller through the Cmmunication.
 */
public class WishListAdapter extends RecyclerView.Adapter {

    private Activity mContext;
    private List<WishListData> wishListData;
    /**
     * The host's callback. It receives every removal answer, whether "True" or not.
     */
    Cmmunication imListner;

    public WishListAdapter(Activity mContext, List<WishListData> wishListData, Cmmunication imListner) {
        this.mContext = mContext;
        this.wishListData = wishListData;
        this.imListner = imListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.wish_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Each view's state is set on every bind, including the strike price's visibility in both
        // branches, because a recycled holder keeps what an earlier row left. The strike flag is
        // OR-ed into the existing paint flags, so the other flags stay.
        WishListData dataModel = wishListData.get(position);
        ((MyViewHolder) holder).txtCategoryName.setText(dataModel.getSub_Cat_Name());
        ((MyViewHolder) holder).txtDesignNo.setText(dataModel.getdesignno());
        ((MyViewHolder) holder).txtOfferPrice.setText("\u20B9 " + dataModel.getNet_Payable());
        ((MyViewHolder) holder).txtStrike_price.setText("\u20B9 " + dataModel.getstrike_price());
        ((MyViewHolder) holder).txtStrike_price.setPaintFlags(((MyViewHolder) holder).txtStrike_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // With no offer the strike-through price is hidden.
        if (dataModel.getoffer().equals("")) {
            ((MyViewHolder) holder).txtStrike_price.setVisibility(View.GONE);
        } else {
            ((MyViewHolder) holder).txtStrike_price.setVisibility(View.VISIBLE);
        }
        ((MyViewHolder) holder).offer.setText(dataModel.getoffer());

        String imgUrl = dataModel.getProduct_Images1();
        // An empty path or the text "null" loads "no_image_selected.gif". Spaces are sent as %20,
        // so "a b.jpg" is sent as "a%20b.jpg". Any exception while starting the load is ignored.
        if (imgUrl.equals("") || imgUrl.equals("null")) {
            imgUrl = "no_image_selected.gif";
        }
        imgUrl = imgUrl.replace(" ", "%20");
        try {
            Glide.with(mContext).load(imgUrl)
                    .placeholder(R.drawable.category_icon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(((MyViewHolder) holder).ivCategory);
        } catch (Exception e) {
        }

        ((MyViewHolder) holder).card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up by its adapter position at tap time, not by the bind
                // position, because earlier removals can have moved it.
                WishListData dataModel = wishListData.get(holder.getAdapterPosition());
                Intent intent = new Intent(mContext, SingleProductFullDetails.class);
                // The details screen is given only the product's job number, under "EMrid".
                intent.putExtra("EMrid", dataModel.getjob_no());
                // Started for a result so the host sees the cart (13) and wish list (14) answers.
                mContext.startActivityForResult(intent, 12);
            }
        });

        ((MyViewHolder) holder).btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at tap time, so the callback removes this entry even if rows move while
                // the request runs.
                final WishListData dataModel = wishListData.get(holder.getAdapterPosition());
                // 1 = remove from wish list; the callback comes only after a successful removal
                // and the saved count has been refreshed.
                new AddOrRemoveToWishList(mContext, dataModel.getjob_no(), 1, new Cmmunication() {
                    @Override
                    public void returnResponce(String value) {
                        if (value.equals("True")) {
                            // Removes by object, not by index, so the entry is found wherever it
                            // sits when the answer arrives. List.remove takes the first element
                            // equal to it.
                            wishListData.remove(dataModel);
                            // Redrawing the whole list also refreshes the positions that the other
                            // rows' listeners read.
                            notifyDataSetChanged();
                        }
                        // Called after the list has changed, so the host sees the new size when it
                        // is told.
                        imListner.returnResponce(value);
                    }
                }).execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return wishListData.size();
    }

    /**
     * Field initializers run after super(view) sets itemView, so each findViewById searches the
     * inflated card.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
        TextView txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        TextView txtDesignNo = (TextView) itemView.findViewById(R.id.txtDesignNo);
        TextView txtOfferPrice = (TextView) itemView.findViewById(R.id.txtOfferPrice);
        TextView txtStrike_price = (TextView) itemView.findViewById(R.id.txtStrike_price);
        TextView offer = (TextView) itemView.findViewById(R.id.offer);
        Button btnRemove = (Button) itemView.findViewById(R.id.btnRemove);
        LinearLayout card_view = (LinearLayout) itemView.findViewById(R.id.card_view);

        public MyViewHolder(View view) {
            super(view);
        }
    }
}
