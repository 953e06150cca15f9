/*
 * Shows a list of filter options, each a name with a checkbox, and narrows it by a
 * case-insensitive substring match on the name. Two copies are kept: a full list that every filter
 * pass searches, and a displayed list that getView reads by position. After each pass the
 * adapter's own item list is cleared and refilled from the displayed list, so its count matches
 * what getView indexes.
 */
package com.fenlenor.kapishgroup.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.model_data.FilterItemData;

import java.util.ArrayList;

public class ProductFilterItemAdapter extends ArrayAdapter<FilterItemData> {

    private ArrayList<FilterItemData> FilterItemDataList = new ArrayList<>();
    private ArrayList<FilterItemData> originalList;
    public FilterItemDataFilter filter;
    Context mContext;

    /**
     * Both lists copy the given items, so filtering never removes anything from originalList.
     */
    public ProductFilterItemAdapter(Context context, ArrayList<FilterItemData> FilterItemDataLists) {
        super(context,R.layout.filter_chield_item_layout, FilterItemDataLists);
        this.FilterItemDataList.addAll(FilterItemDataLists);
        this.originalList = new ArrayList<>();
        this.originalList.addAll(FilterItemDataLists);
        mContext=context;

    }
    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused, so every search goes through one
        // instance.
        if (filter == null) {
            filter = new FilterItemDataFilter();
        }
        return filter;
    }
    //for search and fillter
    public class FilterItemDataFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// A null or empty constraint restores the full list. Otherwise both sides are
			// lowercased before contains, so "Go" keeps "Rose Gold" and "GOLD" but drops "Silver".
			if(constraint != null && constraint.toString().length() > 0){
				constraint = constraint.toString().toLowerCase();
				ArrayList<FilterItemData> filteredItems = new ArrayList<FilterItemData>();
				for (int i = 0,l=originalList.size(); i < l; i++) {
					FilterItemData FilterItemData = originalList.get(i);
					if(FilterItemData.getNAME().toLowerCase().contains(constraint))
						filteredItems.add(FilterItemData);
				}
				filterResults.count = filteredItems.size();
				filterResults.values = filteredItems;

			}else{
				synchronized (this) {
					filterResults.values = originalList;
					filterResults.count = originalList.size();
				}
			}
			return filterResults;
		}

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
            // Runs on the UI thread after filtering; the displayed list is swapped first and then
            // the adapter's items are rebuilt from it one by one.
            FilterItemDataList = (ArrayList<FilterItemData>) results.values;
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = FilterItemDataList.size(); i < l; i++)
                add(FilterItemDataList.get(i));
            notifyDataSetInvalidated();
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        ViewHolder holder = null;
        // A recycled row keeps its ViewHolder in the view tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.filter_chield_item_layout, null);
            holder = new ViewHolder();
            holder.txtSingleTv = (TextView) convertView.findViewById(R.id.txtSingleTv);
            holder.checkeDitem = (CheckBox) convertView.findViewById(R.id.checkeDitem);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row state comes only from the displayed list, so a recycled view's checkbox is reset to
        // this item's getCHECK value on every bind.
        FilterItemData FilterItemData = FilterItemDataList.get(position);
        holder.txtSingleTv.setText(FilterItemData.getNAME());
        holder.checkeDitem.setChecked(FilterItemData.getCHECK());
        return convertView;
    }


    private class ViewHolder {
        TextView txtSingleTv;
        CheckBox checkeDitem;
    }
}
