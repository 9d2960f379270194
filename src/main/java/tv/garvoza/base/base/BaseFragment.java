package tv.garvoza.base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragments built in fixed steps: the layout from onCreateView(), then initData() (adapters and helpers,
 * which findView() hands to the views it finds), findView(), initView() and setListener(). The view is made once and kept in rootView, so the steps run once
 * even when the fragment's view is asked for again.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity context;
    protected View rootView;
    protected Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(onCreateView(), container, false);
            initData();
            findView();
            initView();
            setListener();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The layout of the fragment.
     */
    protected abstract int onCreateView();

    protected abstract String setTitle();

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
