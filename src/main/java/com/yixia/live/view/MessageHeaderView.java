/*
 * Message-list header with a system message row and a treasure task row, each of which opens its
 * own activity when tapped. Clicks also update the row's badge views and ask the MessageFragment
 * given at construction to dismiss its badge when empty.
 */
package com.yixia.live.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.activity.SystemMessageActivity;
import com.yixia.live.activity.TreasureTaskActivity;
import com.yixia.live.fragment.MessageFragment;

public class MessageHeaderView extends LinearLayout implements View.OnClickListener {

	public RelativeLayout sysCountLayout;
	public RelativeLayout sysLayout;
	public TextView sysCountText;
	public RelativeLayout treasureLayout;
	public RelativeLayout treasureTaskLayout;
	public ImageView treasureTipIcon;
	public TextView treasureText;
	private MessageFragment fragment;

	/**
	 * Only this constructor inflates the layout, binds the views and registers the click listener.
	 * onClick needs the fragment it stores.
	 */
	public MessageHeaderView(Context context,MessageFragment fragment) {
		super(context);
		LayoutInflater inf = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inf.inflate(R.layout.list_head_view, this);
		this.fragment = fragment;
		
		sysCountLayout = (RelativeLayout) findViewById(R.id.sys_count_rl);
		sysLayout = (RelativeLayout) findViewById(R.id.sys_rl);
		sysCountText = (TextView) findViewById(R.id.sys_count);

		treasureLayout = (RelativeLayout) findViewById(R.id.treasure_rl);
		treasureTaskLayout = (RelativeLayout) findViewById(R.id.treasure_ll);
		treasureTipIcon = (ImageView) findViewById(R.id.treasure_tip);
		treasureText = (TextView) findViewById(R.id.treasure);
		
		sysLayout.setOnClickListener(this);
		treasureTaskLayout.setOnClickListener(this);
	}

	/**
	 * This constructor inflates nothing and sets no fragment, so the view fields stay null.
	 */
	public MessageHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The system row hides its count badge before the fragment checks its own badge, then
		// opens SystemMessageActivity.
		case R.id.sys_rl:
			sysCountLayout.setVisibility(GONE);
			fragment.dismissBadgeIfEmpty();
			getContext().startActivity(new Intent(getContext(),SystemMessageActivity.class));
			break;
		case R.id.treasure_ll:
			// A treasure count of 0 hides the treasure layout and lets the fragment clear its
			// badge; any other count shows it. The task screen opens in both cases.
			if(fragment.getTreatiseCount() == 0){
				treasureLayout.setVisibility(GONE);
				fragment.dismissBadgeIfEmpty();
			}else{
				treasureLayout.setVisibility(VISIBLE);
			}
			getContext().startActivity(new Intent(getContext(),TreasureTaskActivity.class));
			break;
		default:
			break;
		}
	}

}
