/*
 * Shows a list of CountryCode rows in a RecyclerView, each with its name and code, and narrows the
 * list by a typed query through a Filter. The full list stays as given, while countryCodesFiltered
 * is the list that binding, counting and taps read. The filter builds a new list and swaps it in
 * when the results are published. A tap on a row hands that row, taken from the shown list, to the
 * listener supplied at construction.
 */
package com.selrifen.v5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrifen.v5.R;
import com.selrifen.v5.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> implements Filterable {
    /**
     * Full source list; the filter always searches this one and never the narrowed list, so
     * widening a query brings rows back.
     */
    private List<CountryCode> countryCodes;
    private List<CountryCode> countryCodesFiltered;
    private Context context;
    private CountryCodeAdapterListener listener;

    public CountryCodeAdapter(Context context, List<CountryCode> countryCodes, CountryCodeAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.countryCodes = countryCodes;
        // Both fields start as the same list, so every row is shown until the first filtering.
        this.countryCodesFiltered = countryCodes;

    }

    @NonNull
    @Override
    public CountryCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_gamota_country_code_item, parent, false);
        return new CountryCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryCodeViewHolder holder, int position) {
        CountryCode countryCode = countryCodesFiltered.get(position);
        holder.tvCountry.setText(countryCode.getName());
        holder.tvCode.setText(countryCode.getCode());
    }

    @Override
    public int getItemCount() {
        return countryCodesFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs off the UI thread, so the shown list is only replaced in publishResults.
                List<CountryCode> result;
                if (charString.isEmpty()) {
                    result = countryCodes;
                } else {
                    List<CountryCode> filteredList = new ArrayList<>();
                    for (CountryCode row : countryCodes) {
                        // The integer test is made on the whole query and repeated for each row.
                        // Text queries are lower-cased and compared against getCountry, while
                        // numeric ones are compared as typed against getName.
                        if(!isInteger(charString)) {
                            // search by country
                            if (row.getCountry().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        } else {
                            // numeric query: match against the name, ignoring a leading zero
                            if (!TextUtils.isEmpty(row.getName()) && charSequence.length() > 0) {
                                // Example: the query "084" parses as an integer, starts with '0',
                                // becomes "84", and keeps rows whose name contains "84". A query
                                // of just "0" becomes empty, which every non-empty name contains.
                                String firstLetter = String.valueOf(charString.charAt(0));
                                String query = charString;
                                if(firstLetter.equals("0")) {
                                    query = charString.substring(1, charString.length());
                                }
                                if (row.getName().contains(query)) {
                                    filteredList.add(row);
                                }
                            }
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // On the UI thread the narrowed list replaces the shown one, then the whole list
                // is redrawn.
                countryCodesFiltered = (ArrayList<CountryCode>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * An inner, non-static class, so the click handler reads the adapter's current
     * countryCodesFiltered at tap time rather than a list held from bind time.
     */
    public class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCountry, tvCode;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tvCountry);
            tvCode = itemView.findViewById(R.id.tvCode);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the shown list, so the selection matches the filtered row that was
                    // tapped. A row tapped while the list is being refreshed has no position yet.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onCountryCodeSelected(countryCodesFiltered.get(position));
                    }
                }
            });

        }
    }

    /**
     * Integer.parseInt accepts an optional leading sign and rejects values beyond int range, so
     * "+84" counts as numeric, while a long digit string such as "12345678901" falls back to the
     * country search.
     */
    private boolean isInteger(String str) {
        try
        {
            Integer.parseInt(str);
            return true;
        }
        catch( Exception e )
        {
            return false;
        }
    }

    public interface CountryCodeAdapterListener {
        void onCountryCodeSelected(CountryCode countryCode);
    }
}
