/*
 * Shows an order confirmation screen for the course passed in the intent under "courseInfo" and
 * submits either a single-course or a package purchase. initData fills the views from the LiveBean
 * and picks the starting option. The option buttons then flip onceSelected through selectOnce and
 * selectMonth, which also rewrite the price text. submitOrder reads onceSelected to choose
 * PurchaseCourseTask or PurchaseMonthCourseTask and shows a progress HUD while the task runs. On
 * the result it either sets a result code and finishes, or opens InsufficientCoinDialog and stays
 * open when the error text is "金币不足".
 */
package tv.garvoza.play.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud2;

import java.util.Date;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.PurchaseCourseResult;
import tv.garvoza.play.bean.PurchaseMonthCourseResult;
import tv.garvoza.play.request.PurchaseCourseTask;
import tv.garvoza.play.request.PurchaseMonthCourseTask;
import tv.garvoza.play.util.DateFormatUtil;
import tv.garvoza.play.view.InsufficientCoinDialog;

/**
 * 订单确认页面
 */
public class OrderConfirmActivity extends BaseActivity {
	private HeaderView headerView;
	/**课程标题*/
	TextView titleView;
	/**下单日期*/
	TextView dateView;
	/**当前用户昵称*/
	TextView accountView;
	/**支付金额*/
	TextView priceView;
	/**确认支付*/
	Button payButton ;
	/**单次购买*/
	Button onceButton ;
	/**打包购买*/
	Button monthButton ;
	/**单次购买 这个多个文字展示视图*/
	TextView oncePriceView ;
	/**打包购买 这个多个文字展示视图*/
	TextView monthPriceView ;
	/**订单选择布局*/
	RelativeLayout selectLayout ;
	/**订单确认 是否为单次购买 **/
	private boolean  onceSelected  ;
	/**课程学习的对象以及一系列参数信息*/
	private LiveBean courseBean ;

	@Override
	protected int getContentView() {
		return R.layout.order_confirmation_activity;
	}

	@Override
	protected String setTitle() {
		return "购买课程";
	}

	@Override
	protected void findView() {
		titleView = (TextView) findViewById(R.id.tv_course_title);
		dateView = (TextView) findViewById(R.id.tv_order_date);
		accountView = (TextView) findViewById(R.id.tv_account_name);
		priceView = (TextView) findViewById(R.id.tv_price_text);
		payButton = (Button) findViewById(R.id.btnSurePay);
		onceButton = (Button) findViewById(R.id.cb_once_select);
		monthButton = (Button) findViewById(R.id.cb_month_select);
		oncePriceView = (TextView) findViewById(R.id.tv_once_price);
		monthPriceView = (TextView) findViewById(R.id.tv_month_price);
		selectLayout = (RelativeLayout) findViewById(R.id.rl_select_layout);
		headerView = findViewById(R.id.header_view);
		// The header's left slot gets the back drawable here; the views looked up in this method
		// are written by initData, so they must be found first.
		headerView.setLeftButton(R.drawable.btn_back);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected boolean initData() {
		try{
			// A missing extra and any exception while reading it lead to the same toast and
			// finish, and the method still returns true on both paths.
			courseBean = getIntent().getParcelableExtra("courseInfo");
			if(courseBean==null){
				ToastUtil.show(this,"课程有误，请确认后再购买！");
				finish();
				return true;
			}
		}catch (Exception e){
			ToastUtil.show(this,"课程有误，请确认后再购买！");
			finish();
			return true;
		}

		titleView.setText(courseBean.getTitle());
		// The millisecond clock is divided by 1000 to give whole seconds before formatting, e.g.
		// 5,432 ms becomes 5.
		long timel = new Date().getTime() / 1000;
		String timeStr = DateFormatUtil.formatTime(timel, "yyyy-MM-dd HH:mm");
		dateView.setText(timeStr);
		accountView.setText(MemberBean.getInstance().getNickname());
		// This text is overwritten by selectOnce or selectMonth whenever the else branch below
		// runs.
		priceView.setText(courseBean.getPrice()+"金币");
		oncePriceView.setText(String.format("购买本场课程：%s" , courseBean.getStr_price()));
		monthPriceView.setText(String.format("购买打包课程：%s" , courseBean.getStr_pkg_buy_time()));
		// Stage 3 or package status 2 hides the option layout and fixes the order to a single
		// purchase priced at getPrice.
		if(courseBean.getCourse_stage()==3||courseBean.getPay_status_pkg()==2){
			selectLayout.setVisibility(View.GONE);
			onceSelected = true;
			priceView.setText(courseBean.getPrice() + "金币");
		}else{
			// The package option is preselected only when package status is 1 and stage is 2; any
			// other combination starts on the single option.
			if(courseBean.getPay_status_pkg() == 1&&courseBean.getCourse_stage()==2){
				selectMonth();
			}else{
				selectOnce();
			}
			// This check runs after the default choice, so it can override it. When pay status is
			// 1 with is_paid 2, or pay status is 2, the single button is disabled and the package
			// is forced.
			if((courseBean.getPay_status()==1 && courseBean.getIs_paid()==2) || courseBean.getPay_status() == 2 ){
				onceButton.setClickable(false);
				onceButton.setEnabled(false);
				selectMonth();
			}
		}
		return true;
	}

	@Override
	protected void setListener() {
		// Each guard skips re-selecting the option that is already chosen.
		onceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!onceSelected)
					selectOnce();
			}
		});
		
		monthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onceSelected)
					selectMonth();
			}
		});
		
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Sets the flag submitOrder reads and mirrors it into both buttons' selected states, so only
	 * one appears chosen; the price shows getPrice.
	 */
	public void selectOnce(){
		onceSelected = true ;
		onceButton.setSelected(true);
		monthButton.setSelected(false);
		priceView.setText(courseBean.getPrice()+"金币");
	}
	
	/**
	 * Clears the flag so submitOrder takes the package path; the price shows getReal_fee_pkg
	 * rather than getPrice.
	 */
	public void selectMonth(){
		onceSelected = false ;
		onceButton.setSelected(false);
		monthButton.setSelected(true);
		priceView.setText(courseBean.getReal_fee_pkg()+"金币");
	}
	
	/**订单信息提交， 是选择了单次课程还是 一个月的课程套餐 */
	private void submitOrder(){
		// The single path sends, as strings: the buyer id from MemberBean, the course owner's
		// memberid, the course id, the stage, the live total, the price twice and the discount
		// fee.
		if(onceSelected){
			final ProgressHud2 progressHud=new ProgressHud2(this);
			progressHud.show();
			// 单次课程购买
		    new PurchaseCourseTask(){

				@Override
				public void onFinish(boolean isSuccess, String error, Object result) {
					 handleResult(isSuccess , error , (PurchaseCourseResult)result);
				}
				public  void handleResult(boolean isSuccess, final String error, PurchaseCourseResult result){
					if(isSuccess){
						// Result codes are 200 for single success, 500 for single failure, 201 for
						// package success and 501 for package failure. The insufficient-coin case
						// sets no code and keeps the activity open for the dialog.
						OrderConfirmActivity.this.setResult(200);
						OrderConfirmActivity.this.finish();
					}else {
						if(error.equals("金币不足")){
							new InsufficientCoinDialog(OrderConfirmActivity.this ,
									courseBean.getMemberid()).show();
						}else{
							OrderConfirmActivity.this.setResult(500);
							OrderConfirmActivity.this.finish();
						}
					}
					// The HUD is dismissed last here but first in the package path; both paths
					// dismiss it on every outcome.
					progressHud.dismiss();
				}
			}.start(String.valueOf(MemberBean.getInstance().getMemberid()),
					String.valueOf(courseBean.getMemberid()),
					String.valueOf(courseBean.getCourse_id()),  ""+courseBean.getCourse_stage(),
					courseBean.getLive_total(), String.valueOf(courseBean.getPrice()),
					String.valueOf(courseBean.getPrice()), String.valueOf(courseBean.getDiscount_fee()));
			
		} else {
			// 打包套餐购买
            final ProgressHud2 progressHud=new ProgressHud2(this);
            progressHud.show();
			// The package path sends the buyer id, the course owner's memberid, the literal "2"
			// and the course id.
			new PurchaseMonthCourseTask(){

				@Override
				public void onFinish(boolean isSuccess, String error, Object result) {
					handleResult(isSuccess , error , (PurchaseMonthCourseResult)result);
				}
				
				public  void handleResult(boolean isSuccess, String error, PurchaseMonthCourseResult result){
					progressHud.dismiss();
					if (isSuccess){
						OrderConfirmActivity.this.setResult(201);
						OrderConfirmActivity.this.finish();
					}else {
						if(error.equals("金币不足")){
							new InsufficientCoinDialog(OrderConfirmActivity.this ,
									courseBean.getMemberid()).show();
						}else{
							OrderConfirmActivity.this.setResult(501);
							OrderConfirmActivity.this.finish();
						}
					}
				}
			}.start(String.valueOf(MemberBean.getInstance().getMemberid()),
					String.valueOf(courseBean.getMemberid()), "2", String.valueOf(courseBean.getCourse_id()));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
