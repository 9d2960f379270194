/*
 * Recharge page with a coin balance, a three-column product grid and a row of payment methods.
 * Subclasses supply loadProductList, which runs at initData, after a method change and after
 * onPaySuccess. They also supply createOrder, which runs when a product cell is tapped.
 * creatingOrder is set true just before each createOrder call and blocks later taps while it stays
 * true; this class never sets it back. Payment methods can be added before or after the views
 * exist.
 */
package tv.garvoza.play.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.view.pay.PayMethodView;

/**
 * 充值页：余额、充值商品、支付方式。点商品先建订单（createOrder），订单建好后由子类拉起支付。
 */
public abstract class PayFragment extends BaseFragment {

    /**
     * Starts as an empty array rather than null, so setPayMethod and initView can read its length
     * at any time.
     */
    protected PayMethodBean[] payMethods = new PayMethodBean[0];
    /**
     * Index into payMethods of the chosen method. It starts at 0 and changes only through taps on
     * the method view.
     */
    protected int selectedIndex;
    /** 渠道号，跟订单一起上报 */
    protected String payChannel = "android";
    /**
     * Null until findView runs; subclasses write the balance into it.
     */
    protected TextView goldcoinView;
    protected ProductAdapter productAdapter;

    private RecyclerView productList;
    private PayMethodView methodView;
    /**
     * Only stored here; this class never calls it.
     */
    protected OnPaySelectListener payListener;
    /** 正在创建订单，避免重复点 */
    protected boolean creatingOrder;

    /**
     * 加一种支付方式
     */
    public void setPayMethod(PayMethodBean method) {
        // Each call grows the array by one and copies the old entries first, so methods keep the
        // order they were added in. For example, two calls give length 2, with the first call's
        // method at index 0.
        PayMethodBean[] methods = new PayMethodBean[payMethods.length + 1];
        System.arraycopy(payMethods, 0, methods, 0, payMethods.length);
        methods[payMethods.length] = method;
        payMethods = methods;
        // Before findView the view is null; initView then pushes the whole array instead.
        if (methodView != null) {
            methodView.setMethodBeans(payMethods);
        }
    }

    public void setPayListener(OnPaySelectListener listener) {
        this.payListener = listener;
    }

    /**
     * 在商品列表上方加一行说明 (called from initData, which runs before findView)
     */
    protected void addInfoView(View view) {
        ((LinearLayout) rootView.findViewById(R.id.play_pay_info)).addView(view);
    }

    /**
     * Called at initData, after the selected method changes and after a payment succeeds, so an
     * implementation can build the list from selectedIndex.
     */
    protected abstract void loadProductList();

    /**
     * Called on a product tap with creatingOrder already true; further taps are dropped until it
     * is set false again.
     */
    protected abstract void createOrder(ProductBean product);

    /**
     * 支付成功：刷新余额
     */
    protected void onPaySuccess() {
        Toast.makeText(context, "充值成功", Toast.LENGTH_SHORT).show();
        // Reuses loadProductList for the refresh after the toast.
        loadProductList();
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_pay;
    }

    @Override
    protected void findView() {
        goldcoinView = (TextView) rootView.findViewById(R.id.play_pay_goldcoin);
        productList = (RecyclerView) rootView.findViewById(R.id.play_pay_products);
        methodView = (PayMethodView) rootView.findViewById(R.id.play_pay_methods);
    }

    @Override
    protected void initView() {
        productAdapter = new ProductAdapter();
        // Three products per row.
        productList.setLayoutManager(new GridLayoutManager(context, 3));
        productList.setAdapter(productAdapter);
        // Pushes any methods that were added before the view existed.
        methodView.setMethodBeans(payMethods);
    }

    @Override
    protected void initData() {
        loadProductList();
    }

    @Override
    protected void setListener() {
        methodView.setOnItemClickListener(new PayMethodView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Tapping the method that is already selected does nothing. A new one updates
                // selectedIndex before the reload, so the load sees the new index.
                if (pos != selectedIndex) {
                    selectedIndex = pos;
                    loadProductList();
                }
            }
        });
    }

    /**
     * 充值商品（金币数、价格）
     */
    protected class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {

        /**
         * Changed through setData or clear, and neither method notifies the RecyclerView, so
         * callers must notify the adapter themselves.
         */
        private final List<ProductBean> products = new ArrayList<>();

        public void clear() {
            products.clear();
        }

        public void setData(List<ProductBean> list) {
            products.clear();
            // A null list just leaves the grid empty.
            if (list != null) {
                products.addAll(list);
            }
        }

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductHolder(LayoutInflater.from(context).inflate(R.layout.item_play_product, parent, false));
        }

        @Override
        public void onBindViewHolder(ProductHolder holder, int position) {
            final ProductBean product = products.get(position);
            // For example, 60 coins at price 6 show "60金币" and "¥6".
            holder.goldView.setText(product.getGoldcoin() + "金币");
            holder.priceView.setText("¥" + product.getPrice());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While an order is being created, taps are ignored, so one tap leads to at
                    // most one createOrder call.
                    if (creatingOrder) {
                        return;
                    }
                    creatingOrder = true;
                    createOrder(product);
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    /**
     * Caches the coin and price views of one product cell.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {

        final TextView goldView;
        final TextView priceView;

        ProductHolder(View itemView) {
            super(itemView);
            goldView = (TextView) itemView.findViewById(R.id.play_product_gold);
            priceView = (TextView) itemView.findViewById(R.id.play_product_price);
        }
    }
}
