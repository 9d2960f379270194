/*
 * Builds the live-room fan-group panel by stacking a degree view, a member list and today's task
 * list in a vertical column. bind is the single path that stores the bean and passes it to all
 * three children. refresh fetches fresh data for the current group's anchor and binds it again on
 * success.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.widget.LinearLayout;

import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.request.LoveFansRequest;

/**
 * 开播页里的粉丝团面板：成员、亲密度、今日任务
 */
public class LoveFans4LiveView extends LinearLayout {

    /**
     * The last bound data; refresh reads the anchor id from it, so it must be non-null before a
     * refresh can do anything.
     */
    private LoveFansBean bean;
    private final FansDegreeView degreeView;
    private final LoveFansListView listView;
    private final IntimateTaskView taskView;

    /**
     * @param bean 粉丝团数据（LoveFansBean）
     */
    public LoveFans4LiveView(Context context, Object bean) {
        super(context);
        setOrientation(VERTICAL);
        // 16dp padding on every side.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        setPadding(padding, padding, padding, padding);
        degreeView = new FansDegreeView(context);
        listView = new LoveFansListView(context);
        taskView = new IntimateTaskView(context);
        addView(degreeView);
        addView(listView);
        addView(taskView);
        bind((LoveFansBean) bean);
    }

    /**
     * 换上新的粉丝团数据（LoveFansBean）
     */
    public void setmLoveFansBean(Object bean) {
        bind((LoveFansBean) bean);
    }

    /**
     * Each child receives the same bean; the member and task views clear themselves when it is
     * null.
     */
    private void bind(LoveFansBean bean) {
        this.bean = bean;
        degreeView.setBean(bean);
        listView.setBean(bean);
        taskView.setbean(bean);
    }

    /**
     * 重新拉取粉丝团数据
     */
    public void refresh() {
        // Without a current group there is no anchor id to request with, so the call does nothing.
        if (bean == null || bean.getLoveFansGroupBean() == null) {
            return;
        }
        new LoveFansRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, LoveFansBean result) {
                // A failed request or a null result keeps the panel as it was.
                if (isSuccess && result != null) {
                    bind(result);
                }
            }
        }.request(bean.getLoveFansGroupBean().getAnchorId(), "0");
    }
}
