/*
 * Hosts a CategoryVideoFragment for one category, named by the name and id extras that start puts
 * on the intent. initData builds the fragment once. A later intent delivered to this instance goes
 * to onNewIntent, which hands the new id and name to the existing fragment rather than making a
 * new one.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.fragment.CategoryVideoFragment;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 视频分类页面
 *
 */
public class CategoryVideoActivity extends BaseFragmentActivity {

    private CategoryVideoFragment categoryFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_category_video;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest extras for later reads.
        setIntent(intent);
        String name = getIntent().getStringExtra("name");
        String id = getIntent().getStringExtra("id");
        if(categoryFragment != null) {
            categoryFragment.updateCategory(id, name);
        }
    }

    @Override
    protected void initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String name = getIntent().getStringExtra("name");
        String id = getIntent().getStringExtra("id");
        // An absent or empty name gives an empty title.
        mHeadView.setTitle(TextUtils.isEmpty(name)? "" : name);
        categoryFragment = CategoryVideoFragment.newInstance(id,name);
        ft.replace(R.id.content_layout,categoryFragment);
        // Allowing state loss lets the commit go through even if the activity state was already
        // saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {

    }

    public static void start(Context context, String categoryName, String categoryID) {
        Intent intent = new Intent(context, CategoryVideoActivity.class);
        intent.putExtra("name", categoryName);
        intent.putExtra("id", categoryID);
        context.startActivity(intent);
    }
}
