/*
 * Tells the user a confirmation email went out, putting the address from the starting intent into
 * the title. Clicks on the icon and description views reach onClick, which finishes on the back id
 * and offers a chooser of installed mail apps on the open-email id.
 */
package com.ralvafen.android.app.login.register;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import app.databinding.ActivityRegisterCheckEmailBinding;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CheckEmailActivity extends BaseMvpActivity implements View.OnClickListener {

    public ActivityRegisterCheckEmailBinding binding;
    public String email;

    /**
     * Read from the "email_info" extra; stays null when the extra is absent.
     */
    public final void readEmailFromIntent() {
        Intent intent = getIntent();
        email = intent.getStringExtra("email_info");
    }

    public final void showEmailHint() {
        // The title is filled only when an address arrived; otherwise the layout's own title
        // stays.
        if (email != null) {
            binding.tvTitle.setText(String.format(getString(R.string.we_sent_an_email_to_your_email_account), email));
        }
        binding.ivIcon.setOnClickListener(this);
        binding.tvDesc.setOnClickListener(this);
    }

    public final void openEmailClient() {
        // 列出能处理mailto的邮件应用，按包名去重后用选择器打开
        Uri emailUri = Uri.parse("mailto:");
        // Querying ACTION_SENDTO with a bare mailto URI finds mail-capable activities, but what
        // gets offered is each app's launch intent, so the app opens normally rather than to a
        // compose screen.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SENDTO, emailUri), 0);
        List<String> filterEmailPackageName = new ArrayList<>();
        List<Intent> targetedShareIntents = new ArrayList<>();
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // An app with several mailto activities is listed once.
            if (!filterEmailPackageName.contains(packageName)) {
                filterEmailPackageName.add(packageName);
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                targetedShareIntents.add(intent);
            }
        }
        if (!targetedShareIntents.isEmpty()) {
            // The first intent becomes the chooser's target and the rest go in
            // EXTRA_ALTERNATE_INTENTS, so three mail apps give one target plus two alternates.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), ResourceUtil.getString(R.string.txt_choose_email));//第二个参数为 打开图标时弹出窗口的title
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_ALTERNATE_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                startActivity(chooserIntent);
            } else {
                DebugLog.d("oversea", "没有找到可用的邮件客户端");
            }
        } else {
            DebugLog.d("oversea", "没有找到可用的邮件客户端");
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
            break;
            case R.id.txt_openEmail:
                openEmailClient();
            break;
            default:
            break;
        }
    }

    // ==========================View 操作方法==========================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate keeps this order: the binding must be set and the email read before
        // showEmailHint fills the title.
        binding = ActivityRegisterCheckEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActivityManagers.addActivity(mWeakReference);
        readEmailFromIntent();
        showEmailHint();
    }
}
