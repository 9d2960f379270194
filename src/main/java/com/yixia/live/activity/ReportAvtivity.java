/*
 * Lets the user report a video that arrives as a parcelable extra, in one of two ways. Tapping one
 * of five fixed options submits at once. Alternatively, the user switches to a free-text panel and
 * sends a description of up to maxLength characters. Two panels share the screen, optionLayout and
 * reportLayout, and every toggle sets both so that one is visible and the other gone. submitReport
 * records a start statistic and sends ReportRequest; on success it records success, toasts and
 * finishes, and on failure it toasts and stays. Every submit path reads the video field, so
 * initData must have set it before any click.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.video.ReportRequest;
import com.yixia.live.statistics.StatisticsUtil;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.play.bean.VideoBean;

/**
 * Description: 举报
 */
public class ReportAvtivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Supplies the video id and member id for each report, and the context and id for the
     * statistics calls.
     */
    private VideoBean video;

    /**
     * Enforced twice: trimmed while typing in afterTextChanged, and checked again when send is
     * pressed.
     */
    private int maxLength = 100;

    private LinearLayout optionLayout;
    private TextView reasonOption1;
    private TextView reasonOption2;
    private TextView reasonOption3;
    private TextView reasonOption4;
    private TextView reasonOption5;
    private TextView reasonOption6;
    private TextView reasonOption7;

    private LinearLayout reportLayout;

    private ImageView backButton;
    private TextView sendButton;
    private EditText contentInput;
    private View maskView;

    @Override
    protected int getContentView() {
        return R.layout.activity_report;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        optionLayout = (LinearLayout) findViewById(R.id.frame_layout1);
        reasonOption1 = (TextView) findViewById(R.id.tv_dssq);
        reasonOption2 = (TextView) findViewById(R.id.tv_dsgg);
        reasonOption3 = (TextView) findViewById(R.id.tv_nrtc);
        reasonOption4 = (TextView) findViewById(R.id.tv_bfcwt);
        reasonOption5 = (TextView) findViewById(R.id.tv_qq);
        reasonOption6 = (TextView) findViewById(R.id.tv_tucao);
        reasonOption7 = (TextView) findViewById(R.id.tv_cancel);

        reportLayout = (LinearLayout) findViewById(R.id.frame_layout2);

        backButton = (ImageView) findViewById(R.id.iv_back);
        sendButton = (TextView) findViewById(R.id.tv_send);
        contentInput = (EditText) findViewById(R.id.et_content);
        maskView = findViewById(R.id.view_mask);

        // The page opens on the option list, with the text panel hidden.
        optionLayout.setVisibility(View.VISIBLE);
        reportLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            video = (VideoBean) getIntent().getParcelableExtra("");
            // Without a VideoBean extra there is nothing to report, so the page closes.
            if (video == null) {
                finish();
            }
        }
    }

    @Override
    protected void setListener() {
        reasonOption1.setOnClickListener(this);
        reasonOption2.setOnClickListener(this);
        reasonOption3.setOnClickListener(this);
        reasonOption4.setOnClickListener(this);
        reasonOption5.setOnClickListener(this);
        reasonOption6.setOnClickListener(this);
        reasonOption7.setOnClickListener(this);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the overflow only when the cursor sits at or past the cap. For example,
                // pasting 30 characters at the end of 90 leaves the cursor at 120, and delete(100,
                // 120) cuts back to 100. The delete fires this watcher again, but the length is
                // then 100, which is not over the cap, so it stops. An edit in the middle leaves
                // the cursor before the cap, so nothing is cut and the send check rejects the
                // text.
                if (s.length() > maxLength) {
                    ToastUtil.show(ReportAvtivity.this, "");
                    try {
                        if (contentInput.getSelectionEnd() >= maxLength) {
                            s.delete(maxLength, contentInput.getSelectionEnd());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The mask shows once the input wraps to five or more lines and hides again below
                // that.
                maskView.setVisibility(contentInput.getLineCount() >= 5 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dssq) {
            // Each fixed option submits immediately with reason 2 and an empty description,
            // without passing through the text panel.
            submitReport(String.valueOf(video.getVideoid()), 2, "", video.getMemberid(), "");
        } else if (id == R.id.tv_dsgg) {
            submitReport(String.valueOf(video.getVideoid()), 2, "", video.getMemberid(), "");
        } else if (id == R.id.tv_nrtc) {
            submitReport(String.valueOf(video.getVideoid()), 2, "", video.getMemberid(), "");
        } else if (id == R.id.tv_bfcwt) {
            submitReport(String.valueOf(video.getVideoid()), 2, "", video.getMemberid(), "");
        } else if (id == R.id.tv_qq) {
            submitReport(String.valueOf(video.getVideoid()), 2, "", video.getMemberid(), "");
        } else if (id == R.id.tv_tucao) {
            // Opening the text panel moves the cursor to the end of any earlier text, so typing
            // appends, and then raises the keyboard.
            optionLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
            Editable text = contentInput.getText();
            Selection.setSelection(text, text.length());
            showKeyboard(this);
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_back) {
            // Going back keeps the typed text, so reopening the panel shows it again.
            optionLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.GONE);
            hideKeyboard(this);
        } else if (id == R.id.tv_send) {
            // Empty text and text over maxLength each toast and stop. Otherwise the typed text is
            // sent as the description and the keyboard is hidden.
            if (TextUtils.isEmpty(contentInput.getText().toString())) {
                ToastUtil.show(this, "");
            } else if (contentInput.getText().toString().length() > maxLength) {
                ToastUtil.show(this, "");
            } else {
                submitReport(String.valueOf(video.getVideoid()), 2, "", video.getMemberid(), contentInput.getText().toString());
                hideKeyboard(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentInput != null) {
            // Gives the description field focus whenever the page returns to the foreground.
            contentInput.requestFocus();
        }
    }

    /**
     * The five parameters go to report unchanged, while both statistics calls read the video field
     * directly. Only the success branch finishes the page, so after a failure the user can try
     * again.
     */
    private void submitReport(String videoId, int reason, String detail, String memberid, String desc) {
        StatisticsUtil.reportStart(video.getContext(), video.getVideoid());

        new ReportRequest() {
            @Override
            public void onFinish(boolean success, String result, String data) {
                handleResult(success, result, (String) data);
            }

            public void handleResult(boolean success, String result, String data) {
                if (success) {
                    StatisticsUtil.reportSuccess(video.getContext(), video.getVideoid());
                    // The server's message is shown when it is non-empty; otherwise a fixed text
                    // is used.
                    ToastUtil.show(ReportAvtivity.this, TextUtils.isEmpty(result) ? "" : result);
                    ReportAvtivity.this.finish();
                } else {
                    ToastUtil.show(ReportAvtivity.this, TextUtils.isEmpty(result) ? "" : result);
                }
            }

        }.report(videoId, reason, detail, memberid, desc);
    }

    @Override
    public void onBackPressed() {
        // Back from the text panel returns to the options instead of leaving the page.
        if (reportLayout.getVisibility() == View.VISIBLE) {
            optionLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService("");
        // toggleSoftInput flips the current keyboard state rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService("");
        // Uses the decor view's window token, so the keyboard hides whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
