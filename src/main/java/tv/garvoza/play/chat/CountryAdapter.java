/*
 * RecyclerView adapter showing ChooseCountryBean rows with the country name and "+code", plus a
 * group label above the first row of each run of equal sort values. setCountries copies the
 * caller's list and redraws everything. Binding compares each row with the one before it to decide
 * on the label, so the list must already be grouped by sort for each label to appear once. Clicks
 * go to an optional listener.
 */
package tv.garvoza.play.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.ChooseCountryBean;

/**
 * 国家区号列表，每组第一个国家上方显示分组字母
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> {

    /**
     * 选中国家
     */
    public interface CountryAdapterListener {
        void onCountryClick(ChooseCountryBean country);
    }

    private final Context context;
    /**
     * The adapter owns this copy; later changes to the caller's list do not show until
     * setCountries is called again.
     */
    private final List<ChooseCountryBean> countries = new ArrayList<>();
    private CountryAdapterListener listener;

    public CountryAdapter(Context context) {
        this.context = context;
    }

    public void setCountryAdapterListener(CountryAdapterListener listener) {
        this.listener = listener;
    }

    public void setCountries(List<ChooseCountryBean> list) {
        countries.clear();
        countries.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryHolder(LayoutInflater.from(context).inflate(R.layout.item_play_country, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        final ChooseCountryBean country = countries.get(position);
        // Row 0 always starts a group; any other row starts one when its sort differs from the
        // previous row's. Example: sorts A, A, B give labels on rows 0 and 2.
        boolean first = position == 0 || !TextUtils.equals(country.getSort(), countries.get(position - 1).getSort());
        // An empty or null sort hides the label even on the first row of a group.
        holder.sortView.setVisibility(first && !TextUtils.isEmpty(country.getSort()) ? View.VISIBLE : View.GONE);
        holder.sortView.setText(country.getSort());
        holder.nameView.setText(country.getCountry());
        holder.codeView.setText("+" + country.getCode());
        // listener is read when the click happens, so a listener set after binding still gets the
        // click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountryClick(country);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    static class CountryHolder extends RecyclerView.ViewHolder {

        final TextView sortView;
        final TextView nameView;
        final TextView codeView;

        CountryHolder(View itemView) {
            super(itemView);
            sortView = (TextView) itemView.findViewById(R.id.play_country_sort);
            nameView = (TextView) itemView.findViewById(R.id.play_country_name);
            codeView = (TextView) itemView.findViewById(R.id.play_country_code);
        }
    }
}
