/*
 * Submits a course purchase with eight form fields and parses the reply into a
 * PurchaseCourseResult; start is the only method that sends, and every value goes out as text.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.PurchaseCourseResult;

/**
 * 购买课程
 */
public abstract class PurchaseCourseTask extends RequestTask {

    @Override
    public String getPath() {
        return "/course/api/buy_course";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PurchaseCourseResult>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void start(String memberid, String anchorid, String courseId, String stage, int liveTotal, String price, String payPrice, String discountFee) {
        Map<String, String> params = new HashMap<>();
        // The course fields use snake-case keys (course_id, course_stage, live_total, pay_price,
        // discount_fee), so renaming a key here changes what the server receives.
        params.put("memberid", memberid);
        params.put("anchorid", anchorid);
        params.put("course_id", courseId);
        params.put("course_stage", stage);
        // Only liveTotal is numeric and gets converted; price, payPrice and discountFee are sent
        // exactly as the caller formatted them, e.g. "9.90" stays "9.90".
        params.put("live_total", String.valueOf(liveTotal));
        params.put("price", price);
        params.put("pay_price", payPrice);
        params.put("discount_fee", discountFee);
        startRequest(params);
    }
}
