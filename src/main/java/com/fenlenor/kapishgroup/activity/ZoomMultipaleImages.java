package com.fenlenor.kapishgroup.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.ViewPagerZoomImage;

import java.util.ArrayList;

/**
 * Full-screen viewer of the "imgUrl" list; a tap on an image shows or hides the thumbnail strip,
 * a tap on a thumbnail shows that image.
 */
public class ZoomMultipaleImages extends AppCompatActivity {
    ViewPager viewPagerZoom;
    HorizontalScrollView hScrollThumbs;
    ArrayList<String> urlImgUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_multipale_images);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        if (getIntent().getSerializableExtra("imgUrl") != null) {
            urlImgUrls = (ArrayList<String>) getIntent().getSerializableExtra("imgUrl");
        }
        viewPagerZoom = (ViewPager) findViewById(R.id.viewPagerZoom);
        hScrollThumbs = (HorizontalScrollView) findViewById(R.id.hScrollThumbs);
        viewPagerZoom.setAdapter(new ViewPagerZoomImage(this, urlImgUrls, hScrollThumbs));
        inflateThumbnails();
    }

    private void inflateThumbnails() {
        LinearLayout containerImages = (LinearLayout) findViewById(R.id.containerThumbs);
        for (int i = 0; i < urlImgUrls.size(); i++) {
            View imageLayout = getLayoutInflater().inflate(R.layout.item_image, null);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_thumb);
            imageView.setOnClickListener(onChangeViewPager(i));
            String img = urlImgUrls.get(i);
            if (img.equals("") || img.equals("null")) {
                img = "no_image_selected.gif";
            }
            img = img.replace(" ", "%20");
            try {
                Glide.with(this).load(img).placeholder(R.drawable.category_icon).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } catch (Exception e) {
            }
            containerImages.addView(imageLayout);
        }
    }

    private View.OnClickListener onChangeViewPager(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerZoom.setCurrentItem(position);
            }
        };
    }
}
