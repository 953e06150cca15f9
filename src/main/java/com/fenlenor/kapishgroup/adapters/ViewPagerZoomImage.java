/*
 * Pages through a list of image paths, building a TouchImageView for each page and loading it with
 * Glide. A tap either toggles the HorizontalScrollView given at construction, with at most one
 * toggle per 500 ms, or opens ZoomMultipaleImages with the full path list under "imgUrl" when no
 * scroll view was given. Each page's view is itself the key object returned to the ViewPager,
 * which isViewFromObject and destroyItem rely on.
 */
package com.fenlenor.kapishgroup.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.activity.ZoomMultipaleImages;
import com.fenlenor.kapishgroup.apphelper.TouchImageView;

import java.util.ArrayList;

public class ViewPagerZoomImage extends PagerAdapter {

    /**
     * Elapsed-realtime of the last accepted toggle, shared by all pages so the delay spans page
     * changes.
     */
    private long prevClickTime = 0;
    ArrayList<String> GalImagess = new ArrayList<>();
    Context context;
    HorizontalScrollView hSv;

    /**
     * hSV may be null; that makes taps open the zoom activity instead of toggling.
     */
    public ViewPagerZoomImage(Context context, ArrayList<String> imageees, HorizontalScrollView hSV) {
        this.context = context;
        GalImagess = imageees;
        hSv = hSV;
    }

    @Override
    public int getCount() {
        return GalImagess.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (ImageView) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        TouchImageView imageView = new TouchImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        String img = GalImagess.get(position);

        // An empty or "null" path gets a fallback name, then spaces are encoded; for example "x
        // y.png" becomes "x%20y.png".
        if (img.equals("") || img.equals("null")) img = "no_image_selected.gif";
        img = img.replace(" ", "%20");
        try {
            Glide.with(context).load(img)
                    .placeholder(R.drawable.category_icon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ((ViewPager) container).addView(imageView, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hSv != null) {
                    long clickTime = SystemClock.elapsedRealtime();
                    // Taps within 500 ms of the last accepted toggle are ignored; for example
                    // after a toggle at 1000 ms, a tap at 1300 ms is dropped (300 <= 500) and one
                    // at 1600 ms is accepted (600 > 500).
                    if (clickTime - prevClickTime > 500) {
                        if (hSv.isShown()) {
                            hSv.setVisibility(View.GONE);
                        } else {
                            hSv.setVisibility(View.VISIBLE);
                        }
                        // The clock is read again after the toggle, so the wait is counted from
                        // when the toggle finished.
                        prevClickTime = SystemClock.elapsedRealtime();
                    }
                } else {
                    // The whole path list is passed, not just this page's image.
                    Intent intent = new Intent(context, ZoomMultipaleImages.class);
                    intent.putExtra("imgUrl", GalImagess);
                    context.startActivity(intent);
                }

            }
        });
        return imageView;
    }

    /**
     * Removes the view that instantiateItem returned for this page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }
}
