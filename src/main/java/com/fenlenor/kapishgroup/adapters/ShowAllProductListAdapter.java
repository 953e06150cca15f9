/*
 * Shows a paged product list that can be drawn as a list or a grid, with a wish-list toggle on
 * each item and null entries drawn as progress rows. The constructor adds a scroll listener to a
 * RecyclerView whose layout manager is a LinearLayoutManager. When the last visible position comes
 * within six items of the end and loading is false, the listener calls the OnLoadMoreListener and
 * sets loading, so no further request fires until the owner calls setLoaded. Tapping an item
 * reports "position_styId" through the Cmmunication listener, and tapping the heart runs
 * AddOrRemoveToWishList and then reports an empty string.
 */
package com.fenlenor.kapishgroup.adapters;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.asynctask.AddOrRemoveToWishList;
import com.fenlenor.kapishgroup.fragments.ShowAllTypeProductList;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.interfaces.OnLoadMoreListener;
import com.fenlenor.kapishgroup.model_data.ShowAllProductTypeData;

import java.util.List;

public class ShowAllProductListAdapter extends RecyclerView.Adapter {

    private Activity mContext;
    private List<ShowAllProductTypeData> categoryData;
    Cmmunication imListner;

    /**
     * The scroll hook is added only when the layout manager is a LinearLayoutManager
     * (GridLayoutManager extends it, so grid layouts qualify); with any other manager no page is
     * ever requested.
     */
    public ShowAllProductListAdapter(Activity mContext, List<ShowAllProductTypeData> categoryData, RecyclerView recyclerView,Cmmunication imListner) {
        this.mContext = mContext;
        this.categoryData = categoryData;
        this.imListner = imListner;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Worked case: with 20 items and last visible position 14, 20 <= 14 + 6 holds
                    // and the request fires; at position 13, 20 <= 19 fails and nothing happens.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Near the end of the list: request the next page
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Loading is set even when no listener is registered, so a listener
                        // attached later still waits for setLoaded before its first call.
                        loading = true;
                    }
                }
            });
        }
    }

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Shared across binds and overwritten at the start of each one; the click handlers read their
     * item from the list by position instead of using this field.
     */
    ShowAllProductTypeData dataModel;

    @Override
    public int getItemViewType(int position) {
        return categoryData.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // The layout is chosen from a static flag on ShowAllTypeProductList when the holder is
            // created; holders that already exist keep their old layout until they are created
            // again.
            View v = LayoutInflater.from(parent.getContext()).inflate((ShowAllTypeProductList.isViewWithCatalog) ?

                    R.layout.show_all_product_list_item : R.layout.show_all_product_grid_item, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            dataModel = categoryData.get(position);
            (((MyViewHolder) holder).txtCategoryName).setText(dataModel.getCategory_Name() + " " + dataModel.getSub_Category_Name());
            (((MyViewHolder) holder).txtOfferPrice).setText("\u20B9 " + dataModel.getOfferAount());
            (((MyViewHolder) holder).txtStrike_price).setText("\u20B9 " + dataModel.getStrikePrice());
            // The strike price is hidden when the offer percent is the empty string and shown
            // otherwise; its text is set in both cases.
            if (dataModel.getOfferPercent().equals("")) {
                (((MyViewHolder) holder).txtStrike_price).setVisibility(View.GONE);

            } else {
                (((MyViewHolder) holder).txtStrike_price).setVisibility(View.VISIBLE);
            }

            (((MyViewHolder) holder).offer).setText(dataModel.getOfferPercent());

            // An empty or literal "null" image path is replaced with a fallback file name before
            // loading.
            String imgUrl = dataModel.getProduct_Images();
            if (imgUrl.equals("") || imgUrl.equals("null")) {
                imgUrl = "no_image_selected.gif";
            }

            // Spaces are encoded so the path loads as a URL; for example "a b.jpg" becomes
            // "a%20b.jpg".
            imgUrl = imgUrl.replace(" ", "%20");
            // Any exception from starting the Glide load is ignored, leaving the image view as it
            // was.
            try {
                Glide.with(mContext).load(imgUrl)
                        .placeholder(R.drawable.category_icon)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((MyViewHolder) holder).ivCategory);
            } catch (Exception e) {

            }

            (((MyViewHolder) holder).card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time, so the product acted on matches what the
                    // row shows now even if rows moved since binding.
                    int poss = holder.getAdapterPosition();

                    ShowAllProductTypeData dataModel = categoryData.get(poss);
                    // The position and style id are joined with an underscore; for example
                    // position 3 and id 45 give "3_45".
                    imListner.returnResponce(poss+"_"+dataModel.getStyId());

                }
            });

            int drable;
            // Flag "0" shows the empty heart; any other value shows the filled one.
            if (dataModel.getWishFlag().equals("0")) {
                drable = R.drawable.deselectwishlist;
            } else {
                drable = R.drawable.selectwishlist;
            }
            (((MyViewHolder) holder).btn_wishlist).setImageResource(drable);

            (((MyViewHolder) holder).btn_wishlist).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int poss = holder.getAdapterPosition();
                    final ShowAllProductTypeData dataModell = categoryData.get(poss);
                    // The current flag is parsed as an int and sent with the style id; a flag that
                    // is not a whole number makes parseInt throw NumberFormatException before the
                    // task starts.
                    new AddOrRemoveToWishList(mContext, dataModell.getStyId(), Integer.parseInt(dataModell.getWishFlag()), new Cmmunication() {
                        @Override
                        public void returnResponce(String value) {
                            // Only the response "True" flips the flag and the icon; any other
                            // response leaves both unchanged, but the listener is still notified.
                            // The icon is set only while the holder still shows this product.
                            if (value.equals("True")) {
                                if (dataModell.getWishFlag().equals("0")) {
                                    if (((MyViewHolder) holder).ShowAllProductTypeData == dataModell)
                                        (((MyViewHolder) holder).btn_wishlist).setImageResource(R.drawable.selectwishlist);
                                    dataModell.setWishList("1");

                                } else {
                                    dataModell.setWishList("0");
                                    if (((MyViewHolder) holder).ShowAllProductTypeData == dataModell)
                                        (((MyViewHolder) holder).btn_wishlist).setImageResource(R.drawable.deselectwishlist);



                                }
                            }
                            imListner.returnResponce("");

                        }
                    }).execute();


                }
            });

            ((MyViewHolder) holder).ShowAllProductTypeData = dataModel;

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        return categoryData.size();
    }

    /**
     * Clears the loading flag so the next scroll near the end can request another page; until this
     * is called, no further requests fire.
     */
    public void setLoaded() {
        loading = false;
    }


    /**
     * Starts true, so no page is requested until setLoaded() arms paging after a full page.
     */
    private boolean loading = true;
    /**
     * Optional; when it is null, reaching the end still sets loading but requests nothing.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;
    /**
     * How many positions before the end the next page is requested.
     */
    private int visibleThreshold = 6;

    /**
     * Can be set before or after construction, because the scroll listener reads this field on
     * every scroll.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are found once when the holder is built, from field initializers that run after
         * super has set itemView.
         */
        ImageView btn_wishlist = (ImageButton) itemView.findViewById(R.id.btn_wishlist);
        ImageView ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
        TextView txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        TextView txtOfferPrice = (TextView) itemView.findViewById(R.id.txtOfferPrice);
        LinearLayout card_view = (LinearLayout) itemView.findViewById(R.id.card_view);
        TextView txtStrike_price = (TextView) itemView.findViewById(R.id.txtStrike_price);
        TextView offer = (TextView) itemView.findViewById(R.id.offer);
        /**
         * Set at the end of each bind; the wish-list callback compares it by reference to the
         * product it changed before touching the icon.
         */
        ShowAllProductTypeData ShowAllProductTypeData;


        public MyViewHolder(View view) {
            super(view);

        }
    }
}
