/*
 * Base for the comment fragments. onCreate records the host activity and the fragment itself, then
 * applies the SDK config before the platform's own onCreate runs. onCreateView inflates the
 * subclass layout and runs the four init hooks in a fixed order: params, views, data, listeners.
 */
package com.yixia.comment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.CommentException;
import com.yixia.comment.CommentSdk;
import com.yixia.comment.util.ConfigHelper;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected Fragment fragment;
    protected View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        fragment = this;
        applyConfig();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so the init hooks run once per fragment instance and later calls
        // return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initParams();
            initViews();
            initData();
            initListeners();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void applyConfig() {
        try {
            ConfigHelper.apply(CommentSdk.getInstance().getConfig());
        } catch (CommentException e) {
            // A CommentException is only printed, so creation goes on without the config applied.
            e.printStackTrace();
        }
    }

    /**
     * True when the cached activity is missing or finishing, or this fragment is not attached.
     */
    protected boolean isUnavailable() {
        return activity == null || activity.isFinishing() || fragment == null || !fragment.isAdded();
    }

    protected abstract int getLayoutId();

    protected abstract void initParams();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

}
