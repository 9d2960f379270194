/*
 * A screen for editing the auto-reply text sent on being followed (type 1) or on receiving a gift
 * (any other type), with a text field that shows expression tags as inline images. initData loads
 * the type and the current message from the intent and fills the field. The listeners keep the
 * keyboard, the expression panel and the bottom bar in step. saveReply sends the text with the
 * type and, on success, returns it to the caller. Leaving with unsaved changes, by the back button
 * or the header's left button, asks for confirmation first.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.UpdateMemberConfigRequest;
import com.yixia.live.utils.SoftKeyboardWatcher;
import com.yixia.privatechat.adapter.ExpressionAdapter;
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.view.SendExpressionView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.view.ConfirmDialog;
import tv.garvoza.play.util.DeviceUtil;

/**
 * 回复功能
 */
public class PrivateChatReplyAvtivity extends BaseActivity {
    /**
     * Read from the "type" extra, defaulting to 1, and sent unchanged with the save request.
     */
    private int type;//回复类型，1为关注回复
    private EditText messageEdit;//消息内容
    private View closeView;//关闭表情图标
    private ImageView switchIcon;//切换表情
    private SendExpressionView expressionLayout;//表情布局
    private RelativeLayout bottomBar;
    private TextView countText;//剩余可输入字数
    /**
     * Text passed in as "msg". Edits are detected by comparing the field with this value.
     */
    private String originalMessage;//消息默认内容

    @Override
    protected int getContentView() {
        return R.layout.activity_private_chat_reply;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        // Finishes at once only when the field still equals originalMessage. If no "msg" extra was
        // given, equals(null) is false, so even an empty field brings up the confirm dialog.
        mHeadView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!messageEdit.getText().toString().equals(originalMessage)) {
                    // Confirming closes the screen through the overridden finish, which also hides
                    // the keyboard. Cancelling only dismisses the dialog.
                    ConfirmDialog dialog = new ConfirmDialog(context, R.style.tips_dialog_trans) {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            dismiss();
                        }
                    };
                    dialog.show();
                    dialog.setContent("放弃此次编辑？");
                    dialog.setContentColor("#3387ff");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("退出");
                } else {
                    finish();
                }
            }
        });
        messageEdit = (EditText) findViewById(R.id.message_et);
        closeView = findViewById(R.id.close_view);
        switchIcon = (ImageView) findViewById(R.id.switch_iv);
        expressionLayout = (SendExpressionView) findViewById(R.id.expression_layout);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        countText = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        //获取数据
        type = getIntent().getIntExtra("type", 1);
        originalMessage = getIntent().getStringExtra("msg");
        //设置默认内容
        if (type == 1) {
            mHeadView.setTitle("被关注自动回复");
        } else {
            mHeadView.setTitle("收到礼物自动回复");
        }
        // The expression helper turns tags in the stored message into image spans inside
        // messageEdit. The spans keep the tag text underneath, so the length counted below
        // includes each tag's characters.
        if (!TextUtils.isEmpty(originalMessage)) {
            ExpressionUtil expressionUtil = new ExpressionUtil(context);
            expressionUtil.tagToExpression(context, messageEdit, originalMessage, 1);
        }
        // Shows how many of the 200 allowed characters remain. For example, a 150-character
        // message shows 50.
        countText.setText(String.valueOf(200 - messageEdit.getText().toString().length()));
        // This puts the cursor at the end of the text shown after tagToExpression.
        messageEdit.setSelection(messageEdit.getText().length());

        return true;
    }

    @Override
    protected void setListener() {
        // Tapping the area outside the editor closes the keyboard, the expression panel and the
        // bottom bar together.
        findViewById(R.id.no_focus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels(messageEdit);
            }
        });
        // Tapping the field means typing, so the toggle goes back to the expression icon and the
        // bottom bar is shown.
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchIcon.setImageResource(R.drawable.selector_chat_expression);
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remaining count goes negative once the text passes 200. For example, 205
                // characters shows -5 in red. Input is not cut off here, and saveReply enforces
                // the limit.
                countText.setText(String.valueOf(200 - s.length()));
                if (s.length() > 200) {
                    countText.setTextColor(Color.RED);
                } else {
                    countText.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Watches the root layout to learn when the soft keyboard opens or closes.
        SoftKeyboardWatcher listenerUtil = new SoftKeyboardWatcher(findViewById(R.id.parent_layout));
        listenerUtil.setOnKeyboardListener(new SoftKeyboardWatcher.OnKeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The keyboard and the expression panel are never shown together, so opening the
                // keyboard hides the panel and its close view.
                switchIcon.setImageResource(R.drawable.selector_chat_expression);
                closeView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                expressionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                // Switching to the expression panel hides the keyboard, so the bottom bar must
                // stay while the panel is visible. It is removed only when neither is showing.
                if (expressionLayout.getVisibility() == View.GONE) {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels(v);
            }
        });
        //设置最右侧按钮
        mHeadView.setNoPaddingRightButton("保存", UIUtil.dip2px(context, 15.0), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReply();
            }
        });

        //切换表情图标
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel. Opening it hides the keyboard and turns the icon into the
                // keyboard icon. Closing it forces the keyboard back onto the field.
                expressionLayout.setVisibility(expressionLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                if (expressionLayout.getVisibility() == View.VISIBLE) {
                    closeView.setVisibility(View.VISIBLE);
                    switchIcon.setImageResource(R.drawable.selector_chat_msg);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    switchIcon.setImageResource(R.drawable.selector_chat_expression);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(messageEdit, InputMethodManager.SHOW_FORCED);
                }
            }
        });
        expressionLayout.setExpressionClick(new SendExpressionView.ExpressionClick() {
            @Override
            public void onClick(int currPage, int pos) {
                ExpressionUtil expressionUtil = new ExpressionUtil(context);
                // On each page, the slot just before END_POSITION deletes an expression at the
                // cursor instead of inserting one.
                if (pos == ExpressionAdapter.END_POSITION - 1) {
                    expressionUtil.delExpression(messageEdit);
                } else {
                    try {
                        int start = messageEdit.getSelectionStart();
                        String content = messageEdit.getText().toString();
                        // Each page holds END_POSITION - 1 expressions, so the global index is
                        // page times that count plus the slot. With 20 per page, page 2 slot 3
                        // gives 43.
                        String tag = expressionUtil.getTagByPosition((ExpressionAdapter.END_POSITION - 1) * currPage + pos);
                        // When the cursor is at the end, a single image span carrying the tag text
                        // is appended.
                        if (start == content.length()) {
                            ImageSpan span = new ImageSpan(context, expressionUtil.getDrawableResourceID((ExpressionAdapter.END_POSITION - 1) * currPage + pos));
                            SpannableString spannableString = new SpannableString(tag);
                            spannableString.setSpan(span, 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageEdit.append(spannableString);
                        } else {
                            // 拼接字符串
                            expressionUtil.tagToExpression(context, messageEdit, content.substring(0, start) + tag + content.substring(start, content.length()));
                            // The rebuild resets the cursor, so it is moved to just after the
                            // inserted tag. For "abcd" with the cursor at 2 and a 4-character tag,
                            // it lands at 6.
                            messageEdit.setSelection(start + tag.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //表情面板点击完成隐藏面板
        TextView sendButton = (TextView) expressionLayout.findViewById(R.id.send_message_button);
        // Inside this screen the panel's send button only closes the panels, so its label is
        // changed to match.
        sendButton.setText("完成");
        expressionLayout.findViewById(R.id.send_message_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels(v);
            }
        });
        //拦截底部栏的点击
        findViewById(R.id.bottom_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    //保存回复
    private void saveReply() {
        // Both checks run before any request. A failed check shows a toast and leaves the screen
        // open.
        if (!DeviceUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, "网络错误，保存失败");
            return;
        }
        if (messageEdit.getText().toString().length() > 200) {
            ToastUtil.showToast(context, "超过字数限制");
            return;
        }

        // Captured once, so the value returned to the caller is exactly the value that was sent.
        final String text = messageEdit.getText().toString();
        new UpdateMemberConfigRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, Object data) {
                // The server's message is shown for both success and failure. On failure the
                // screen stays open for another try.
                ToastUtil.showToast(PrivateChatReplyAvtivity.this.context, message);
                if (isSuccess) {
                    Intent intent = new Intent();
                    // The text is the one sent with the request. On success
                    // the caller gets it back as "msg" with RESULT_OK.
                    intent.putExtra("msg", text);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }.update(type, text);
    }

    @Override
    public void onBackPressed() {
        // With the keyboard or panel open, the first back press only closes them. Later presses go
        // on to the unsaved-changes check.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            hidePanels(messageEdit);
        } else if (!messageEdit.getText().toString().equals(originalMessage)) {
            ConfirmDialog dialog = new ConfirmDialog(context, R.style.tips_dialog_trans) {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                    dismiss();
                }
            };
            dialog.show();
            dialog.setContent("放弃此次编辑？");
            dialog.setContentColor("#3387ff");
            dialog.setCancelText("取消");
            dialog.setConfirmText("退出");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * v only provides the window token for hiding the keyboard, so any attached view in this
     * window works.
     */
    private void hidePanels(View v) {
        closeView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        expressionLayout.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        // Hides the keyboard before finishing so it does not linger over the previous screen. The
        // slide animation is applied after super.finish, as the transition override requires.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
