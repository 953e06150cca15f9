/*
 * Binds each cart entry to a row that shows its name, code, formatted prices, offer text, image
 * and an editable quantity, and sends cart changes to a server through background tasks. A
 * quantity edit is debounced through one shared Handler and the single finalizer field, so any
 * later keystroke in any row cancels the pending update; after 1.5 s updateCartQuantity sends the
 * cart id and the new quantity. A row is removed through a confirmation dialog and deletCartItem,
 * which clearCart also uses to empty the whole cart. Both tasks read "status" and "msg" from a
 * JSON reply and on success call the Cmmunication listener with "0" (row removed), "1" (cart
 * cleared) or "2" (quantity updated).
 */
package com.fenlenor.kapishgroup.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.model_data.ProductListItem;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartAdapter extends RecyclerView.Adapter<AddToCartAdapter.ViewHolder> {

    private final List<ProductListItem> mValues;
    Context mContext;
    DecimalFormat df;
    SessionManager session;
    /**
     * The pending debounced quantity update. All rows share it, so scheduling a new one replaces
     * the reference, and onTextChanged in any row removes whichever update is pending.
     */
    Runnable finalizer;
    private final Cmmunication mListener;
    private Handler handler = new Handler();
    /**
     * Set by every onTextChanged and cleared only after afterTextChanged schedules an update, so
     * an update is scheduled only when the text has changed since the last one was scheduled.
     */
    boolean isOnTextChanged = false;

    public AddToCartAdapter(Context context, List<ProductListItem> items, Cmmunication listener) {
        mValues = items;
        mListener = listener;
        mContext = context;
        session = new SessionManager(context);
        // Always prints two decimals and needs no integer digit, e.g. 1234.5 gives "1234.50" and
        // 0.5 gives ".50"; there is no grouping separator.
        df = new DecimalFormat("####.00");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_single_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        final String Quentity = mValues.get(position).getQuantity();
        holder.productname.setText(mValues.get(position).getSub_Cat_Name());
        holder.productcode.setText(mValues.get(position).getSlugify());

        // A Net_Payable that does not parse leaves offerprice empty.
        try {
            double fPayable = Double.parseDouble(mValues.get(position).getNet_Payable());
            holder.offerprice.setText("\u20B9 " + df.format(fPayable));
        } catch (Exception e) {
            holder.offerprice.setText("");
            e.printStackTrace();
        }


        // Tapping anywhere on the row moves focus to the quantity field and forces the soft
        // keyboard open; any failure is ignored.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    holder.SingleProQuentity.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } catch (Exception r) {

                }
            }
        });

        // Like the offer price, a null or non-numeric strike price leaves oldPrice empty.
        try {
            holder.oldPrice.setText("\u20B9 " + df.format(Double.parseDouble(mValues.get(position).getstrike_price())));
        } catch (Exception e) {
            holder.oldPrice.setText("");
            e.printStackTrace();
        }

        // Prevents the filling of Quantities-TextView through recycling
        holder.SingleProQuentity.setTag(false);


        // A stored quantity longer than 3 characters caps input at its own length, e.g. "1200"
        // allows 4 characters. A shorter quantity leaves the view's current filters in place,
        // including a cap set by an earlier bind of this recycled view.
        if (Quentity.length() > 3) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(Quentity.length());
            holder.SingleProQuentity.setFilters(FilterArray);
        }

        // An empty offer text hides both the offer percent and the struck-through old price.
        if (mValues.get(position).getoffer().equals("")) {
            holder.offerpercent.setVisibility(View.GONE);
            holder.oldPrice.setVisibility(View.GONE);
        } else {
            holder.offerpercent.setVisibility(View.VISIBLE);
            holder.oldPrice.setVisibility(View.VISIBLE);
        }

        // get single product quentity

        holder.offerpercent.setText(mValues.get(position).getoffer());
        // The tag was set to false just above, so the text change this causes does not schedule an
        // update. The previous bind's watcher is still attached at this point, though, so its
        // onTextChanged also removes any pending update.
        holder.SingleProQuentity.setText(mValues.get(position).getQuantity());


        try {
            Glide.with(mContext)
                    .load(mValues.get(position).getDefault_Img())
                    .placeholder(R.drawable.category_icon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.cartImage);
        } catch (Exception e) {
        }

        holder.btnCartItemRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position is read at click time instead of using the bound position, because
                // notifyDataSetChanged after a removal can shift rows without rebinding this
                // listener.
                int pos = holder.getAdapterPosition();
                showDialog(pos);
            }
        });

        // Gaining or losing focus marks the field as user-edited; only after that can text changes
        // send an update.
        holder.SingleProQuentity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                holder.SingleProQuentity.setTag(true);
            }
        });

        // The watcher of the row's previous bind is removed, so a recycled row runs one watcher.
        holder.SingleProQuentity.removeTextChangedListener(holder.quantityWatcher);
        holder.SingleProQuentity.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isOnTextChanged = true;
                if (finalizer != null) {
                    handler.removeCallbacks(finalizer);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or zero quantity shows an error and sends nothing. Non-numeric text
                // makes parseInt throw, and the outer catch drops it silently.
                String num = editable.toString().trim();
                holder.SingleProQuentity.setError(null);
                if (!num.equals("")) {
                    try {
                        int caseZero = Integer.parseInt(num);
                        if (caseZero == 0) {
                            holder.SingleProQuentity.setError("Can't update,This field is required.");
                        } else {
                            try {

                                // Both checks must pass: the tag shows the user has focused the
                                // field, and the flag shows the text changed since the last
                                // scheduled update.
                                if ((Boolean) holder.SingleProQuentity.getTag()) {
                                    if (isOnTextChanged) {

                                        // Debounced: runs 1.5s after the last edit
                                        finalizer = new Runnable() {
                                            public void run() {
                                                // The position and the text are read when the
                                                // runnable fires, so the update uses the latest
                                                // text, not the text present when it was scheduled.
                                                int mpos = holder.getAdapterPosition();
                                                final ProductListItem obj = mValues.get(mpos);
                                                new updateCartQuantity().execute(obj.getcartid(), holder.SingleProQuentity.getText().toString().trim());
                                            }
                                        };
                                        // Typing "1" and then "2" one second later makes the
                                        // second onTextChanged remove the first runnable, so one
                                        // request is sent with "12" 1.5 s after the last
                                        // keystroke.
                                        handler.postDelayed(finalizer, 1500);
                                        isOnTextChanged = false;
                                    }
                                }
                            } catch (NumberFormatException f) {
                                f.printStackTrace();
                            }
                        }
                    } catch (Exception r) {
                    }
                } else {
                    holder.SingleProQuentity.setError("Can't update,This field is required.");
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Keeps the row's views. quantityWatcher holds the watcher added by the last bind so the next
     * bind can remove it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView productname;
        public final TextView productcode;
        public final TextView oldPrice;
        public final TextView offerpercent;
        EditText SingleProQuentity;
        ImageView cartImage;
        TextView offerprice;
        public ProductListItem mItem;
        LinearLayout linearLayout;
        ImageButton btnCartItemRemove;
        TextWatcher quantityWatcher;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            cartImage = (ImageView) view.findViewById(R.id.cartImage);
            productname = (TextView) view.findViewById(R.id.productname);
            productcode = (TextView) view.findViewById(R.id.productcode);
            offerprice = (TextView) view.findViewById(R.id.offerprice);
            oldPrice = (TextView) view.findViewById(R.id.oldPrice);
            offerpercent = (TextView) view.findViewById(R.id.offerpercent);
            SingleProQuentity = (EditText) view.findViewById(R.id.SingleProQuentity);
            btnCartItemRemove = (ImageButton) view.findViewById(R.id.btnCartItemRemove);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);

        }
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by tapping outside it. "Ok" starts
     * deletCartItem with action "0" and the item's cart id, passing poss so that row is removed on
     * success.
     */
    private void showDialog(final int poss) {
        final ProductListItem ProductListItem = mValues.get(poss);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setTitle(ProductListItem.getSub_Cat_Name());
        builder1.setMessage("Are you sure, you want to remove this product?");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        new deletCartItem(poss).execute("0", ProductListItem.getcartid());
                    }
                });

        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Action "1" clears the cart for the session's customer. The position argument is read only
     * for action "0", so it has no effect here.
     */
    public void clearCart() {
        new deletCartItem(11).execute("1");
    }

    /**
     * strings[0] selects the request: "0" removes the cart item whose id is in strings[1], and any
     * other value clears the whole cart for the session customer code. A progress dialog stays up
     * for the whole request.
     */
    private class deletCartItem extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog1;
        int POS;

        deletCartItem(int poss) {
            POS = poss;
        }

        /**
         * Saved in doInBackground so onPostExecute knows whether to remove a row or report a
         * cleared cart.
         */
        String Action = "";

        @Override
        protected void onPreExecute() {
            progressDialog1 = new ProgressDialog(mContext);
            progressDialog1.setMessage("Deleting Item...");
            progressDialog1.setCancelable(false);
            progressDialog1.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String mResult = null;
            try {
                String url = "";
                Action = strings[0];
                if (strings[0].equals("0")) {
                    url = "removeCartItem&cartid=" + strings[1];
                } else {
                    url = "clearWholeCart&userid=" + session.GetCustomerCode();
                }
                mResult = new JSONParser().getHttpResponce(url);
            } catch (Exception e) {

            }
            // null means the request threw; onPostExecute then dismisses the progress dialog and
            // says so.
            return mResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed first on every path. Only an exact "True" status
            // counts as success, but the server's "msg" is shown either way. A reply without these
            // keys, or one that is not JSON, shows the generic error.
            try {
                progressDialog1.dismiss();
                if (result == null) {
                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject object = new JSONObject(result);
                if (object.getString("status").equals("True")) {
                    if (Action.equals("0")) {
                        // The row is removed from the shared list before every row is refreshed,
                        // and then the listener is told with "0".
                        mValues.remove(POS);
                        notifyDataSetChanged();
                        mListener.returnResponce("0");
                    } else {
                        mListener.returnResponce("1");
                    }
                }
                Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a row's new quantity by cart id; on success the listener ("2") reloads the cart.
     */
    private class updateCartQuantity extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String mResult = null;
            try {
                // The cart id and quantity are put into the query as given.
                mResult = new JSONParser().getHttpResponce("updateCartQuantity&cartid=" + strings[0] + "&quantity=" + strings[1]);
            } catch (Exception e) {

            }
            return mResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // Unlike deletion, a null reply or a JSON error is ignored silently, and the listener
            // is called only when the status is "True".
            try {
                if (result == null) {
                    return;
                }
                JSONObject object = new JSONObject(result);
                if (object.getString("status").equals("True")) {
                    mListener.returnResponce("2");
                }
                Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
            }
        }
    }
}
