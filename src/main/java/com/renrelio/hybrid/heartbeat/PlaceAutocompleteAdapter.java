package com.renrelio.hybrid.heartbeat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

/**
 * Shows the Places suggestions for the typed text in an address field's drop-down, one full
 * address a row. The suggestions already match the text, so the filter keeps them all; a chosen
 * row puts its full address in the field.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> {

    public PlaceAutocompleteAdapter(Context context, List<AutocompletePrediction> predictions) {
        super(context, android.R.layout.simple_dropdown_item_1line, predictions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }
}
