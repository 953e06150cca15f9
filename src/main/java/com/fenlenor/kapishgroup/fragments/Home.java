/*
 * Builds a home screen with an auto-paging banner slider, a grid of up to six categories, a grid
 * of product types and a row of social-media links. Data arrives through three server requests run
 * in sequence: the banner callback starts the category request, and the category callback starts
 * the product-type request, so each section fills only after the one before it. The category,
 * product and follow-us sections start hidden and are made visible when their data is applied. A
 * timer pages the slider every three seconds through a handler, and onDetach cancels it.
 */
package com.fenlenor.kapishgroup.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.CategoryWiseAdapter;
import com.fenlenor.kapishgroup.adapters.ProductTypeWiseAdapter;
import com.fenlenor.kapishgroup.adapters.SliderPagerAdapter;
import com.fenlenor.kapishgroup.apphelper.AppConfig;
import com.fenlenor.kapishgroup.asynctask.InsertValues;
import com.fenlenor.kapishgroup.interfaces.InterfaceValueWithProgressDialog;
import com.fenlenor.kapishgroup.model_data.CategoryWiseData;
import com.fenlenor.kapishgroup.model_data.ProducetTypeWiseData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views looked up in onCreateView and the lists behind the three home sections;
 * the lists are recreated there, so a new view starts from empty data.
 */
public class Home extends Fragment {

    ProgressBar download_progressbar;
    /**
     * Drives the banner auto-paging started in onCreateView; onDetach cancels and purges it.
     */
    Timer timer;
    private ViewPager vp_slider;
    private LinearLayout ll_dots;
    private TextView[] dots;
    RecyclerView home_category_list, home_product_list;
    /**
     * Index of the slider page last requested by update; it counts 1, 2, and so on up to the
     * banner count, then returns to 0.
     */
    int page_position = 0;
    Timer t = new Timer();
    WebService ws;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * timer task posts update here instead of paging from the timer thread.
     */
    Handler handler = new Handler();
    List<CategoryWiseData> categoryData = null;
    /**
     * Filled with the same entries as categoryData right after that list is built.
     */
    List<CategoryWiseData> categoryDataBackUp = null;
    Button view_all_category;
    Button view_all_product;
    /**
     * Collection whose categories are requested; onCreateView replaces it with the COLLECTION_id
     * argument.
     */
    String COLLECTION_id = "";
    ArrayList<String> slider_image_list;
    SliderPagerAdapter sliderPagerAdapter;
    /**
     * Banner image URLs in response order. The slider adapter is given this same list and
     * addBottomDots sizes its dots from it, so its size is the page count in both places.
     */
    ArrayList<String> BannerUrlList = new ArrayList<>();
    ImageView social_fb, social_linkedin, social_pinterest, social_tweeter, social_youtube;
    ArrayList<ProducetTypeWiseData> proTypeData = null;
    ArrayList<ProducetTypeWiseData> proTypeDataBackUp = null;
    /**
     * Hidden in onCreateView and shown by the data setters.
     */
    RelativeLayout relatLCategory, relProducts;
    LinearLayout linerFollowUs;

    /**
     * Sets no arguments, so the caller must add a COLLECTION_id argument before the fragment's
     * view is created.
     */
    public static Home newInstance() {
        Home fragment = new Home();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Home");
    }

    /**
     * Looks up views, hides the data sections, sets up both grids, starts the slider timer, wires
     * the buttons and links, then starts the banner request that begins the data chain.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home, container, false);
        setHasOptionsMenu(true);
        relatLCategory = v.findViewById(R.id.relatLCategory);
        relProducts = v.findViewById(R.id.relProducts);
        linerFollowUs = v.findViewById(R.id.linerFollowUs);
        linerFollowUs.setVisibility(View.GONE);
        relatLCategory.setVisibility(View.GONE);
        relProducts.setVisibility(View.GONE);
        view_all_category = v.findViewById(R.id.view_all_category);
        view_all_product = v.findViewById(R.id.view_all_product);
        vp_slider = v.findViewById(R.id.vp_slider);
        ll_dots = v.findViewById(R.id.ll_dots);
        home_category_list = v.findViewById(R.id.home_category_list);
        home_product_list = v.findViewById(R.id.home_product_list);
        download_progressbar = v.findViewById(R.id.download_progressbar);
        // getArguments() must be non-null here; the value read is placed in the category request
        // URL.
        COLLECTION_id = getArguments().getString("COLLECTION_id");
        // Fresh lists on each view creation keep results from an earlier view from being appended
        // again.
        categoryData = new ArrayList<>();
        categoryDataBackUp = new ArrayList<>();
        BannerUrlList = new ArrayList<>();
        ws = new WebService(getActivity());

        // setHasFixedSize tells RecyclerView that item changes do not alter its own size; this and
        // turning off nested scrolling apply to both two-column grids.
        home_product_list.setHasFixedSize(true);
        home_product_list.setNestedScrollingEnabled(false);
        home_product_list.setLayoutManager(new GridLayoutManager(home_product_list.getContext(), 2, GridLayoutManager.VERTICAL, false));


        home_category_list.setHasFixedSize(true);
        home_category_list.setNestedScrollingEnabled(false);
        home_category_list.setLayoutManager(new GridLayoutManager(home_category_list.getContext(), 2, GridLayoutManager.VERTICAL, false));

        // Every 3000 ms after a 100 ms delay the task posts the update runnable, which pages the
        // banner on the main thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               handler.post(update);
                           }
                       }, 100, 3000
        );

        // Adds the product-type list over content_frame without removing this fragment, and puts
        // the step on the back stack so Back returns here.
        view_all_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment myFragment = ProductTypeWise.newInstance();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction().add(R.id.content_frame, myFragment).addToBackStack(null).commit();
            }
        });
        view_all_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category list opened from here always gets collection "0", not this
                // fragment's COLLECTION_id.
                Bundle args = new Bundle();
                Fragment myFragment = CategoryWise.newInstance();
                args.putString("COLLECTION_id", "0");
                myFragment.setArguments(args);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction().add(R.id.content_frame, myFragment).addToBackStack(null).commit();
            }
        });
        proTypeData = new ArrayList<>();
        proTypeDataBackUp = new ArrayList<>();

        social_fb = (ImageView) v.findViewById(R.id.social_fb);
        social_linkedin = (ImageView) v.findViewById(R.id.social_linkedin);
        social_pinterest = (ImageView) v.findViewById(R.id.social_pinterest);
        social_tweeter = (ImageView) v.findViewById(R.id.social_tweeter);
        social_youtube = (ImageView) v.findViewById(R.id.social_youtube);
        // Each social link opens its page through an ACTION_VIEW intent; any exception from
        // startActivity, such as when no app can handle the link, is caught so the click does
        // nothing.
        social_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent openPage = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.facebook.com/examplestore/"));
                    startActivity(openPage);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        social_linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent openPage = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.linkedin.com/in/examplestore"));
                    startActivity(openPage);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });
        social_tweeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent openPage = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://twitter.com/examplestore"));
                    startActivity(openPage);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });
        social_pinterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent openPage = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://in.pinterest.com/examplestore/"));
                    startActivity(openPage);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });
        social_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent openPage = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                    startActivity(openPage);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });

        // Starts the request chain; anything thrown while starting it is caught and the view is
        // still returned.
        try {
            getBannerList();
        } catch (Exception e) {

        }

        return v;
    }

    /**
     * Hides the clear and search actions while this fragment is shown; the callback is enabled by
     * setHasOptionsMenu(true) in onCreateView. Both ids must exist in the menu, since findItem's
     * result is used directly.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_clear).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs on the handler for each timer tick. With three banners page_position goes 1, 2, 3, then
     * 0, and each value is passed to setCurrentItem with smooth scrolling.
     */
    final Runnable update = new Runnable() {
        public void run() {
            if (page_position == BannerUrlList.size()) {
                page_position = 0;
            } else {
                page_position = page_position + 1;
            }
            vp_slider.setCurrentItem(page_position, true);
        }
    };

    /**
     * Called once banner URLs are in BannerUrlList: binds the slider adapter to that list and
     * redraws the dots whenever a page is selected.
     */
    private void init() {
        slider_image_list = new ArrayList<>();
        sliderPagerAdapter = new SliderPagerAdapter(getActivity(), BannerUrlList);
        vp_slider.setAdapter(sliderPagerAdapter);
        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page lights its own dot.
                addBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Rebuilds every dot on each call: all are removed, one black bullet is added per banner, and
     * the one at currentPage is turned white. With no banners the length check leaves the row
     * empty.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[BannerUrlList.size()];
        int colorsActive = Color.parseColor("#FFFFFF");
        int colorsInactive = Color.parseColor("#000000");
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive);
            ll_dots.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive);
        }
    }

    /**
     * Stops banner callbacks and both timers once the fragment leaves its activity, so they no
     * longer touch detached views or keep their threads.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            categoryData.clear();
            handler.removeCallbacks(update);
            t.cancel();
            timer.cancel();
            timer.purge();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * First request of the chain. Each data item's img value is appended to BannerUrlList, then
     * the slider and its dots are set up.
     */
    private void getBannerList() {
        String url = AppConfig.HOST_URL + "main_banner";
        InterfaceValueWithProgressDialog valuesHome = new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String value, ProgressDialog progressdialog) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        BannerUrlList.add(object.getString("img"));
                    }
                    // init comes after the loop so the adapter sees the full list; the first dot
                    // is drawn here for page 0, and later redraws come from page selections.
                    init();
                    addBottomDots(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the category request starts even when the banner response
                // fails to parse.
                getCategory();
            }
        };
        InsertValues insertValues = new InsertValues(false, download_progressbar, getActivity(), url, valuesHome);
        insertValues.execute();
    }

    /**
     * Second request: asks for the categories of COLLECTION_id and, on a parsable response, passes
     * the data array to setCatogoryData and then starts the product-type request.
     */
    private void getCategory() {
        String url = AppConfig.HOST_URL + "getCategory&collection_id=" + COLLECTION_id;
        InterfaceValueWithProgressDialog valuesHome = new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String value, ProgressDialog progressdialog) {
                try {

                    JSONObject jsonObject = new JSONObject(value);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    setCatogoryData(jsonArray);
                    // Reached only when the response parsed and held a data array; otherwise the
                    // catch ends the chain here.
                    getProductType();
                } catch (Exception e) {
                }

            }
        };
        InsertValues insertValues = new InsertValues(false, download_progressbar, getActivity(), url, valuesHome);
        insertValues.execute();
    }

    /**
     * Kept as fields so the adapters built by the setters stay reachable after the callbacks
     * return.
     */
    CategoryWiseAdapter adapter = null;
    ProductTypeWiseAdapter productadapter = null;

    /**
     * Shows the category and follow-us sections first, even for a null array.
     */
    private void setCatogoryData(JSONArray resPonce) {
        relatLCategory.setVisibility(View.VISIBLE);
        linerFollowUs.setVisibility(View.VISIBLE);
        if (resPonce != null) {
            if (resPonce.length() > 0) {
                try {
                    // at most six categories are shown on the home screen
                    int newLength = 6;
                    if (resPonce.length() < 6) {
                        newLength = resPonce.length();
                    }
                    // With 10 items newLength stays 6 and indexes 0 to 5 are read; with 4 items
                    // newLength becomes 4.
                    for (int i = 0; i < newLength; i++) {
                        JSONObject myobj = resPonce.getJSONObject(i);
                        // Each item needs all five keys, the fifth named by CAT_CCaid. A missing
                        // key throws JSONException, which stops the loop before the adapter is
                        // set, leaving earlier items in categoryData.
                        categoryData.add(new CategoryWiseData(myobj.getString("col_id"), myobj.getString("cat_code"),
                                myobj.getString("Category_Name"), myobj.getString("Image"), myobj.getString(CAT_CCaid)));

                    }
                    categoryDataBackUp.addAll(categoryData);
                    adapter = new CategoryWiseAdapter(getActivity(), categoryData, home_category_list, COLLECTION_id);
                    home_category_list.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "No Category available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Field initializers run when the fragment is constructed, so this key is set before
     * setCatogoryData reads it although it is declared later.
     */
    String CAT_CCaid = "cat_id";

    /**
     * Last request of the chain; its data array is handed to setProductType.
     */
    private void getProductType() {
        String url = AppConfig.HOST_URL + "getProductType";
        InterfaceValueWithProgressDialog valuesHome = new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String value, ProgressDialog progressdialog) {
                try {

                    JSONObject jsonObject = new JSONObject(value);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    setProductType(jsonArray);
                } catch (Exception e) {
                }

            }
        };
        InsertValues insertValues = new InsertValues(false, download_progressbar, getActivity(), url, valuesHome);
        insertValues.execute();
    }

    /**
     * Unlike categories, every product type in the array is added, and an empty array shows no
     * message.
     */
    private void setProductType(JSONArray resPonce) {
        relProducts.setVisibility(View.VISIBLE);
        if (resPonce != null) {
            if (resPonce.length() > 0) {
                try {
                    for (int i = 0; i < resPonce.length(); i++) {
                        JSONObject myobj = resPonce.getJSONObject(i);
                        // Each item needs pro_code, pro_ename, Image and pro_id; a missing key
                        // stops the loop and no adapter is set.
                        proTypeData.add(new ProducetTypeWiseData(myobj.getString("pro_code"),
                                myobj.getString("pro_ename"),
                                myobj.getString("Image"),
                                myobj.getString("pro_id")));

                    }
                    proTypeDataBackUp.addAll(proTypeData);
                    productadapter = new ProductTypeWiseAdapter(getActivity(), proTypeData, home_product_list);
                    home_product_list.setAdapter(productadapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
