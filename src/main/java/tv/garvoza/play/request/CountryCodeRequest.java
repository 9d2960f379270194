/*
 * Loads the country dialing codes and flattens the server's grouped layout into one list of
 * ChooseCountryBean. The JSON is read by hand rather than through Gson. Each group in data carries
 * a sort label and a list of entries, and every entry becomes a bean tagged with its group's
 * label. requestCountryCodes sends no parameters and returns the request for chaining.
 */
package tv.garvoza.play.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.ChooseCountryBean;

/**
 * 获取国家代码
 *
 */
public abstract class CountryCodeRequest extends RequestTask<List<ChooseCountryBean>> {

    @Override
    public String getPath() {
        return "/member/api/get_country_code";
    }

    @Override
    public void onRequestResult(String result) {
        // A fresh envelope is created first, so even when parsing fails responseBean is non-null
        // with default fields.
        responseBean = new ResponseBean<>();
        JSONObject o;
        try {
            o = new JSONObject(result);
            responseBean.setResult(o.optInt("result"));
            responseBean.setMsg(o.optString("msg"));
            // The list is attached only when result is 1 and data is present; otherwise data stays
            // unset.
            if (responseBean.getResult() == 1 && o.has("data")) {
                List<ChooseCountryBean> countryBeans = new ArrayList<>();
                // The list is attached before it is filled, so if a later entry fails to parse,
                // the entries read so far stay in the result.
                responseBean.setData(countryBeans);
                JSONArray jsonArr = o.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject tempObj = jsonArr.getJSONObject(i);
                    // Groups without a list key are skipped.
                    if (tempObj.has("list")) {
                        String sort = tempObj.optString("sort");
                        JSONArray jsonArray = tempObj.getJSONArray("list");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(j);
                            ChooseCountryBean countryBean = new ChooseCountryBean();
                            countryBean.setCode(jsonObject.optString("code"));
                            countryBean.setCountry(jsonObject.optString("country"));
                            // Example: a group with sort "A" and two entries yields two beans,
                            // both with sort "A".
                            countryBean.setSort(sort);
                            countryBeans.add(countryBean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CountryCodeRequest requestCountryCodes() {
        startRequest(new HashMap<String, String>());
        return this;

    }
}
