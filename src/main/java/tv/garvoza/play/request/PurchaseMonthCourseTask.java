/*
 * Submits a package purchase for a member, anchor, type and course id and parses the reply into a
 * PurchaseMonthCourseResult.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.PurchaseMonthCourseResult;

/**
 * 购买打包套餐
 */
public abstract class PurchaseMonthCourseTask extends RequestTask {

    @Override
    public String getPath() {
        return "/course/api/buy_package";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PurchaseMonthCourseResult>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void start(String memberid, String anchorid, String type, String courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("anchorid", anchorid);
        params.put("type", type);
        // All four arguments are already strings, so none is converted; courseId goes out under
        // the key course_id.
        params.put("course_id", courseId);
        startRequest(params);
    }
}
