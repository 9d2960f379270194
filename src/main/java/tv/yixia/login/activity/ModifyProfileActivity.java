/*
 * Lets a user fill in or edit a profile: avatar, nickname, sex, birthday, a constellation derived
 * from the birthday, and a signature. Intent extras choose the mode, and a nonzero mode also
 * fetches a profile through one of three loaders picked by the "type" extra. Every data source
 * goes through fillProfile, which writes the views and the member field. Each profile TextView
 * uses its selected state as a "holds a real value" flag that the editors set and saveProfile
 * checks. Saving validates the fields, submits them through AccountManager and, on success, copies
 * them into the shared MemberBean and finishes.
 */
package tv.yixia.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soundcloud.android.crop.Crop;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.network.NetworkRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud;
import com.yixia.zprogresshud.ProgressHud2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.DateUtil;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.play.service.ImServiceManager;
import tv.yixia.login.R;
import tv.yixia.login.network.UploadImageTask;
import tv.yixia.share.login.profile.Type0ProfileLoader;
import tv.yixia.share.login.profile.Type1ProfileLoader;
import tv.yixia.share.login.profile.Type2ProfileLoader;

public class ModifyProfileActivity extends AppBaseActivity {
    /**
     * Bean last passed to fillProfile. saveProfile does nothing while it is null, and a successful
     * avatar upload stores its URL here as the icon.
     */
    private MemberBean member;
    private SimpleDraweeView headerImage;
    private TextView nicknameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView constellationView;
    private TextView signatureView;
    /**
     * Cache path built in initData; read only by the request-code 100 branch of onActivityResult.
     */
    private String imagePath;

    /**
     * Birth date with the month in the range 1-12. fillProfile and the date picker set it, and
     * submitProfile converts it to a timestamp.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    private ProgressHud2 submitDialog;
    private ProgressHud2 pendingDialog;
    private ProgressHud2 fetchDialog;
    private ProgressHud uploadDialog;
    /**
     * Value of the "m" extra. 0 shows a back button, any other value fetches a profile first, and
     * 3 also opens a deep link after a successful save.
     */
    private int mode = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_profile;
    }

    @Override
    protected String setTitle() {
        return "完善资料";
    }

    @Override
    protected void findView() {
        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        sexView = (TextView) findViewById(R.id.sex_tv);
        birthdayView = (TextView) findViewById(R.id.birthday_tv);
        constellationView = (TextView) findViewById(R.id.constellation_tv);
        signatureView = (TextView) findViewById(R.id.signature_tv);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        mode = getIntent().getIntExtra("m", 0);
        // In mode 0 only the back button is added. Other modes run the loader for "type" 0, 1 or
        // 2; any other type value loads nothing.
        if (mode == 0) {
            mHeadView.setLeftButton(R.drawable.btn_back);
        } else {
            //这里根据不同的参数，进入不同的获取资料的接口，然后填充资料
            switch (getIntent().getIntExtra("type", -1)) {
                case 0:
                    loadProfileType0();
                    break;
                case 1:
                    loadProfileType1();
                    break;
                case 2:
                    loadProfileType2();
                    break;
            }
        }

        // The right-hand save button is the only path into saveProfile.
        mHeadView.setRightButton("保存", DensityUtil.dip2px(context, 70), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        // Timestamped name under the external cache's "upload" folder, so repeated sessions do not
        // reuse one file name.
        imagePath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";

        // Fills the views from the shared singleton right away. A loader result later goes through
        // fillProfile again and overwrites only the fields it has.
        fillProfile(MemberBean.getInstance());

        // Posting the picker 100 ms later through a Handler lets initData return and the screen
        // appear before the picker opens.
        if (getIntent().getBooleanExtra("isShowActionSheet", false)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pickAvatar();
                }
            }.sendEmptyMessageDelayed(0, 100);
        }
        return true;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        // The constellation row has no action because its value always comes from the birthday.
        int id = view.getId();
        if (id == R.id.modify_avatar_layout) {
            pickAvatar();
        } else if (id == R.id.nickname_layout) {
            editNickname();
        } else if (id == R.id.sex_layout) {
            showSexDialog();
        } else if (id == R.id.birthday_layout) {
            showBirthdayPicker();
        } else if (id == R.id.constellation_layout) {

        } else if (id == R.id.signature_layout) {
            editSignature();
        }
    }

    private void pickAvatar() {
        openImagePicker();
    }

    private void openImagePicker() {
        // On API 23 and later, a missing camera or storage permission requests both under code 7
        // and stops here. onRequestPermissionsResult calls back in once both are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 7);
                return;
            }
        }
        // Single-image JPEG/PNG picker with camera capture enabled. Its result comes back under
        // request code 8 and is cropped before upload.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, "com.yixia.zhansha.fileprovider"))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .forResult(8);
    }

    private void editNickname() {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("title", "昵称");
        intent.putExtra("maxLength", 18);
        intent.putExtra("hint", "请输入昵称");
        // The current text is passed only when the view is selected, so a placeholder is never
        // offered for editing. The result returns under code 4.
        intent.putExtra("value", nicknameView.isSelected() ? nicknameView.getText().toString() : "");
        startActivityForResult(intent, 4);
    }

    private void showSexDialog() {
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        builder.setItems("男", "女");
        builder.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int which) {
                dialog.dismiss();
                // Item 0 is male and any other item is female. Marking the view selected satisfies
                // the sex check in saveProfile.
                if (which == 0) {
                    sexView.setText("男");
                } else {
                    sexView.setText("女");
                }
                sexView.setSelected(true);
            }
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showBirthdayPicker() {
        // The calendar supplies today's date as the picker's start and the current year for the
        // check in the listener.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Only the year is compared with the current year, so any date within the current
                // year is accepted.
                if (year > calendar.get(Calendar.YEAR)) {
                    ToastUtil.show(ModifyProfileActivity.this.context, "不能选取大于本年的年份~");
                } else {
                    birthYear = year;
                    // DatePicker months are zero-based. The stored month and the constellation
                    // lookup use 1-12; for example, picking index 4 stores 5.
                    birthMonth = month + 1;
                    birthDay = dayOfMonth;
                    birthdayView.setText(String.format(Locale.CHINA, "%d-%d-%d", year, month + 1, dayOfMonth));
                    birthdayView.setSelected(true);
                    updateConstellation(month + 1, dayOfMonth);
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Indexed 0-12. Index i is the sign a date in month i takes when it falls before that month's
     * cutoff, and index 12 covers late December.
     */
    private static final String[] constellationNames = new String[]{"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};    //数组大小为13，因为12月22日-12月31日也属于摩羯座
    /**
     * constellationDays[m-1] is the first day of month m that already belongs to the next sign.
     * For example, January's entry is 20, so January 20 onward moves to index 1.
     */
    private static final int[] constellationDays = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private void updateConstellation(int month, int day) {
        String constell = getConstellationName(month, day);
        constellationView.setText(constell);
        constellationView.setSelected(true);
    }

    private void editSignature() {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("title", "修改简介");
        intent.putExtra("maxLength", 30);
        intent.putExtra("hint", "请输入简介");
        // Works like editNickname, with a 30-character limit and request code 5.
        intent.putExtra("value", signatureView.isSelected() ? signatureView.getText().toString() : "");
        startActivityForResult(intent, 5);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            // Any result other than exactly two entries, such as an empty array, shows the
            // permission toast instead of opening the picker.
            if (grantResults.length != 2) {
                ToastUtil.show(context, "上传头像需要读取您的相册和摄像头的权限");
            } else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    ToastUtil.show(context, "上传头像需要读取您的相册和摄像头的权限");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 uploads the file at imagePath; no call in this class starts an activity with
        // that code.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                //上传头像
                uploadAvatar(imagePath);
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 4 is the nickname editor and code 5 the signature editor. Each stores the
                // returned "value" and marks its view selected.
                nicknameView.setText(data.getStringExtra("value"));
                nicknameView.setSelected(true);
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                signatureView.setText(data.getStringExtra("value"));
                signatureView.setSelected(true);
            }
        } else {
            // Takes the first chosen image and starts a square crop into a fixed file in the
            // internal cache. The crop result then arrives under Crop.REQUEST_CROP.
            if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
                List<android.net.Uri> result = Matisse.obtainResult(data);
                if (result != null && result.size() > 0) {
                    Crop.of(result.get(0), android.net.Uri.fromFile(new File(getCacheDir(), "haha.jpg"))).asSquare().start(this);
                }
            }

            if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
                android.net.Uri uri = Crop.getOutput(data);
                // Uploads the cropped file itself, so the avatar sent is always the square crop.
                uploadAvatar(uri.getPath());
            }
        }
    }

    /**
     * Each field is written only when the input has a value. A later call with a sparser bean
     * keeps the earlier text and selected state for the fields it lacks.
     */
    private void fillProfile(MemberBean input) {
        if (input != null) {
            member = input;
            if (!TextUtils.isEmpty(input.getAvatar())) {
                headerImage.setImageURI(Uri.parse(input.getAvatar()));
            }

            if (!TextUtils.isEmpty(input.getNickname())) {
                nicknameView.setText(input.getNickname());
                nicknameView.setSelected(true);
            }

            // Sex 0 shows the unknown label but leaves the view unselected, so saveProfile blocks
            // until the user picks a sex. 1 maps to male and any other value to female.
            if (input.getSex() == 0) {
                sexView.setText("未知");
            } else {
                sexView.setText(input.getSex() == 1 ? "男" : "女");
                sexView.setSelected(true);
            }

            // The birthday is stored in seconds and is multiplied by 1000 for the millisecond
            // APIs. The birth fields are refilled so that submitProfile sends this date back when
            // it is left unchanged.
            if (input.getBirthday() > 0) {
                birthdayView.setText(DateUtil.formatDate(input.getBirthday()*1000));
                birthdayView.setSelected(true);
                //通过生日计算星座
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(input.getBirthday()*1000);
                updateConstellation(cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));

                Date date = new Date(input.getBirthday()*1000);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                birthYear = calendar.get(Calendar.YEAR);
                birthMonth = calendar.get(Calendar.MONTH) + 1;
                birthDay = calendar.get(Calendar.DATE);
            }

            if (!TextUtils.isEmpty(input.getDesc())) {
                signatureView.setText(input.getDesc());
                signatureView.setSelected(true);
            }
        }
    }

    private void dismissUploadDialog() {
        dismissDialog(uploadDialog);
    }

    private void showUploadDialog() {
        // The upload dialog is created once and reused, and show() is skipped while it is already
        // visible.
        if (uploadDialog == null) {
            uploadDialog = new ProgressHud(context);
            uploadDialog.setMessage("正在上传");
        }
        if (!uploadDialog.isShowing()) {
            uploadDialog.show();
        }
    }

    private void uploadAvatar(String path) {
        showUploadDialog();
        new UploadImageTask() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(boolean isSuccess, String msg, Object result) {
                // The upload task's result object is cast to String and used as the new avatar
                // URL.
                onUploadResult(isSuccess, msg, (String) result);
            }

            public void onUploadResult(boolean isSuccess, String msg, String url) {
                dismissUploadDialog();
                if (isSuccess) {
                    // Storing the URL as the icon makes it win over the avatar in saveProfile's
                    // check and in the payload that submitProfile sends.
                    member.setIcon(url);
                    headerImage.setImageURI(Uri.parse(url));
                } else {
                    ToastUtil.show(ModifyProfileActivity.this.context, msg);
                }
            }
        }.upload(path);
    }

    private void saveProfile() {
        // The checks run in order: member present, nickname non-blank, an avatar or icon present,
        // then nickname, sex and birthday marked selected. The first failure shows a toast and
        // stops.
        if (member == null) {
            return;
        }

        String nickname = nicknameView.getText().toString();
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
            ToastUtil.show(context, "昵称不能为空");
            return;
        } else {
            nickname = nickname.trim();
        }

        if (TextUtils.isEmpty(member.getAvatar()) && TextUtils.isEmpty(member.getIcon())) {
            ToastUtil.show(context, "请上传头像");
            return;
        }

        if (!nicknameView.isSelected()) {
            ToastUtil.show(context, "昵称不能为空");
            return;
        }

        if (!sexView.isSelected()) {
            ToastUtil.show(context, "性别不能为空");
            return;
        }

        if (!birthdayView.isSelected()) {
            ToastUtil.show(context, "生日不能为空");
            return;
        }
        int sex = 0;
        if ("男".equals(sexView.getText().toString())) {
            sex = 1;
        }
        long birthday = 0;

        birthday = Long.valueOf(DateUtil.parseDate(birthdayView.getText().toString()) / 1000);

        String desc = "";
        // An unselected signature is sent as an empty string rather than its placeholder text.
        if (signatureView.isSelected()) {
            desc = signatureView.getText().toString();
        }

        // Only the trimmed nickname, the constellation text and the signature are passed. Sex,
        // avatar and birthday are read again inside submitProfile.
        submitProfile(nickname, constellationView.getText().toString(), desc);

    }

    /**
     * Uses the table pair above. For January 25, 25 ≥ 20 gives index 1. For January 10, the index
     * is 0. For December 25, 25 ≥ 22 gives index 12, the second Capricorn entry.
     */
    public String getConstellationName(int atMonth, int atDay){
        int index = 0;
        if (atDay >= constellationDays[atMonth-1]) {
            index = atMonth;
        } else {
            index = atMonth - 1;
        }

        return constellationNames[index];
    }

    private void dismissSubmitDialog() {
        dismissDialog(submitDialog);
    }

    private synchronized void showSubmitDialog() {
        // Stores the returned instance so that later calls and dismissSubmitDialog act on the same
        // dialog.
        submitDialog = showOrCreateDialog(submitDialog, "加载中...");
    }

    private void dismissPendingDialog() {
        dismissDialog(pendingDialog);
    }

    private void dismissFetchDialog() {
        dismissDialog(fetchDialog);
    }

    @Override
    protected void onDestroy() {
        dismissFetchDialog();
        dismissPendingDialog();
        dismissSubmitDialog();
        dismissUploadDialog();
        super.onDestroy();
    }

    /**
     * Null-safe, so it can be called on dialogs that were never created.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Creates the dialog only when it is null and sets the message only at creation. Callers must
     * keep the returned instance.
     */
    private ProgressHud2 showOrCreateDialog(ProgressHud2 dialog, String msg) {
        if (dialog == null) {
            dialog = new ProgressHud2(context);
            if (!TextUtils.isEmpty(msg)) {
                dialog.setMessage(msg);
            }
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        return dialog;
    }

    private synchronized void showFetchDialog() {
        fetchDialog = showOrCreateDialog(fetchDialog, "获取中...");
    }

    /**
     * The token and openid extras are passed straight to whichever profile loader is chosen.
     */
    private String getToken() {
        return getIntent().getStringExtra("token");
    }

    private String getOpenid() {
        return getIntent().getStringExtra("openid");
    }

    /**
     * The three loaders share one pattern: show the fetch dialog, then on callback dismiss it and
     * either fill the profile or toast a failure when the bean is null.
     */
    private void loadProfileType0() {
        showFetchDialog();
        new Type0ProfileLoader() {
            @Override
            public void onLoaded(MemberBean input) {
                dismissFetchDialog();
                if (input != null) {
                    fillProfile(input);
                } else {
                    ToastUtil.show(ModifyProfileActivity.this.context, "获取信息失败，请稍后再试");
                }
            }
        }.load(getToken(), getOpenid());
    }

    private void loadProfileType2() {
        showFetchDialog();
        new Type2ProfileLoader() {
            @Override
            public void onLoaded(MemberBean input) {
                dismissFetchDialog();
                if (input != null) {
                    fillProfile(input);
                } else {
                    ToastUtil.show(ModifyProfileActivity.this.context, "获取信息失败，请稍后再试");
                }
            }
        }.load(getToken(), getOpenid());
    }

    private void loadProfileType1() {
        showFetchDialog();
        new Type1ProfileLoader() {
            @Override
            public void onLoaded(MemberBean input) {
                dismissFetchDialog();
                if (input != null) {
                    fillProfile(input);
                } else {
                    ToastUtil.show(ModifyProfileActivity.this.context, "获取信息失败，请稍后再试");
                }
            }
        }.load(getToken(), getOpenid());
    }

    private void submitProfile(String nickname, final String constellation, String desc) {
        showSubmitDialog();
        // GregorianCalendar takes a zero-based month in the default time zone. For example,
        // 1990/5/12 becomes month index 4, and the result is sent as epoch seconds.
        Date date = new GregorianCalendar(birthYear, birthMonth - 1, birthDay).getTime();
        final YXAccountInfoBean accountInfoBean = new YXAccountInfoBean(nickname,
                sexView.getText().toString().equals("男") ? 1 : 2,
                TextUtils.isEmpty(member.getIcon()) ? member.getAvatar() : member.getIcon(),
                date.getTime() / 1000, constellation, desc);
        AccountManager.getInstance().updateAccountInfo(accountInfoBean, new NetworkRequest.ResponseCallback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean response) {
                ToastUtil.show(ModifyProfileActivity.this, "修改成功");
                // In mode 3, a successful save also opens the app's recommendation deep link.
                if(mode == 3){
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("scheme_recommer://com.yixia.live"));
                    startActivity(intent);
                }
                ImServiceManager.getInstance().onProfileUpdated();
                // The result is set before finish() so the caller receives RESULT_OK with the
                // original intent.
                setResult(Activity.RESULT_OK, getIntent());
                // The locally saved birthday is the same value that was submitted, taken from the
                // request bean.
                saveMemberLocally(nickname, sexView.getText().toString().equals("男") ? 1 : 2,
                        TextUtils.isEmpty(member.getIcon()) ? member.getAvatar() : member.getIcon(),
                        accountInfoBean.getBirthday(), constellation, desc);
                ModifyProfileActivity.this.finish();
                // The extra defaults to true, so the change broadcast is posted unless a caller
                // turns it off.
                if (getIntent().getBooleanExtra("isUpdateNotifyALL",true)) {
                    EventBus.getDefault().post("notice_member_modify");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(ModifyProfileActivity.this.context, errorMsg);
            }

            @Override
            public void onComplete() {
                if (submitDialog != null) {
                    submitDialog.dismiss();
                }
            }
        });
    }

    /**
     * Writes the saved fields into the shared MemberBean, the same instance that initData reads
     * through fillProfile, so later screens see the new profile.
     */
    private void saveMemberLocally(String nickname, int sex, String icon, long birthday, String constellation, String desc){
        MemberBean.getInstance().setNickname(nickname);
        tv.garvoza.base.bean.MemberBean.getInstance().setSex(sex);
        tv.garvoza.base.bean.MemberBean.getInstance().setAvatar(icon);
        tv.garvoza.base.bean.MemberBean.getInstance().setBirthday(birthday);
        tv.garvoza.base.bean.MemberBean.getInstance().setConstellation(constellation);
        tv.garvoza.base.bean.MemberBean.getInstance().setDesc(desc);
    }
}
