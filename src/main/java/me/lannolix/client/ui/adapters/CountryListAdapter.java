/*
 * Shows countries in a RecyclerView, one row per entry with its name and dial code, and reports
 * the Country of a tapped row to a CountrySelectListener. The list is kept by reference, not
 * copied, so changes to it appear only after the caller notifies the adapter.
 */
package me.lannolix.client.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.lannolix.client.model.Country;
import me.lannolix.free.R;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> {

    private List<Country> countries;
    private CountrySelectListener listener;

    public CountryListAdapter(List<Country> countries, CountrySelectListener listener) {
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        // The country is held in a final local, so a click reports the item bound at that moment
        // even after the holder is rebound elsewhere. Each bind replaces the previous click
        // listener.
        final Country country = countries.get(position);

        holder.nameText.setText(country.getName());
        // The dial code gets a plus prefix, so 44 shows as "+44".
        holder.codeText.setText("+" + country.getDialCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountrySelected(country);
            }
        });
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still uses the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_country, parent, false);

        return new CountryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public interface CountrySelectListener {
        void onCountrySelected(Country country);
    }

    /**
     * Finds the two text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class CountryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView codeText;

        public CountryViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            codeText = (TextView) itemView.findViewById(R.id.code);
        }
    }
}
