/*
 * Binds country entries to rows showing the name and "+code", and gives sticky header ids and
 * header views to the sticky headers decoration, grouping rows by their sort string. setData
 * copies the given entries into the adapter's own list and refreshes every row. A row click passes
 * the bound entry to the listener held at click time.
 */
package tv.yixia.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.login.R;
import tv.garvoza.play.bean.ChooseCountryBean;

/**
 * 国家或地区列表; 同一 sort 的条目共用一个吸顶标题
 */
public class ChooseCountryAdapter extends RecyclerView.Adapter<ChooseCountryAdapter.CountryHolder>
        implements StickyRecyclerHeadersAdapter<ChooseCountryAdapter.HeaderHolder> {

    public interface OnItemClickListener {
        void onItemClick(ChooseCountryBean chooseCountryBean);
    }

    private final Context context;
    /**
     * The adapter owns this list. setData replaces its contents, so later changes to the caller's
     * list do not reach the adapter.
     */
    private final List<ChooseCountryBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ChooseCountryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChooseCountryBean> countries) {
        data.clear();
        // addAll throws when the list passed in is null.
        data.addAll(countries);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_country, parent, false);
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        // Final so the click listener captures this entry. A recycled holder gets a new listener
        // each time it is bound, so it never reports an entry it used to show.
        final ChooseCountryBean bean = data.get(position);
        holder.countryText.setText(bean.getCountry());
        holder.codeText.setText("+" + bean.getCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 相邻且 sort 相同的条目得到同一个标题 id
     */
    @Override
    public long getHeaderId(int position) {
        String sort = data.get(position).getSort();
        // The mask clears the sign bit, so every non-empty sort gets a non-negative id that cannot
        // equal the -1 used for an empty sort. Example: two neighbouring rows with sort "A" get
        // the same id and so share one header. Rows with the same sort are grouped only when they
        // sit next to each other in the list.
        return TextUtils.isEmpty(sort) ? -1 : sort.hashCode() & 0x7fffffffL;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_country_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // The header shows the sort string of the row at the given position, which is the first
        // row of its group.
        holder.sortText.setText(data.get(position).getSort());
    }

    static class CountryHolder extends RecyclerView.ViewHolder {
        TextView countryText;
        TextView codeText;

        CountryHolder(View itemView) {
            super(itemView);
            countryText = (TextView) itemView.findViewById(R.id.tv_country);
            codeText = (TextView) itemView.findViewById(R.id.tv_country_code);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView sortText;

        HeaderHolder(View itemView) {
            super(itemView);
            sortText = (TextView) itemView.findViewById(R.id.tv_country_sort);
        }
    }
}
