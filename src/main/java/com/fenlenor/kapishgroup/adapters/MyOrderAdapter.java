/*
 * Binds a list of customer orders to RecyclerView rows. A null entry becomes a spinner row and
 * every other entry becomes an order card showing number, status and total. Each card can expand
 * an inline panel filled from the order's first variant, opens TrackOrder when the order has a
 * tracking number, and offers cancellation unless the status is final. Cancelling goes through a
 * confirmation dialog and then a background request; on success the item at that position is
 * marked "Canceled" and every row is rebound. The click handlers look up the holder's adapter
 * position when clicked, not the position it had at bind time.
 */
package com.fenlenor.kapishgroup.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.activity.TrackOrder;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.model_data.OrderListItem;
import com.fenlenor.kapishgroup.model_data.OrderListVariationdata;

import java.util.List;

import org.json.JSONObject;

public class MyOrderAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType: 1 for an order card, 0 for the spinner row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private List<OrderListItem> orderData;
    private Activity mContext;

    private int visibleThreshold = 6;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private String REC_ProductName="ProductName",REC_Price="MRP",REC_ImagePath="Imagepath";
    private String Product_Code="ProductCode",Product_color="Color",Product_Size="Size",Product_Qty="Qty";
    private String Real_MRP="RealMrp";

      /**
       * Holds the most recently bound order, and every onBindViewHolder call overwrites it, so the
       * listeners below read the list by position at click time rather than relying on this field.
       */
      OrderListItem dataModel;

    /**
     * The list is kept by reference, and the cancel task edits an item inside it, so the caller's
     * list holds the same changed item.
     */
    public MyOrderAdapter(Activity mContext, List<OrderListItem> orderData) {
        this.mContext = mContext;
        this.orderData = orderData;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the spinner row; for example, a list of [order, order, null] yields
        // types 1, 1, 0.
        return orderData.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Order cards and spinner rows use separate layouts and holder classes, and
        // onBindViewHolder tells them apart with instanceof.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_list_single_item, parent, false);

            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
             dataModel = orderData.get(position);
            ((MyViewHolder) holder).order_no.setText(dataModel.getOrderNumber());
            ((MyViewHolder) holder).order_status.setText(dataModel.getOrderStatus());
            // The status is read back from the TextView and trimmed, so whitespace around the
            // value in the data does not stop the comparison below from matching.
            String orderStatus = ((MyViewHolder) holder).order_status.getText().toString().trim();
            // Canceled, Delivered and Rejected count as final, so the cancel link is hidden for
            // them and shown for any other status, including an empty one; the match is
            // case-sensitive.
            if(orderStatus.equals("Canceled") || orderStatus.equals("Delivered")||orderStatus.equals("Rejected")){
                ((MyViewHolder) holder).txtCancelOrder.setVisibility(View.GONE);
            }else {
                ((MyViewHolder) holder).txtCancelOrder.setVisibility(View.VISIBLE);
            }

            ((MyViewHolder) holder).totelAmount.setText(""+dataModel.getTotelPrice());
            // A recycled holder may still be expanded with another order's details.
            ((MyViewHolder) holder).txtViewMore.setText("View Details");
            ((MyViewHolder) holder).order_varient_detail.setVisibility(View.GONE);

            ((MyViewHolder) holder).txtViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time so that inserts or removals made since
                    // binding do not point at the wrong order.
                    int pos = holder.getAdapterPosition();
                    // The label itself holds the toggle state, with "View Details" meaning
                    // collapsed; each expand refills the panel from the current position, so no
                    // details are cached between orders.
                    if (((MyViewHolder) holder).txtViewMore.getText().toString().equals("View Details")){
                        ((MyViewHolder) holder).txtViewMore.setText("Hide Details");
                        ((MyViewHolder) holder).order_varient_detail.setVisibility(View.VISIBLE);
                        setDetails(holder,pos);
                    }else {
                        ((MyViewHolder) holder).txtViewMore.setText("View Details");
                        ((MyViewHolder) holder).order_varient_detail.setVisibility(View.GONE);
                    }
                }
            });

            // An AWB of "0" means there is nothing to track, so the link is hidden; any other
            // value shows the link and is handed to TrackOrder under the "AWB" extra.
            if (dataModel.getAWB().equals("0")){
                ((MyViewHolder) holder).txtTrackOrderLink.setVisibility(View.GONE);
            }else {
                ((MyViewHolder) holder).txtTrackOrderLink.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).txtTrackOrderLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        // The order is read fresh from the list rather than from the outer
                        // dataModel field, which by now may hold whichever order was bound last.
                        OrderListItem dataModel = orderData.get(pos);

                        String url = "https://app.shiprocket.in/tracking/awb/"+dataModel.getAWB();
                        Intent intent = new Intent(mContext, TrackOrder.class);
                        intent.putExtra("AWB", dataModel.getAWB());
                        mContext.startActivity(intent);
                    }
                });
            }

            ((MyViewHolder) holder).txtCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // Both the dialog and the cancel task work from this position, not from an
                    // order captured at bind time.
                    showDialog(pos);
                }
            });
            ((MyViewHolder) holder).orderListItem=dataModel;
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Fills the expanded panel from the first variant of the order at pos, so the order must have
     * at least one variant or get(0) throws. Amounts get a rupee-sign prefix and weights a unit
     * suffix; for example, a metal weight of 4.2 shows as "4.2 gm".
     */
    private void setDetails(RecyclerView.ViewHolder holder,int pos) {
        OrderListItem dataModel = orderData.get(pos);
            OrderListVariationdata vData =dataModel.getOrderVarient().get(0);
        ((MyViewHolder)holder).txtProductName.setText(vData.getProductNAme());
        ((MyViewHolder)holder).txtMetalPurity.setText(vData.getPurity());
        ((MyViewHolder)holder).txtMetal.setText(vData.getMetal());
        ((MyViewHolder)holder).txtProductQuentity.setText(vData.getQuantity());
        ((MyViewHolder)holder).txtMetalAmount.setText("\u20B9 "+vData.getMetal_Amt());
        ((MyViewHolder)holder).txtMetalWt.setText(vData.getMetal_Wt()+ " gm");
        ((MyViewHolder)holder).txtDiamondAmt.setText("\u20B9 "+vData.getDiamond_Amt());
        ((MyViewHolder)holder).txtDiamondwt.setText(vData.getDiamond_wt()+" Ctw" );
        ((MyViewHolder)holder).txtCsAmt.setText("\u20B9 "+vData.getCS_Amt());
        ((MyViewHolder)holder).txtCsWt.setText(vData.getCS_Wt()+" Ctw");
        // Any exception from Glide is swallowed and the image view keeps its previous content, so
        // a bad image path does not stop the text fields above from showing.
        try {
            Glide.with(mContext)
                    .load(vData.getProuctImg())
                    .placeholder(R.drawable.category_icon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(((MyViewHolder) holder).ivOrder);
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        // The count includes spinner rows, since they are null entries in the same list.
        return orderData.size();
    }

    /**
     * Builds a confirm dialog titled with the order id. Because it is not cancelable, only Ok or
     * Cancel closes it, and only Ok starts the cancel request.
     */
    private void showDialog(final int poss) {
         // The order is looked up once, and its id is reused both in the title and in the request
         // sent on Ok.
         OrderListItem dataModel = orderData.get(poss);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("ORDER ID : " + dataModel.getOrderId());
        builder.setMessage("Are you sure,you want to cancel this order?");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // The task's arguments are positional: the first is the customer code from
                        // the session and the second is the order id.
                        SessionManager session=new SessionManager(mContext);
                        new cancelOrder(poss).execute(session.GetCustomerCode(),dataModel.getOrderId());
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Runs the cancel request off the UI thread, with a progress dialog shown from onPreExecute
     * until onPostExecute; POS is the list position the result is written back to.
     */
    private class cancelOrder extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog1;
        int POS;
        cancelOrder(int poss) {
            POS=poss;
        }

        @Override
        protected void onPreExecute() {
            progressDialog1 = new ProgressDialog(mContext);
            progressDialog1.setMessage("Loading...");
            progressDialog1.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A reply status of "True" gives "1"; any other reply or a failure gives "0".
            String s="0";
            try {
                // The request is a query fragment of the form
                // cancelOrder&userid=<customer>&orderid=<order>, passed to JSONParser, and the
                // reply must be a JSON object with a string "status" field.
                JSONObject obj=new JSONObject(new JSONParser().getHttpResponce("cancelOrder&userid=" + strings[0] + "&orderid=" + strings[1]));
                if (obj.getString("status").equals("True")) s="1";
            }catch (Exception e){}

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed whatever the outcome; on "0" nothing else happens,
            // so a failed cancel shows no message.
            progressDialog1.dismiss();
            if (result.equals("1")){
                Toast.makeText(mContext, "Your order is canceled.", Toast.LENGTH_SHORT).show();
                // The item is marked canceled locally and every row is rebound from the updated
                // list, without reloading the data.
                orderData.get(POS).setStatus("Canceled");
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Holds the views of one order card. The detail-panel views are looked up in field
     * initializers, which run after super(view) has set itemView, so they are ready before the
     * constructor body runs.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
       private TextView txtMetalAmount=(TextView)itemView.findViewById(R.id.txtMetalAmount),
                txtMetalWt=(TextView)itemView.findViewById(R.id.txtMetalWt),
                txtDiamondAmt=(TextView)itemView.findViewById(R.id.txtDiamondAmt),
                txtDiamondwt=(TextView)itemView.findViewById(R.id.txtDiamondwt),
                txtCsAmt=(TextView)itemView.findViewById(R.id.txtCsAmt),
                txtCsWt=(TextView)itemView.findViewById(R.id.txtCsWt);

        TextView order_no,order_status,txtViewMore,txtCancelOrder,txtTrackOrderLink;
        AppCompatTextView totelAmount;
        CardView card_view;
        /**
         * Set at the end of each bind to the order this card shows.
         */
        OrderListItem orderListItem;
        View order_varient_detail;

        private TextView txtProductName=(TextView)itemView.findViewById(R.id.txtProductName),
                txtMetalPurity=(TextView)itemView.findViewById(R.id.txtMetalPurity),
                txtMetal=(TextView)itemView.findViewById(R.id.txtMetal),
                txtProductQuentity=(TextView)itemView.findViewById(R.id.txtProductQuentity);
        private ImageView ivOrder=(ImageView)itemView.findViewById(R.id.ivOrder);

        public MyViewHolder(View view) {
            super(view);
            order_no=(TextView)itemView.findViewById(R.id.order_no);
            order_status=(TextView)itemView.findViewById(R.id.order_status);
            txtViewMore=(TextView)itemView.findViewById(R.id.txtViewMore);
            totelAmount=(AppCompatTextView)itemView.findViewById(R.id.totelAmount);
            txtCancelOrder=(TextView)itemView.findViewById(R.id.txtCancelOrder);
            card_view=(CardView)itemView.findViewById(R.id.card_view);
            order_varient_detail=itemView.findViewById(R.id.order_varient_detail);
            txtTrackOrderLink=(TextView)itemView.findViewById(R.id.txtTrackOrderLink);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
