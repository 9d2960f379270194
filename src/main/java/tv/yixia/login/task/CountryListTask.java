/*
 * Fetches the dialling-code groups and parses the reply by hand with org.json. Each group's list
 * is flattened into one list of ChooseCountryBean, and every bean takes its sort value from its
 * group. start sends an empty parameter map and returns the task itself, so calls can be chained.
 */
package tv.yixia.login.task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.ChooseCountryBean;

/**
 * 国家和地区的电话区号. data 为分组, 每组有 sort 标题和 list; 结果展开成一个列表, 每项带上所在组的 sort
 */
public abstract class CountryListTask extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/get_country_code";
    }

    @Override
    public void onRequestResult(String result) {
        // A fresh bean is set before parsing, so responseBean is not null after this method, even
        // when the JSON cannot be parsed.
        responseBean = new ResponseBean<>();
        try {
            JSONObject o = new JSONObject(result);
            responseBean.setResult(o.optInt("result"));
            responseBean.setMsg(o.optString("msg"));
            JSONArray groups = o.optJSONArray("data");
            // Data is filled only when the result is a success and a data array is present;
            // otherwise data stays unset, while result and msg are kept.
            if (responseBean.getResult() == ResponseBean.RESULT_SUCCESS && groups != null) {
                List<ChooseCountryBean> countries = new ArrayList<>();
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    JSONArray list = group.optJSONArray("list");
                    // Groups without a list are skipped; missing country, code or sort values read
                    // as "" through optString.
                    if (list == null) {
                        continue;
                    }
                    String sort = group.optString("sort");
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject item = list.getJSONObject(j);
                        ChooseCountryBean bean = new ChooseCountryBean();
                        bean.setCountry(item.optString("country"));
                        bean.setCode(item.optString("code"));
                        // Example: a group with sort "A" and two entries adds two beans, both with
                        // sort "A".
                        bean.setSort(sort);
                        countries.add(bean);
                    }
                }
                responseBean.setData(countries);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CountryListTask start() {
        startRequest(new HashMap<String, String>());
        return this;
    }
}
