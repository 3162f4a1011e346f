/*
 * Holds the full company list and the list actually shown. setItems points both at the caller's
 * list. getFilter's filter builds a narrowed copy on its worker step, and publishResults swaps it
 * in as the shown list. getCount, getItem and getView all read only the shown list.
 */
package com.ixralin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixralin.pojos.Company;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The companies by name; the filter keeps those whose name contains the search text.
 */
public class SelectCompanyAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private List<Company> mItems = new ArrayList<>();
    /**
     * The list that the view displays. After setItems it is the same object as mItems until a
     * filter result replaces it.
     */
    private List<Company> mShownItems = new ArrayList<>();

    public SelectCompanyAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<Company> items) {
        mItems = items;
        mShownItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShownItems.size();
    }

    @Override
    public Company getItem(int position) {
        return mShownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the company's own id rather than the position, so it stays the same when a
        // filter reorders positions.
        return getItem(position).getCompanyId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is and is assumed to be the TextView of simple_list_item_1.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes "", and every name contains "", so clearing the search
                // shows all companies again. "OB" becomes "ob" and matches "Global".
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                List<Company> found = new ArrayList<>();
                // Filtering always starts from mItems, not from the shown list, so a shorter
                // search text can widen the result again.
                for (Company company : mItems) {
                    if (company.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                        found.add(company);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread after performFiltering, so the shown list
                // changes only there.
                mShownItems = (List<Company>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
