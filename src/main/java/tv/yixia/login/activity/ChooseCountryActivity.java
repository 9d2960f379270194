/*
 * Shows a list of countries or regions with sticky section headers and hands the tapped entry back
 * to the caller. An asynchronous task fetches the list once. initData connects the adapter, the
 * header decoration and the layout to the RecyclerView, then starts loadCountries. It also
 * registers a data observer so headers are rebuilt whenever the adapter's data changes. Selecting
 * a row returns the entry's country and code with result code 4 and closes the screen; every close
 * goes through finish, which adds a bottom slide animation.
 */
package tv.yixia.login.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.HeaderView;
import tv.yixia.login.R;
import tv.yixia.login.adapter.ChooseCountryAdapter;
import tv.garvoza.play.bean.ChooseCountryBean;
import tv.yixia.login.task.CountryListTask;

public class ChooseCountryActivity extends AppBaseActivity {


    private RecyclerView countryList;
    private StickyRecyclerHeadersDecoration stickyDecoration;
    private ChooseCountryAdapter countryAdapter;
    private RequestTask countryRequest;
    private HeaderView headerView;

    @Override
    protected int getContentView() {
        return R.layout.activity_choose_country;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        countryList = (RecyclerView) findViewById(R.id.rv_course_list);
        headerView = (HeaderView) findViewById(R.id.header_view);
    }

    @Override
    protected void initView() {
        headerView.setTitle("选择国家或地区");


    }

    @Override
    protected boolean initData() {
        countryAdapter = new ChooseCountryAdapter(this);
        // The decoration takes its header data from the same adapter instance that the list
        // displays.
        stickyDecoration = new StickyRecyclerHeadersDecoration(countryAdapter);
        countryList.setAdapter(countryAdapter);
        countryList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        countryList.addItemDecoration(stickyDecoration);
        loadCountries();
        // Without this observer the decoration would keep drawing headers cached for the old rows
        // after setData replaces the list.
        countryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyDecoration.invalidateHeaders();
            }
        });


        countryAdapter.setOnItemClickListener(new ChooseCountryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChooseCountryBean chooseCountryBean) {
                Intent intent = new Intent();
                intent.putExtra("country",chooseCountryBean.getCountry());
                intent.putExtra("code",chooseCountryBean.getCode());
                // Callers must check for result code 4, not RESULT_OK, to read the "country" and
                // "code" extras.
                setResult(4,intent);
                finish();
            }
        });

        return true;
    }

    @Override
    protected void setListener() {
        headerView.setLeftButton(R.drawable.btn_back_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 请求国家地区
     */
    private void loadCountries() {
        // A non-null field means a request is in flight or has not yet succeeded, so repeated
        // calls start no second task; the field is cleared only after a successful, non-null
        // result.
        if (countryRequest == null) {
            countryRequest = new CountryListTask() {

                @Override
                public void onFinish(boolean success, String error_cost, Object s) {

                    // The task's untyped result is cast to the bean list before it is handed to
                    // the adapter.
                    onResult(success, error_cost, (List<ChooseCountryBean>) s);
                }

                public void onResult(boolean success, String error_cost, List<ChooseCountryBean> countries) {
                    if (success && countries != null) {
                        countryAdapter.setData(countries);
                        countryRequest = null;
                    }
                }
            }.start();
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Applies the bottom slide transition on every close, whether from the back button or from
        // a row selection.
        overridePendingTransition(R.anim.enter_from_buttom, R.anim.exit_from_buttom);
    }
}
