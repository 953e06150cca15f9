/*
 * Shows a list of saved addresses in a RecyclerView, one card per address, and draws any null
 * entry in the list as a progress row instead. getItemViewType picks the row kind from whether the
 * entry is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * card from the AddressListData at that position. A tap on a card passes the holder's current
 * adapter position to the CallBackFromMethod given at construction. The tab position fixed at
 * construction picks the icon drawn on every card.
 */
package com.fenlenor.kapishgroup.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.interfaces.CallBackFromMethod;
import com.fenlenor.kapishgroup.model_data.AddressListData;

import java.util.List;

public class ShippingAddressAdapter extends RecyclerView.Adapter {

    private Activity mContext;
    private List<AddressListData> addressData;
    CallBackFromMethod interMiCom;
    int tabposition;

    /**
     * The list is held by reference, so entries the caller adds or removes later appear once the
     * caller notifies the adapter; interMiCom may be null, and then taps on cards do nothing.
     */
    public ShippingAddressAdapter(Activity mContext, List<AddressListData> addressData, CallBackFromMethod interMiCom,int tabposition) {
        this.mContext = mContext;
        this.addressData = addressData;
        this.interMiCom = interMiCom;
        this.tabposition = tabposition;
    }

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row; for example three addresses followed by null give view
        // types 1, 1, 1, 0.
        return addressData.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_address_item, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {

            // Text is composed from several fields; for example district "X" and state "Y" show as
            // "X , Y", and country "C" with pincode "P" show as "C - P".
            AddressListData dataModel = addressData.get(position);
            (((MyViewHolder) holder).title_name).setText(dataModel.getAddressTitle()+" "+dataModel.getName());
            (((MyViewHolder) holder).address).setText(dataModel.getAddress());
            (((MyViewHolder) holder).district_state).setText(dataModel.getDistrict() +" ,"+" "+dataModel.getState());
            (((MyViewHolder) holder).country_pincode).setText(dataModel.getCountry()+" - "+dataModel.getPincode());
            (((MyViewHolder) holder).mobile).setText(dataModel.getMobile());
            ((MyViewHolder) holder).AddressListData = dataModel;
            (((MyViewHolder) holder).card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interMiCom != null) {
                        // The position is read when the tap happens rather than captured at bind
                        // time, so the reported index stays right after rows above it are inserted
                        // or removed without a rebind.
                        interMiCom.returnResponce(holder.getAdapterPosition());
                    }
                }
            });


            // Tab position 2 shows the billing icon; every other value, including 0 and 1, shows
            // the shipping truck icon.
            if(tabposition == 2){
                (((MyViewHolder) holder).addresstype).setImageResource(R.drawable.bill_96);
            }
            else{
                (((MyViewHolder) holder).addresstype).setImageResource(R.drawable.shipping_truck);

            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        return addressData.size();
    }

    /**
     * Holder for the loading row; its progress bar is set indeterminate each time it is bound.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Child views are looked up in field initializers, which run after super(view) has set
     * itemView, so each holder finds its views once when it is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title_name = (TextView) itemView.findViewById(R.id.title_name);
        TextView address = (TextView) itemView.findViewById(R.id.address);
        TextView district_state = (TextView) itemView.findViewById(R.id.district_state);
        TextView country_pincode = (TextView) itemView.findViewById(R.id.country_pincode);
        TextView mobile = (TextView) itemView.findViewById(R.id.mobile);
        ImageView addresstype = (ImageView) itemView.findViewById(R.id.addresstype);
        LinearLayout card_view = (LinearLayout) itemView.findViewById(R.id.card_view);
        /**
         * Set on each bind to the address this holder currently shows.
         */
        AddressListData AddressListData;
        String tab_position_value;


        public MyViewHolder(View view) {
            super(view);

        }
    }
}
