/*
 * Shows a list of cities and returns the chosen city's id and name to the caller as the activity
 * result. A cached list appears at once. CityAllRequest then replaces it with fresh data for the
 * country and province extras and saves that back to the cache. The header row holds the current
 * city, which is either passed in or taken from the first entry of the response's first group.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.CitySelectAdapter;
import com.yixia.live.api.CityAllRequest;
import com.yixia.live.bean.CityAllBean;
import com.yixia.live.bean.CityBean;
import com.yixia.live.utils.CityPrefs;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;

public class ChooseCityActivity extends AppBaseActivity {

    private RecyclerView cityList;

    private View headerView;

    private CitySelectAdapter cityAdapter;

    private List<CityBean> cities;

    /**
     * -1 means the caller passed no city; initData and loadCities branch on this value.
     */
    private int cityId;

    private String cityName;

    private String country;

    private String province;

    private TextView headerNameView;

    @Override
    protected int getContentView() {
        return R.layout.activity_choose_city;
    }

    @Override
    protected String setTitle() {
        return "当前城市";
    }

    @Override
    protected void findView() {
        cityList = (RecyclerView) findViewById(android.R.id.list);
        // The header is inflated separately and added to the adapter, so it takes position 0 and
        // the city rows start at 1.
        headerView = View.inflate(context, R.layout.view_city_header, null);
        headerNameView = (TextView) headerView.findViewById(R.id.choose_city_name);
        cityList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        cityId = intent.getIntExtra("city_id", -1);
        cityName = intent.getStringExtra("city_name");
        country = intent.getStringExtra("country");
        province = intent.getStringExtra("province");
        if (cityId != -1) {
            mHeadView.setTitle("当前城市" + "-" + cityName);
            headerNameView.setText(cityName);
        }

        mHeadView.setLeftButton(R.drawable.btn_back);
        cityAdapter = new CitySelectAdapter(context);
        cityAdapter.addHeaderView(headerView);
        cityList.setAdapter(cityAdapter);
        cities = new ArrayList<>();
        // The cached list replaces the empty one. If it is null or empty, no rows show until the
        // request returns.
        cities = CityPrefs.getCities(context);
        if (cities != null && cities.size() != 0) {
            cityAdapter.addAll(cities);
            cityAdapter.notifyDataSetChanged();
        }
        loadCities();
        return true;
    }

    private void loadCities() {
        new CityAllRequest() {
            @Override
            public void onFinish(boolean flag, String errorMessage, List<CityAllBean> cityAllBeanList) {
                // On failure or an empty response, the cached rows stay as they are.
                if (flag && cityAllBeanList.size() != 0) {
                    if (cities != null && cities.size() != 0) {
                        cities.clear();
                        cityAdapter.clear();
                    }
                    // With no city passed in, the first city of the first group becomes the
                    // current one. The title shows the group's sort value and that city's name,
                    // but the header text is set only when the city's id parses to 0.
                    if (cityId == -1) {
                        CityBean cityBean = cityAllBeanList.get(0).getList().get(0);
                        mHeadView.setTitle(cityAllBeanList.get(0).getSort() + "-" + cityBean.getCity_name());
                        if (Integer.valueOf(cityBean.getCity_id()) == 0) {
                            headerNameView.setText(cityBean.getCity_name());
                        }
                        cityId = Integer.valueOf(cityBean.getCity_id());
                        cityName = cityBean.getCity_name();
                    }
                    // The second group holds the selectable cities, so the response needs at least
                    // two groups. The list is cached for the next visit.
                    cities = cityAllBeanList.get(1).getList();
                    CityPrefs.saveCities(context, cities);
                    cityAdapter.addAll(cities);
                    cityAdapter.notifyDataSetChanged();
                }
            }
        }.requestCities(country, province);
    }

    @Override
    protected void setListener() {
        headerNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The header returns the current cityId and cityName, which stay -1 and null if
                // neither the extras nor the response supplied them.
                intent.putExtra("city_id", cityId);
                intent.putExtra("city_name", cityName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        cityAdapter.setOnItemClickListener(cityList, new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Position 0 is the header, so the row at position p maps to cities.get(p - 1);
                // for example, position 3 returns the third city.
                if (position >= 1) {
                    Intent intent = new Intent();
                    intent.putExtra("city_id", Integer.valueOf(cities.get(position - 1).getCity_id()));
                    intent.putExtra("city_name", cities.get(position - 1).getCity_name());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
