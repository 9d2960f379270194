/*
 * Hosts a single CollectionFragment in content_layout with no title. Back presses go to the
 * fragment first, and the activity only handles them when the fragment does not consume them.
 */
package com.yixia.live.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.fragment.CollectionFragment;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 我的收藏Activity
 */
public class MyCollectionActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private CollectionFragment fragment;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_mycollection;
	}
	
	@Override
	protected String setTitle() {
		return null;
	}
	
	@Override
	protected void findView() {
	}
	
	@Override
	protected void initData() {
		// The existing fragment instance is reused if initData runs again, so replace swaps in the
		// same object rather than a new one.
		if(fragment == null){
			fragment = new CollectionFragment();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_layout, fragment);
		// Unlike commit, commitAllowingStateLoss does not throw if the state has already been
		// saved; the transaction may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void setListener() {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs only when there is no fragment or when the fragment's
		// onBackPressed returns false.
		if(fragment == null || !fragment.onBackPressed()){
			super.onBackPressed();
		}
	}
}
