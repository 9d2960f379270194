/*
 * Lets a developer pick the backend server from a fixed list of named address prefixes. initData
 * fills the adapter and checks the entry whose address equals FrameworkConfig.serverAddress.
 * Tapping an entry writes its address into FrameworkConfig and NetworkConfig, saves it under
 * server_address in the appInfo preferences, clears the sp_interest preferences and closes the
 * screen.
 */
package tv.yixia.login.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.network.NetworkConfig;
import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.yixia.login.R;
import tv.yixia.login.adapter.ServerListAdapter;
import tv.yixia.login.bean.HttpServerBean;

public class ChangeSeverActivity extends AppBaseActivity {

	private RecyclerView serverList;
	private ServerListAdapter adapter;

	@Override
	protected int getContentView() {
		return R.layout.activity_change_server;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected boolean initData() {
		adapter = new ServerListAdapter();
		adapter.add(new HttpServerBean("正式", "https://"));
		adapter.add(new HttpServerBean("trans", "http://"));
		adapter.add(new HttpServerBean("onlytest", 	"http://onlytest."	));
		adapter.add(new HttpServerBean("test", "http://test.")	);
		adapter.add(new HttpServerBean("test1", "http://test1."	));
		adapter.add(new HttpServerBean("test2", "http://test2."	));
		adapter.add(new HttpServerBean("test3", "http://test3."));
		adapter.add(new HttpServerBean("testwb", "http://testwb."	));
		adapter.add(new HttpServerBean("chka", "http://chka."	));
		adapter.add(new HttpServerBean("chkb", "http://chkb."	));
		adapter.add(new HttpServerBean("chkc", "http://chkc."	));
		adapter.add(new HttpServerBean("chkd", "http://chkd."	));
		adapter.add(new HttpServerBean("dev", "http://dev."	));
		adapter.add(new HttpServerBean("dev1", "http://dev1."	));
		adapter.add(new HttpServerBean("dev2", "http://dev2."	));
		adapter.add(new HttpServerBean("dev3", "http://dev3."	));
		adapter.add(new HttpServerBean("dev4", "http://dev4."	));
		adapter.add(new HttpServerBean("dev5", "http://dev5."	));
		adapter.add(new HttpServerBean("dev6", "http://dev6."	));
		adapter.setHasMore(false);
		for (HttpServerBean bean : adapter.getList()) {
			bean.setChecked(bean.getAddress().equals(FrameworkConfig.serverAddress));
		}
		return true;
	}

	@Override
	protected void findView() {
		// Looks up the framework id android.R.id.list, so the layout must give its RecyclerView
		// that id.
		serverList = (RecyclerView) findViewById(android.R.id.list);
		mHeadView.setTitle("选择服务器");
		mHeadView.setLeftButton(R.drawable.btn_back);
	}

	@Override
	protected void initView() {
		serverList.setLayoutManager(new LinearLayoutManager(context));
		serverList.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		adapter.setOnItemClickListener(serverList, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				SharedPreferences sp = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();
				String address = ((HttpServerBean) adapter.getItem(position)).getAddress();
				// Only the "trans" entry also changes FrameworkConfig.serverHost; picking any
				// other entry leaves the host as it was.
				if (((HttpServerBean) adapter.getItem(position)).getName().equals("trans")) {
					FrameworkConfig.serverHost = "trans.host.example";
				}
				FrameworkConfig.serverAddress = address;
				NetworkConfig.serverAddress = address;
				// apply() saves the address asynchronously, while the interest preferences below
				// are cleared with commit(), which finishes before finish() is called.
				spe.putString("server_address", FrameworkConfig.serverAddress);
				spe.apply();

				SharedPreferences spInterest = getSharedPreferences("sp_interest", MODE_PRIVATE);
				SharedPreferences.Editor editor = spInterest.edit();
				editor.clear().commit();

				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {

	}
}
