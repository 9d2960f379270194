/*
 * Bottom-sheet dialog that lists countries fetched by CountryCodeRequest and hands the tapped one
 * to the registered CountrySelectListener before closing. onCreateView inflates the layout, then
 * sets up views, adapter, listeners and list in that order, so the adapter exists before its
 * listener is set and before the list uses it. showDialog adds the fragment in its own transaction
 * after setting two private DialogFragment flags by reflection.
 */
package tv.garvoza.play.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.chat.CountryAdapter;
import tv.garvoza.play.bean.ChooseCountryBean;
import tv.garvoza.play.request.CountryCodeRequest;

public class SelectCountryDialogFragment extends BottomSheetDialogFragment {
    private View contentView;
    private RecyclerView countryList;
    private ImageButton closeButton;

    private CountryAdapter countryAdapter;
    private CountrySelectListener countrySelectListener;

    /**
     * Kept as DialogFragment's class because getDeclaredField looks only at the class itself, and
     * the flags used by showDialog are declared there, not in this subclass.
     */
    private static final Class dialogFragmentClass = DialogFragment.class;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_select_country, container, false);
        findViews();
        // Must run before setListeners, which sets a listener on countryAdapter, and before
        // setupRecycler attaches the adapter.
        initAdapter();
        setListeners();
        setupRecycler();
        return contentView;
    }

    /**
     * design_bottom_sheet is the support library's bottom-sheet container. Making it fully
     * transparent lets the layout's own background show through, and the lookup may return null,
     * hence the check.
     */
    @Override
    public void onStart() {
        super.onStart();
        View bottomSheet = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    private void initAdapter() {
        countryAdapter = new CountryAdapter(getContext());
    }

    private void findViews() {
        countryList = (RecyclerView) contentView.findViewById(R.id.list);
        closeButton = (ImageButton) contentView.findViewById(R.id.btn_close);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        countryAdapter.setCountryAdapterListener(new CountryAdapter.CountryAdapterListener() {
            @Override
            public void onCountryClick(ChooseCountryBean country) {
                if (countrySelectListener != null) {
                    countrySelectListener.onCountrySelected(country);
                    dismiss();
                }
            }
        });
    }

    /**
     * Countries load asynchronously. The list stays empty until the request succeeds with a
     * non-null list, and a failure shows nothing.
     */
    private void setupRecycler() {
        countryList.setAdapter(countryAdapter);
        countryList.setLayoutManager(new LinearLayoutManager(getContext()));
        loadCountries();
    }

    private void loadCountries() {
        CountryCodeRequest countryCodeRequest = new CountryCodeRequest() {
            @Override
            public void onFinish(boolean success, String msg, List<ChooseCountryBean> obj) {
                handleCountries(success, msg, (List<ChooseCountryBean>) obj);
            }

            public void handleCountries(boolean success, String msg, List<ChooseCountryBean> aroundCountries) {
                if (success && aroundCountries != null) {
                    countryAdapter.setCountries(aroundCountries);
                }
            }
        };
        countryCodeRequest.requestCountryCodes();
    }

    public void setCountrySelectListener(CountrySelectListener countrySelectListener) {
        this.countrySelectListener = countrySelectListener;
    }

    /**
     * Adds the fragment as DialogFragment.show would, but with commitAllowingStateLoss, so the
     * commit does not throw after the host's state has been saved. mDismissed is set to false and
     * mShownByMe to true first. If either field is missing or inaccessible, the stack trace is
     * printed and the fragment is still added.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        try {
            Field mDismissed = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface CountrySelectListener {
        void onCountrySelected(ChooseCountryBean bean);
    }
}
