/*
 * Lists customer reviews, showing a name, title, message, time, star rating and user image in each
 * row, and reuses row views through a ViewHolder stored in the view's tag. The star value both
 * sets the RatingBar and, once rounded, picks a tint for layer 2 of the bar's layered progress
 * drawable.
 */
package com.fenlenor.kapishgroup.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.model_data.CustomerProReviewData;

import java.text.DecimalFormat;
import java.util.List;

public class CustomerReviewList extends ArrayAdapter<CustomerProReviewData> {
    private final Context context;
    private final List<CustomerProReviewData> itemsArrayList;
    DecimalFormat df = new DecimalFormat("#,###.00");

    public CustomerReviewList(Context context, List<CustomerProReviewData> itemsArrayList) {
        super(context, R.layout.customer_pro_review_list_item, itemsArrayList);
        this.context = context;
        this.itemsArrayList = itemsArrayList;
    }

    @NonNull
    @Override
    public View getView(int position, View rowView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        final CustomerProReviewData item = itemsArrayList.get(position);
        // A new row is inflated and given a fresh holder as its tag; a recycled row gets its
        // holder back from the tag, so the lookups run once per view.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.customer_pro_review_list_item, parent, false);
            rowView.setTag(viewHolder);

            viewHolder.txtName = rowView.findViewById(R.id.txtName);
            viewHolder.txtTitle = rowView.findViewById(R.id.txtTitle);
            viewHolder.txtMsg = rowView.findViewById(R.id.txtMsg);
            viewHolder.txtDateTime = rowView.findViewById(R.id.txtDateTime);
            viewHolder.ratingBar2 = rowView.findViewById(R.id.ratingBar2);
            viewHolder.userImage = rowView.findViewById(R.id.userImage);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.txtName.setText(item.getF_namee());
        // The stars value must be a numeric string; it is parsed here and again for the tint.
        viewHolder.ratingBar2.setRating(Float.parseFloat(item.getstars()));
        float NumOfStar = Float.parseFloat(item.getstars());
        // Assumes the bar's progress drawable is a LayerDrawable with at least three layers.
        LayerDrawable stars = (LayerDrawable) viewHolder.ratingBar2.getProgressDrawable();
        setCurrentRating(stars, NumOfStar);
        viewHolder.txtMsg.setText(item.getmsg());
        viewHolder.txtDateTime.setText(item.gettiming());
        viewHolder.txtTitle.setText(item.gettitle());
        try {
            Glide.with(context)
                    .load(item.getuserimg())
                    .placeholder(R.drawable.category_icon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.userImage);
        } catch (Exception e) {
        }
        return rowView;
    }

    private void setCurrentRating(LayerDrawable drawable, float rating) {
        if (context != null) {
            // Ratings are rounded before choosing the colour: 3.5 gives 4 (green) and 2.4 gives 2
            // (yellow). A value that rounds outside 1 to 5 leaves the tint as it was, possibly the
            // tint from the row this view showed before.
            int round = Math.round(rating);
            switch (round) {
                case 1:
                    setRatingStarColor(drawable.getDrawable(2), ContextCompat.getColor(context, R.color.red));
                    break;
                case 2:
                    setRatingStarColor(drawable.getDrawable(2), ContextCompat.getColor(context, R.color.yellow));
                    break;
                case 3:
                    setRatingStarColor(drawable.getDrawable(2), ContextCompat.getColor(context, R.color.yellow));
                    break;
                case 4:
                    setRatingStarColor(drawable.getDrawable(2), ContextCompat.getColor(context, R.color.green));
                    break;
                case 5:
                    setRatingStarColor(drawable.getDrawable(2), ContextCompat.getColor(context, R.color.dark_green));
                    break;
            }
        }
    }

    private void setRatingStarColor(Drawable drawable, @ColorInt int color) {
        // From API 21 the tint is set through DrawableCompat; older versions use an SRC_IN colour
        // filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Caches the row's views so that getView looks them up only when it inflates a new row.
     */
    private static class ViewHolder {
        TextView txtName, txtTitle, txtMsg, txtDateTime;
        RatingBar ratingBar2;
        ImageView userImage;
    }
}
