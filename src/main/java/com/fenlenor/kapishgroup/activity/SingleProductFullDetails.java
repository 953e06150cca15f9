/*
 * Shows one product's details for the job number passed in the launching intent, and lets the user
 * choose metal, material and size options, check delivery by pin code, toggle the wishlist, add to
 * cart, buy now and post a review. Loading is chained: onCreate starts getSingleProductDetails,
 * whose result fills the price and text fields and the image pager, then starts the metal and
 * material request and the size request, and the size callback then loads the reviews. The current
 * selection is kept in string fields (Metal_ID, Materil_ID, SlectedSize, NetAmount and the
 * totals), which the option click handlers and GetCustomizePrice update and the cart, buy-now and
 * order-confirmation requests read. Customization, set from the detail response, decides whether
 * option clicks do anything.
 */
package com.fenlenor.kapishgroup.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.CustomerReviewList;
import com.fenlenor.kapishgroup.adapters.ViewPagerZoomImage;
import com.fenlenor.kapishgroup.apphelper.AppConfig;
import com.fenlenor.kapishgroup.apphelper.ExpandableHeightGridView;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.apphelper.Utility;
import com.fenlenor.kapishgroup.asynctask.AddOrRemoveToWishList;
import com.fenlenor.kapishgroup.asynctask.AddProductToShoppingCart;
import com.fenlenor.kapishgroup.asynctask.CheckPincode;
import com.fenlenor.kapishgroup.asynctask.InsertValues;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.interfaces.InterfaceValueWithProgressDialog;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.model_data.CustomerProReviewData;
import com.fenlenor.kapishgroup.model_data.ProductDetailCustomizeData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleProductFullDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Client used by the background tasks for the product detail and the metal and material
     * customization requests.
     */
    WebService ws;
    ProgressBar download_progressbar;
    ViewPager viewPagerSingleDettail;
    LinearLayout containerMetal, containerMaterial, containerSize;
    ExpandableHeightGridView lvOrderVarient;
    ImageButton IBwishList;
    SessionManager sessionManager;
    TextView txtProPrice, txtProOldPrice, txtProOffer, txtProductInformation, txtProductType;
    TextView cartCountITEMS, txtWishCount, txtMetalDetail, txtMaterial, txtMetall;
    RatingBar ratingBar;
    /**
     * Image URLs taken from img1 to img6 of the detail response; both the pager and the thumbnail
     * strip read this list, so thumbnail i and pager page i show the same image.
     */
    ArrayList<String> urlImgUrls = new ArrayList<String>();
    /**
     * Job number from the "EMrid" extra; every request URL built here includes it, and the
     * wishlist button does nothing while it is empty.
     */
    String JOB_ID = "";
    /**
     * Size rows from the getsize response; setValueForSize reads row i for containerSize child i,
     * which holds because inflateThumbnailsSize adds the children in the same order.
     */
    JSONArray productSizeList = null;
    /**
     * Stays "0" until a size row with status Ready is shown or the user taps a size; sent with add
     * to cart and buy now.
     */
    String SlectedSize = "0";
    /**
     * Set from the "Customize" field of the detail response; only the value "Yes" lets size, metal
     * and material clicks change the selection, and it also hides the add-to-cart button.
     */
    private String Customization;
    /**
     * Main-thread handler that runs the delayed price request held in finalizer.
     */
    private Handler handler = new Handler();
    /**
     * Appended by getMetalAndMaterialCustomize; the inflated option rows and their click handlers
     * look up entries by row position.
     */
    List<ProductDetailCustomizeData> MetalData = new ArrayList<ProductDetailCustomizeData>();
    List<ProductDetailCustomizeData> MataialData = new ArrayList<ProductDetailCustomizeData>();

    /**
     * Metal and material ids stay "0" until a row with status Ready is inflated or the user
     * applies a row; both go into the price, cart and buy-now requests.
     */
    private String Metal_ID = "0";
    private String Materil_ID = "0";
    /**
     * Payable total kept as the server's string: first from Net_Payable of the detail response,
     * then replaced by each GetCustomizePrice result; shown as the price and sent as Net_Payable
     * and GRAND_TOTEL.
     */
    private String NetAmount = "0";
    private String SUB_TOTEL = "0";
    private String TAX_AMOUNT = "0";
    private String shipping_amt = "0.0";
    /**
     * "0" means the product is not in the wishlist and any other value is shown as selected; it
     * stays empty until the details load, which keeps the wishlist button inactive.
     */
    private String wish_flag = "";
    /**
     * Wishlist flag as first loaded; setBackResult compares it with wish_flag to decide whether
     * the caller must be told of a change.
     */
    private String BackUpwish_flag = "";
    /**
     * List position of this product in the caller, -1 when no "POSITION" extra was given; returned
     * unchanged with result 22.
     */
    int positionForWisList;
    /**
     * Cleared and refilled on every review list response, so reloading after a new review does not
     * duplicate entries.
     */
    List<CustomerProReviewData> ReviewListData = new ArrayList<CustomerProReviewData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_product_full_details);

        sessionManager = new SessionManager(this);
        lvOrderVarient = (ExpandableHeightGridView) findViewById(R.id.lvOrderVarient);
        lvOrderVarient.setExpanded(true);
        containerMetal = (LinearLayout) findViewById(R.id.containerMetal);
        containerMaterial = (LinearLayout) findViewById(R.id.containerMaterial);
        containerSize = (LinearLayout) findViewById(R.id.containerSize);
        viewPagerSingleDettail = (ViewPager) findViewById(R.id.viewPagerSingleDettail);
        ws = new WebService(SingleProductFullDetails.this);
        download_progressbar = (ProgressBar) findViewById(R.id.download_progressbar);
        setTitle("Product Detail");
        txtProPrice = (TextView) findViewById(R.id.txtProPrice);
        txtProOldPrice = (TextView) findViewById(R.id.txtProOldPrice);
        txtProOffer = (TextView) findViewById(R.id.txtProOffer);
        txtProductInformation = (TextView) findViewById(R.id.txtProductInformation);
        txtProductType = (TextView) findViewById(R.id.txtProductType);
        txtMetalDetail = (TextView) findViewById(R.id.txtMetalDetail);
        IBwishList = (ImageButton) findViewById(R.id.IBwishList);
        IBwishList.setOnClickListener(this);
        Intent intent = getIntent();
        // Only the detail request is started here; the options, sizes and reviews are all
        // requested from its result, so without it the screen stays empty.
        if (intent != null) {
            JOB_ID = intent.getStringExtra("EMrid");
            positionForWisList = getIntent().getIntExtra("POSITION", -1);
            // The Integer argument 10 is not read by doInBackground.
            new getSingleProductDetails(JOB_ID).execute(10);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.btnSingleAddToCart).setOnClickListener(this);
        findViewById(R.id.btnCheckDelveryStatus).setOnClickListener(this);
        findViewById(R.id.btnSingleByNow).setOnClickListener(this);
        findViewById(R.id.btnSubmitButton).setOnClickListener(this);

        findViewById(R.id.txtMaterial).setOnClickListener(this);
        findViewById(R.id.txtMetall).setOnClickListener(this);

        // Any failure while hiding the keyboard is ignored so the rest of the setup still runs.
        try {
            Utility.hideKeyboard(SingleProductFullDetails.this);
        } catch (Exception e) {
        }

        // Letting the scroll view take focus before its children keeps the pin code and review
        // fields from receiving focus, and the keyboard, when the screen opens.
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);

        // These fields are assigned after their click listeners were attached by id; onClick uses
        // them to recolour the Metal and Material tabs.
        txtMaterial = (TextView) findViewById(R.id.txtMaterial);
        txtMetall = (TextView) findViewById(R.id.txtMetall);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Ratings are cut to whole stars: a drag to 3.5 is set to 3, so the value shown matches
        // the int that giveAReview reads and sends.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
                ratingBar.setRating((int) ratingValue);
            }
        });
    }

    /**
     * Wishlist and cart menu items both close this screen, returning the launching intent with
     * result 14 or 13 for the caller to act on; any other id does nothing here.
     */
    public void selectMenuItem(int id) {
        Intent intent = getIntent();
        switch (id) {
            case R.id.action_wishlist:
                setResult(14, intent);
                finish();
                break;
            case R.id.action_cart:
                setResult(13, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes through selectMenuItem; ids it does not handle, such as the home arrow,
        // still reach the superclass.
        selectMenuItem(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clear and search are hidden on this screen; only the cart and wishlist items with their
        // count badges remain in use.
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_clear).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        // The badge views are kept in fields so the cart and wishlist callbacks can refresh their
        // counts; they stay null until the menu has been created, which is why those callbacks
        // check for null.
        cartCountITEMS = (TextView) menu.findItem(R.id.action_cart).getActionView().findViewById(R.id.noOfCartProducts);
        txtWishCount = (TextView) menu.findItem(R.id.action_wishlist).getActionView().findViewById(R.id.txtWishCount);
        cartCountITEMS.setText("" + sessionManager.GetCartCount());
        txtWishCount.setText("" + sessionManager.GetWishCount());
        // Items with their own action view do not pass taps to onOptionsItemSelected, so each such
        // view gets a listener that forwards its item id to selectMenuItem.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);
            View actionView = MenuItemCompat.getActionView(menuItem);
            if (actionView != null) {
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMenuItem(menuItem.getItemId());
                    }
                });
            }
        }
        return true;
    }

    /**
     * Requests the size list; a "True" status stores the data array and builds one chip per size,
     * and any other status hides the size section. The review list is requested after the response
     * in every case, even when parsing fails, because the catch block falls through to it.
     */
    private void getProductSizeList() {
        String url = AppConfig.HOST_URL + "getsize&job_no=" + JOB_ID;
        new InsertValues(false, null, SingleProductFullDetails.this, url, new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String value, ProgressDialog progress) {
                if (progress != null) {
                    progress.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(value);
                    if (obj.getString("status").equals("True")) {
                        productSizeList = obj.getJSONArray("data");
                        if (productSizeList != null) {
                            inflateThumbnailsSize();
                        }
                    } else {
                        findViewById(R.id.linSize).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                getReviewList();
            }
        }).execute();
    }

    /**
     * Builds one size chip per row, each with a click handler bound to its index. A row whose
     * status is "Ready" starts highlighted and becomes SlectedSize; if several are Ready the last
     * one wins. An exception stops the loop, leaving the chips added so far.
     */
    private void inflateThumbnailsSize() {
        try {
            for (int i = 0; i < productSizeList.length(); i++) {
                JSONObject obj = productSizeList.getJSONObject(i);
                View imageLayout = getLayoutInflater().inflate(R.layout.size_textview, null);
                TextView txtName = (TextView) imageLayout.findViewById(R.id.txtSlectSize);
                txtName.setText(obj.getString("value"));
                // The inflated layout has no parent yet, so getRootView returns the layout itself
                // and the whole chip takes the click.
                imageLayout.getRootView().setOnClickListener(onChagePageClickListenerForSize(i));
                if (obj.getString("status").equals("Ready")) {
                    txtName.setBackgroundResource(R.drawable.slected);
                    SlectedSize = obj.getString("value");
                } else {
                    txtName.setBackgroundResource(R.drawable.unselected);
                }
                containerSize.addView(imageLayout);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets every chip to the unselected background, then marks the chip at selectedPosition and
     * copies its value. Example: with sizes 10, 12 and 14, tapping position 2 leaves only the
     * third chip highlighted and sets SlectedSize to "14".
     */
    private void setValueForSize(int selectedPosition) {
        try {
            for (int i = 0; i < containerSize.getChildCount(); i++) {
                JSONObject obj = productSizeList.getJSONObject(i);
                View itemViewLayout = containerSize.getChildAt(i);
                TextView txtSlectSize = (TextView) itemViewLayout.findViewById(R.id.txtSlectSize);
                txtSlectSize.setBackgroundResource(R.drawable.unselected);
                if (i == selectedPosition) {
                    txtSlectSize.setBackgroundResource(R.drawable.slected);
                    SlectedSize = obj.getString("value");
                }
            }
            containerSize.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Size taps change the selection only for customizable products; otherwise the size marked
     * Ready by the server stays selected.
     */
    private View.OnClickListener onChagePageClickListenerForSize(final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Customization.equals("Yes")) {
                    setValueForSize(i);
                }
            }
        };
    }

    /**
     * Builds one card per material row. The shared model is built with material_type and quality
     * in the places metal rows use for metal and purity, so txtName shows the quality and
     * txtPurity shows colour and material type. A row with status "Ready" shows "Applied" in green
     * and sets Materil_ID.
     */
    private void inflateThumbnailsMaterial() {
        for (int i = 0; i < MataialData.size(); i++) {
            View imageLayout = getLayoutInflater().inflate(R.layout.product_detail_customize_item, null);
            TextView txtName = (TextView) imageLayout.findViewById(R.id.txtName);
            txtName.setText(MataialData.get(i).getpurity());
            TextView txtPurity = (TextView) imageLayout.findViewById(R.id.txtPurity);
            txtPurity.setText(MataialData.get(i).getcolor() + " " + MataialData.get(i).getmetal());
            TextView btnStatus = (TextView) imageLayout.findViewById(R.id.btnStatuss);
            imageLayout.getRootView().setOnClickListener(onChagePageClickListener(i));
            if (MataialData.get(i).getstatus().equals("Ready")) {
                btnStatus.setText("Applied");
                Materil_ID = MataialData.get(i).getid();
                btnStatus.setTextColor(Color.parseColor("#FF439F30"));
            } else {
                btnStatus.setText("Apply");
            }
            containerMaterial.addView(imageLayout);
        }
    }

    /**
     * For a customizable product the tapped material becomes Materil_ID, its card is marked
     * Applied, any price request still waiting in the handler is dropped, and a new one is posted.
     * A request that has already started still finishes and writes its result.
     */
    private View.OnClickListener onChagePageClickListener(final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Customization.equals("Yes")) {
                    Materil_ID = MataialData.get(i).getid();
                    setValue(containerMaterial, i);
                    if (finalizer != null) {
                        handler.removeCallbacks(finalizer);
                    }
                    setCustomizePrice();
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 11) {
            try {
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Shared by the metal and material lists: every row is reset to "Apply" in black and only the
     * row at selectedPosition shows "Applied" in green. Example: three rows with selectedPosition
     * 1 read Apply, Applied, Apply.
     */
    private void setValue(LinearLayout view, int selectedPosition) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View itemViewLayout = view.getChildAt(i);
            TextView btnStatus = (TextView) itemViewLayout.findViewById(R.id.btnStatuss);
            btnStatus.setText("Apply");
            String colorr = "#FF000000";
            if (i == selectedPosition) {
                btnStatus.setText("Applied");
                colorr = "#FF439F30";
            }
            btnStatus.setTextColor(Color.parseColor(colorr));
        }
        view.invalidate();
    }

    /**
     * Builds one card per metal row the same way as the material list; the last row with status
     * "Ready" sets Metal_ID and is shown as Applied in green.
     */
    private void inflateThumbnailsMetalData() {
        for (int i = 0; i < MetalData.size(); i++) {
            View imageLayout = getLayoutInflater().inflate(R.layout.product_detail_customize_item, null);
            imageLayout.getRootView().setOnClickListener(onChagePageClickListenerMetal(i));
            TextView txtName = (TextView) imageLayout.findViewById(R.id.txtName);
            txtName.setText(MetalData.get(i).getpurity());
            TextView txtPurity = (TextView) imageLayout.findViewById(R.id.txtPurity);
            txtPurity.setText(MetalData.get(i).getcolor() + " " + MetalData.get(i).getmetal());
            TextView btnPurity = (TextView) imageLayout.findViewById(R.id.btnStatuss);
            if (MetalData.get(i).getstatus().equals("Ready")) {
                Metal_ID = MetalData.get(i).getid();
                btnPurity.setText("Applied");
                btnPurity.setTextColor(Color.parseColor("#FF439F30"));
            } else {
                btnPurity.setText("Apply");
            }
            containerMetal.addView(imageLayout);
        }
    }

    /**
     * For a customizable product the tapped metal becomes Metal_ID, its row is marked Applied, a
     * waiting price request is removed from the handler, and a new one is posted.
     */
    private View.OnClickListener onChagePageClickListenerMetal(final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Customization.equals("Yes")) {
                    Metal_ID = MetalData.get(i).getid();
                    setValue(containerMetal, i);
                    if (finalizer != null) {
                        handler.removeCallbacks(finalizer);
                    }
                    setCustomizePrice();
                }
            }
        };
    }


    /**
     * The most recently posted price request, kept so a later option tap can remove it from the
     * handler before it runs.
     */
    Runnable finalizer;

    /**
     * Wraps a new GetCustomizePrice in a Runnable posted with no delay, so the task starts on a
     * later pass of the main loop after the click handler returns; it reads Metal_ID and
     * Materil_ID only when it runs.
     */
    private void setCustomizePrice() {
        try {
            finalizer = new Runnable() {
                public void run() {
                    new GetCustomizePrice().execute();
                }
            };
            handler.postDelayed(finalizer, 0);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        setBackResult();
        return true;
    }

    /**
     * Sets result 22 with POSITION and WishListFlag only when the wishlist flag differs from the
     * loaded one. Example: loaded "0", the user adds the item, the flag becomes "1", and the
     * result carries "1"; adding and then removing returns to "0" and sets no result.
     */
    private void setBackResult() {
        if (!BackUpwish_flag.equals(wish_flag)) {
            Intent intent = getIntent();
            intent.putExtra("POSITION", positionForWisList);
            intent.putExtra("WishListFlag", wish_flag);
            setResult(22, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setBackResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IBwishList:
                // The current flag is sent as an int; on a "True" reply the flag flips between "0"
                // and "1" and the icon follows. The wishlist badge is refreshed from the session
                // count whatever the reply.
                if (!JOB_ID.equals("") && !wish_flag.equals("")) {
                    new AddOrRemoveToWishList(this, JOB_ID, Integer.parseInt(wish_flag), new Cmmunication() {
                        @Override
                        public void returnResponce(String value) {
                            if (value.equals("True")) {
                                int drawable;
                                // Only "0" counts as absent; any other stored value is treated as
                                // present and becomes "0" after the toggle.
                                if (wish_flag.equals("0")) {
                                    drawable = R.drawable.selectwishlist;
                                    wish_flag = "1";
                                } else {
                                    drawable = R.drawable.deselectwishlist;
                                    wish_flag = "0";
                                }
                                IBwishList.setImageResource(drawable);
                            }
                            if (txtWishCount != null) {
                                txtWishCount.setText(String.valueOf(sessionManager.GetWishCount()));
                            }
                        }
                    }).execute();
                }
                break;
            // The tapped tab turns gray with white text and shows its scroller, while the other
            // tab turns white with gray text and its scroller is hidden.
            case R.id.txtMetall:
                findViewById(R.id.txtMetall).setBackgroundColor(Color.GRAY);
                txtMetall.setTextColor(Color.WHITE);
                findViewById(R.id.hScroolView).setVisibility(View.VISIBLE);
                findViewById(R.id.txtMaterial).setBackgroundColor(Color.WHITE);
                txtMaterial.setTextColor(Color.GRAY);
                findViewById(R.id.hScroolViewDiamond).setVisibility(View.GONE);
                break;
            case R.id.txtMaterial:
                findViewById(R.id.txtMetall).setBackgroundColor(Color.WHITE);
                txtMetall.setTextColor(Color.GRAY);
                findViewById(R.id.hScroolView).setVisibility(View.GONE);
                findViewById(R.id.txtMaterial).setBackgroundColor(Color.GRAY);
                txtMaterial.setTextColor(Color.WHITE);
                findViewById(R.id.hScroolViewDiamond).setVisibility(View.VISIBLE);
                break;
            case R.id.btnCheckDelveryStatus:
                checkPicode();
                break;
            case R.id.btnSingleAddToCart:
                // Sends the current job, options, size and NetAmount; the callback only refreshes
                // the cart badge. For customizable products this button was hidden when the
                // details loaded.
                new AddProductToShoppingCart(this, JOB_ID, Customization, Metal_ID, Materil_ID, NetAmount, new Cmmunication() {
                    @Override
                    public void returnResponce(String value) {
                        if (cartCountITEMS != null) {
                            cartCountITEMS.setText(String.valueOf(sessionManager.GetCartCount()));
                        }
                    }
                }, SlectedSize).execute();
                break;
            case R.id.btnSingleByNow:
                // Builds the buy-now query from the current selection and customer code, then
                // removes every literal "%20" from the whole string.
                String url = AppConfig.HOST_URL + "buy_now&job_no=" + JOB_ID + "&customization=" + Customization + "&metal_id=" + Metal_ID + "&material_id=" + Materil_ID + "&Net_Payable=" + NetAmount + "&userid=" + sessionManager.GetCustomerCode() + "&size=" + SlectedSize;
                url = url.replace("%20", "");
                new InsertValues(true, null, this, url, new InterfaceValueWithProgressDialog() {
                    @Override
                    public void returnResponce(String s, ProgressDialog progress) {
                        progress.dismiss();
                        try {
                            JSONObject obj = new JSONObject(s);
                            // On success opens the order confirmation with the totals as they are
                            // now, NetAmount as the grand total and a quantity of 1; request code
                            // 11 pairs with onActivityResult.
                            if (obj.getString("status").equals("True")) {
                                Intent intent = new Intent(SingleProductFullDetails.this, OrderConfermation.class);
                                intent.putExtra("Materil_ID", Materil_ID);
                                intent.putExtra("Metal_ID", Metal_ID);
                                intent.putExtra("Customization", Customization);
                                intent.putExtra("JOB_ID", JOB_ID);
                                intent.putExtra("SUB_TOTEL", SUB_TOTEL);
                                intent.putExtra("TAX_AMOUNT", TAX_AMOUNT);
                                intent.putExtra("GRAND_TOTEL", NetAmount);
                                intent.putExtra("PRODUCT_QUANTITY", "1");
                                intent.putExtra("PRODUCT_SIZE", SlectedSize);
                                intent.putExtra("shipping_amt", shipping_amt);
                                startActivityForResult(intent, 11);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
                break;
            case R.id.btnSubmitButton:
                giveAReview();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the title, then the message, then the rating, and stops at the first one missing with
     * a field error or a toast. Title and message are encoded before going into the URL. The reply
     * is read as a JSON array whose first object holds status and msg; on "True" the form is
     * cleared and reviews reloaded, and msg is shown whatever the status.
     */
    private void giveAReview() {
        final EditText title = (EditText) findViewById(R.id.etdTitle);
        final EditText edtMessage = (EditText) findViewById(R.id.edtMessage);
        String stitle = title.getText().toString();
        String tMessage = edtMessage.getText().toString();
        // Cast to int, so an untouched bar gives "0", which is treated as no star chosen.
        String rating = String.valueOf((int) ratingBar.getRating());

        // Reset errors.
        title.setError(null);
        edtMessage.setError(null);

        if (TextUtils.isEmpty(stitle)) {
            title.setError(getString(R.string.error_field_required));
            title.requestFocus();
        } else if (TextUtils.isEmpty(tMessage)) {
            edtMessage.setError(getString(R.string.error_field_required));
            edtMessage.requestFocus();
        } else if (rating.equals("0"))
            Toast.makeText(getApplicationContext(), "Select Star", Toast.LENGTH_SHORT).show();
        else {
            String url = AppConfig.HOST_URL + "write_review&userid=" + sessionManager.GetCustomerCode() +
                    "&job_no=" + JOB_ID + "&review_title=" + WebService.encode(stitle) + "&review_message=" + WebService.encode(tMessage) +
                    "&star_count=" + (int) ratingBar.getRating();

            new InsertValues(false, null, SingleProductFullDetails.this, url, new InterfaceValueWithProgressDialog() {
                @Override
                public void returnResponce(String value, ProgressDialog progress) {
                    if (progress != null) {
                        progress.dismiss();
                    }
                    try {
                        JSONArray array = new JSONArray(value);
                        JSONObject obj = array.getJSONObject(0);
                        if (obj.getString("status").equals("True")) {
                            title.setText("");
                            edtMessage.setText("");
                            ratingBar.setRating(0.0f);
                            getReviewList();
                        }
                        Utility.showToast(SingleProductFullDetails.this, obj.getString("msg"));
                    } catch (Exception e) {
                    }
                }
            }).execute();
        }
    }

    /**
     * The previous delivery estimate is hidden before each check. The request runs only while
     * cancel stays true: an empty field or a trimmed length other than 6 sets it to false.
     * Example: "56001" has 5 characters and gets the 6-digit error.
     */
    private void checkPicode() {
        EditText edtPinCode = (EditText) findViewById(R.id.pincode);
        final TextView txtExpectedDelvery = (TextView) findViewById(R.id.txtExpectedDelvery);
        txtExpectedDelvery.setVisibility(View.GONE);
        String pincode = edtPinCode.getText().toString();
        boolean cancel = true;

        // Reset errors.
        edtPinCode.setError(null);

        if (TextUtils.isEmpty(pincode)) {
            edtPinCode.setError(getString(R.string.error_field_required));
            cancel = false;
        } else if (pincode.trim().length() != 6) {
            edtPinCode.setError("Enter 6 Digit Pin code.");
            cancel = false;
        }
        if (cancel) {
            new CheckPincode((ProgressBar) findViewById(R.id.picodeProgress), pincode, new Cmmunication() {
                @Override
                public void returnResponce(String value) {
                    // A non-empty data array shows the delivery days of its first entry, such as
                    // "Delvery in 3 days."; an empty array shows a snackbar that the pin code is
                    // not served.
                    try {
                        JSONObject objData = new JSONObject(value);
                        JSONArray obj = objData.getJSONArray("data");
                        if (obj.length() > 0) {
                            JSONObject jsonObject = obj.getJSONObject(0);
                            txtExpectedDelvery.setText("Delvery in " + jsonObject.getString("delivery") + " days.");
                            txtExpectedDelvery.setVisibility(View.VISIBLE);
                        } else {
                            Utility.setSnakBar(findViewById(R.id.linewDetail), "We do not deliver to this pin code. Please try to another.");
                        }
                    } catch (Exception e) {
                    }
                }
            }).execute();
        }
    }

    /**
     * Requests the reviews, showing progressBar1 while waiting. Each entry's display name joins
     * F_name and L_name with a space; a new adapter is set on every non-empty reply, while an
     * empty reply hides the review heading.
     */
    private void getReviewList() {
        String url = AppConfig.HOST_URL + "review_list&job_no=" + JOB_ID;
        new InsertValues(false, (ProgressBar) findViewById(R.id.progressBar1), SingleProductFullDetails.this, url, new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String value, ProgressDialog progress) {
                if (progress != null) {
                    progress.dismiss();
                }
                try {
                    ReviewListData.clear();
                    JSONObject reply = new JSONObject(value);
                    JSONArray array = reply.getJSONArray("data");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ReviewListData.add(new CustomerProReviewData(obj.getString("F_name") + " " + obj.getString("L_name"), obj.getString("stars"), obj.getString("msg"), obj.getString("timing"), obj.getString("title"), obj.getString("userimg")));
                        }
                        CustomerReviewList adapter = new CustomerReviewList(SingleProductFullDetails.this, ReviewListData);
                        lvOrderVarient.setAdapter(adapter);
                    } else {
                        findViewById(R.id.txtReviewText).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }).execute();
    }

    /**
     * Loads the product detail off the main thread; any failure leaves resPonce null, and then
     * onPostExecute only hides the progress bar and starts no further requests.
     */
    private class getSingleProductDetails extends AsyncTask<Integer, Integer, Void> {
        JSONArray resPonce = null;
        String EMrid = "";

        getSingleProductDetails(String EMrid) {
            this.EMrid = EMrid;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                resPonce = ws.getSigleProductFullDetail(EMrid);
            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            download_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            download_progressbar.setVisibility(View.GONE);
            if (resPonce != null && resPonce.length() > 0) {
                try {
                    JSONObject obj;
                    // Each object overwrites the scalar fields, so the last one wins, while image
                    // URLs keep being appended; a one-element reply gives six URLs.
                    for (int i = 0; i < resPonce.length(); i++) {
                        obj = resPonce.getJSONObject(i);
                        SUB_TOTEL = obj.getString("Taxable");
                        shipping_amt = obj.getString("shipping_amt");
                        wish_flag = obj.getString("wish_flag");
                        BackUpwish_flag = obj.getString("wish_flag");
                        TAX_AMOUNT = obj.getString("Tax_Amt");
                        NetAmount = obj.getString("Net_Payable");
                        Customization = obj.getString("Customize");
                        if (Customization.equals("Yes")) {
                            findViewById(R.id.btnSingleAddToCart).setVisibility(View.GONE);
                        }
                        txtProductType.setText(obj.getString("Sub_Cat_Name") + " " + obj.getString("Category_Name") + " " + obj.getString("Prod_type"));
                        txtProPrice.setText("₹ " + NetAmount);
                        txtProOldPrice.setText("₹ " + obj.getString("strike_price"));
                        txtProductInformation.setText("Product Code   :  " + obj.getString("designno") + "\nProduct Name  :  " + obj.getString("Sub_Cat_Name") + "\nBrand                  :  " + obj.getString("Brand_Name"));
                        txtMetalDetail.setText("Metal                  :  " + obj.getString("Matel") + "\nProduct Color   :  " + obj.getString("color") + "\nPurity                  :  " + obj.getString("purity") + "\nMetal Weight    :  " + obj.getString("nwt") + " grm");
                        // A flag of "0" shows the empty wishlist icon and any other value the
                        // selected one.
                        int drawable = R.drawable.selectwishlist;
                        if (wish_flag.equals("0")) {
                            drawable = R.drawable.deselectwishlist;
                        }
                        IBwishList.setImageResource(drawable);
                        String offerrr = obj.getString("offer");
                        // An empty offer hides both the offer text and the struck-out old price.
                        if (offerrr.equals("")) {
                            txtProOffer.setVisibility(View.GONE);
                            txtProOldPrice.setVisibility(View.GONE);
                        }
                        txtProOffer.setText(offerrr);
                        // The six image keys are read in order; if one is missing the rest are
                        // skipped and only the earlier URLs are kept.
                        try {
                            urlImgUrls.add(obj.getString("img1"));
                            urlImgUrls.add(obj.getString("img2"));
                            urlImgUrls.add(obj.getString("img3"));
                            urlImgUrls.add(obj.getString("img4"));
                            urlImgUrls.add(obj.getString("img5"));
                            urlImgUrls.add(obj.getString("img6"));
                        } catch (Exception e) {
                        }
                    }
                    ViewPagerZoomImage adapter = new ViewPagerZoomImage(SingleProductFullDetails.this, urlImgUrls, null);
                    viewPagerSingleDettail.setAdapter(adapter);
                    inflateThumbnails();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These requests sit after the catch, so they still start when parsing threw part
                // way, as long as the reply was non-empty.
                new getMetalAndMaterialCustomize().execute();
                getProductSizeList();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the metal and material options one after the other in the background; if the first
     * call throws, the second is never made and its result stays null.
     */
    private class getMetalAndMaterialCustomize extends AsyncTask<Void, Void, Void> {
        JSONObject MetalObj = null;
        JSONObject MetarilObj = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MetalObj = ws.GetCallAPIfromUrl(("metal_Customization&job_no=" + JOB_ID));
                MetarilObj = ws.GetCallAPIfromUrl(("material_Customization&job_no=" + JOB_ID));
            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (MetalObj != null) {
                try {
                    // On a "True" status the metal rows are stored, the Metal tab is shown in gray
                    // as the selected tab, and the cards are built; any other status hides the tab
                    // and its scroller.
                    if (MetalObj.getString("status").equals("True")) {
                        JSONObject obj;
                        JSONArray jsonArray = MetalObj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            obj = jsonArray.getJSONObject(i);
                            MetalData.add(new ProductDetailCustomizeData(obj.getString("id"), obj.getString("metal"), obj.getString("purity"), obj.getString("status"), obj.getString("color")));

                        }
                        findViewById(R.id.txtMetall).setBackgroundColor(Color.GRAY);
                        inflateThumbnailsMetalData();
                    } else {
                        findViewById(R.id.txtMetall).setVisibility(View.GONE);
                        findViewById(R.id.hScroolView).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                }
            }
            if (MetarilObj != null) {
                try {
                    // Material rows are handled like metal rows, but the Material tab does not get
                    // the gray selected background here.
                    if (MetarilObj.getString("status").equals("True")) {
                        JSONObject obj;
                        JSONArray array = MetarilObj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.getJSONObject(i);
                            MataialData.add(new ProductDetailCustomizeData(obj.getString("id"), obj.getString("material_type"), obj.getString("quality"), obj.getString("status"), obj.getString("color")));
                        }
                        inflateThumbnailsMaterial();
                    } else {
                        findViewById(R.id.txtMaterial).setVisibility(View.GONE);
                        findViewById(R.id.hScroolViewDiamond).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * Fetches the price for the metal and material ids held when the task runs, so it reflects the
     * latest tap. Net_Payable replaces NetAmount and the shown price, grandtotal replaces
     * SUB_TOTEL, tax replaces TAX_AMOUNT, and strike_price updates the old price. A null reply or
     * a parse error keeps the previous values.
     */
    private class GetCustomizePrice extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String httpResponce = null;
            try {
                String url = "getCustomizedPrice&metal_id=" + Metal_ID + "&material_id=" + Materil_ID + "&job_no=" + JOB_ID;
                httpResponce = new JSONParser().getHttpResponce(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return httpResponce;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    NetAmount = obj.getString("Net_Payable");
                    txtProPrice.setText("₹ " + NetAmount);
                    SUB_TOTEL = obj.getString("grandtotal");
                    TAX_AMOUNT = obj.getString("tax");
                    txtProOldPrice.setText("₹ " + obj.getString("strike_price"));
                } catch (Exception e) {

                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Adds one thumbnail per image URL; an empty or "null" URL is replaced with a fixed file name
     * before loading. Glide shows the category icon while loading and caches on disk, and tapping
     * thumbnail i moves the pager to page i.
     */
    private void inflateThumbnails() {
        LinearLayout containerImages = (LinearLayout) findViewById(R.id.containerImages);
        for (int i = 0; i < urlImgUrls.size(); i++) {
            View imageLayout = getLayoutInflater().inflate(R.layout.item_image, null);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_thumb);
            imageView.setOnClickListener(onChangeViewPager(i));
            String img = urlImgUrls.get(i);
            if (img.equals("") || img.equals("null")) {
                img = "no_image_selected.gif";
            }
            try {
                Glide.with(this).load(img).placeholder(R.drawable.category_icon).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            } catch (Exception e) {
                e.getMessage();
            }
            containerImages.addView(imageLayout);
        }
    }

    /**
     * Each listener captures its own position, so a thumbnail always selects its matching pager
     * page.
     */
    private View.OnClickListener onChangeViewPager(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerSingleDettail.setCurrentItem(position);
            }
        };
    }
}
