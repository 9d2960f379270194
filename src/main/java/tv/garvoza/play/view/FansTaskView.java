/*
 * Shows today's fan-group task counts in five text views, and opens the group's fan ranking page
 * when the list label is tapped. setBean fills the counts and stores the bean; the click handler
 * later reads the group id from that bean, so taps before a usable bean is set do nothing. show
 * reveals the tappable label. Both it and setBean use the views inflated by init, which the
 * AttributeSet constructors run.
 */
package tv.garvoza.play.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.ApiConfigRequest;

public class FansTaskView extends RelativeLayout{

    private Context context;
    private TextView fansListView;
    private LoveFansBean bean;

    public FansTaskView(Context context) {
        super(context);
    }

    public FansTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FansTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates view_fanstask with this view as parent, so its children belong to this layout and
     * the findViewById calls here and in setBean can reach them.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_fanstask, this);
        fansListView = (TextView) findViewById(R.id.tv_fanslist);
        fansListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean != null){
                    // The page path comes from the loaded group URL map under group_fans_list. If
                    // the entry is missing or empty, an error toast is shown instead of a page.
                    String path = ApiConfigRequest.loadGroupUrls(getContext()).get("group_fans_list");
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.show(getContext(),"数据有错");
                    } else {
                        // For example, path p and group 42 give baseUrl + webPath +
                        // p?group_id=42&tv_now=1&secdata= followed by the current secdata value.
                        String urlStrs = FrameworkConfig.baseUrl + FrameworkConfig.webPath + path + "?group_id=" +
                                bean.getLoveFansGroupBean().getGroupId() + "&tv_now=1&secdata=" + SecDataHelper.getSecData();
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.WebActivity"));
                        intent.putExtra("url", urlStrs);
                        context.startActivity(intent);
                        StatisticsReporter.report(context,"Audience_FansGroupHalfpage_FansRank","Audience_FansGroupHalfpage_FansRank");
                    }
                }
            }
        });
    }

    public void setBean(LoveFansBean bean) {
        // A null bean, or one without today's task map, is ignored and the previously stored bean
        // stays in place.
        if (bean != null && bean.getFansTaskToday() != null) {
            this.bean = bean;
            TextView tv = (TextView) findViewById(R.id.tv_newlook);
            // Keys "1" to "5" feed the look, dynamic, gift, recharge and share counts in that
            // order. A missing key shows 0, so a map {"1"=3} renders 3人 for the first view and 0人
            // for the other four.
            tv.setText((bean.getFansTaskToday().get("1") == null ? 0 : bean.getFansTaskToday().get("1")) + "人");
            tv = (TextView) findViewById(R.id.tv_newdynamic);
            tv.setText((bean.getFansTaskToday().get("2") == null ? 0 : bean.getFansTaskToday().get("2")) + "人");
            tv = (TextView) findViewById(R.id.tv_newgift);
            tv.setText((bean.getFansTaskToday().get("3") == null ? 0 : bean.getFansTaskToday().get("3")) + "人");
            tv = (TextView) findViewById(R.id.tv_newrecharge);
            tv.setText((bean.getFansTaskToday().get("4") == null ? 0 : bean.getFansTaskToday().get("4")) + "人");
            tv = (TextView) findViewById(R.id.tv_newshare);
            tv.setText((bean.getFansTaskToday().get("5") == null ? 0 : bean.getFansTaskToday().get("5")) + "人");
        }
    }

    public void show() {
        fansListView.setVisibility(View.VISIBLE);
    }
}
