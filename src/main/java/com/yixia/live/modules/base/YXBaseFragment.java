/*
 * Base fragment that builds its view once and then caches it. onCreateView calls the abstract
 * createView and then runs initData, findView, initView, initListener, bindData and loadData in
 * that order. The context is captured in onAttach and the host activity in onCreate, for
 * subclasses to use.
 */
package com.yixia.live.modules.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class YXBaseFragment extends Fragment {

    protected Activity hostActivity;

    protected Context context;

    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is asked for again, for example after the fragment returns from the back
        // stack, the cached root is returned and none of the setup hooks run a second time.
        if(rootView == null){
            rootView = createView(inflater, container);
            initData();
            findView();
            initView();
            initListener();
            bindData();
            loadData();
        }
        return rootView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected void initData(){

    }

    protected void findView(){

    }

    protected void initView(){

    }

    protected void initListener(){

    }

    protected void bindData(){

    }

    protected void loadData(){

    }
}
