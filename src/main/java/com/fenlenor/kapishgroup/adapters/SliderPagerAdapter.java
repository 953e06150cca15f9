/*
 * Gives a ViewPager one page per URL in image_arraylist, each a slider_item view whose image Glide
 * loads. The page view itself is the key that instantiateItem returns. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.fenlenor.kapishgroup.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;

import java.util.ArrayList;

/**
 * Home banner pages: one image per URL of the list it is given.
 */
public class SliderPagerAdapter extends PagerAdapter {

    Activity activity;
    ArrayList<String> image_arraylist;

    public SliderPagerAdapter(Activity activity, ArrayList<String> image_arraylist) {
        this.activity = activity;
        this.image_arraylist = image_arraylist;
    }

    @Override
    public int getCount() {
        // The page count follows the list, and the pager only sees changes to the list after
        // notifyDataSetChanged.
        return image_arraylist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, because the view is added to the pager by hand just
        // before it is returned.
        View view = LayoutInflater.from(activity).inflate(R.layout.slider_item, container, false);
        ImageView im_slider = (ImageView) view.findViewById(R.id.im_slider);
        String img = image_arraylist.get(position);
        // Empty or "null" entries fall back to "no_image_selected.gif", and spaces become %20
        // before loading. A failure to start the load is ignored.
        if (img.equals("") || img.equals("null")) img = "no_image_selected.gif";
        img = img.replace(" ", "%20");
        try {
            Glide.with(activity).load(img)
                    .placeholder(R.drawable.category_icon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(im_slider);
        } catch (Exception e) {
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
