/*
 * Gives typed access to the account screen's views: title bar, scroll container, email text, two
 * plan blocks (basic and pro, each with name, minutes, total, progress bar and reset date) with
 * their upgrade texts, and a list of TJItemLayout menu rows. The generated MineBindingImpl looks
 * the views up by id and passes them to the constructor in the same order as its slot table.
 * Screens get an instance through inflate, which runs the library's inflation path for
 * R.layout.mine.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.TJItemLayout;
import com.ralvafen.common.view.bar.TitleBar;

/**
 * Binding of R.layout.mine; its fields are assigned once, in the constructor.
 */
public abstract class MineBinding extends ViewDataBinding {
    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView tvEmail;

    /**
     * Container of the basic plan's name, minutes, total, progress bar and reset date views that
     * follow it.
     */
    @NonNull
    public final RelativeLayout rlBasic;

    @NonNull
    public final TextView tvBasicName;

    @NonNull
    public final TextView tvBasicMinutes;

    @NonNull
    public final TextView tvBasicTotal;

    @NonNull
    public final ProgressBar progressBasic;

    @NonNull
    public final TextView tvBasicResetDate;

    /**
     * Sits after the basic block in the slot order, while upgrade belongs to the pro block.
     */
    @NonNull
    public final TextView upgradePro;

    /**
     * Container of the pro plan's views, which mirror the basic block field for field.
     */
    @NonNull
    public final RelativeLayout rlPro;

    @NonNull
    public final TextView tvProName;

    @NonNull
    public final TextView tvProMinutes;

    @NonNull
    public final TextView tvProTotal;

    @NonNull
    public final ProgressBar progressPro;

    @NonNull
    public final TextView tvProResetDate;

    @NonNull
    public final TextView upgrade;

    /**
     * The TJItemLayout fields that follow are the menu rows in the order the layout places them.
     */
    @NonNull
    public final TJItemLayout itLanguage;

    @NonNull
    public final TJItemLayout itSetting;

    @NonNull
    public final TJItemLayout itFeedback;

    @NonNull
    public final TJItemLayout itContactUs;

    @NonNull
    public final TJItemLayout itRate;

    @NonNull
    public final TJItemLayout itAbout;

    @NonNull
    public final TJItemLayout itTest;

    @NonNull
    public final TJItemLayout itLogout;

    /**
     * Each parameter lands in the field of the same name; a change in order here must be matched
     * by the slot casts in MineBindingImpl, or views end up in the wrong fields or the casts fail.
     */
    public MineBinding(Object _bindingComponent, View _root, int _localFieldCount, TitleBar titleBar,
            NestedScrollView scrollView, TextView tvEmail, RelativeLayout rlBasic,
            TextView tvBasicName, TextView tvBasicMinutes, TextView tvBasicTotal,
            ProgressBar progressBasic, TextView tvBasicResetDate, TextView upgradePro,
            RelativeLayout rlPro, TextView tvProName, TextView tvProMinutes, TextView tvProTotal,
            ProgressBar progressPro, TextView tvProResetDate, TextView upgrade,
            TJItemLayout itLanguage, TJItemLayout itSetting, TJItemLayout itFeedback,
            TJItemLayout itContactUs, TJItemLayout itRate, TJItemLayout itAbout, TJItemLayout itTest,
            TJItemLayout itLogout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.scrollView = scrollView;
        this.tvEmail = tvEmail;
        this.rlBasic = rlBasic;
        this.tvBasicName = tvBasicName;
        this.tvBasicMinutes = tvBasicMinutes;
        this.tvBasicTotal = tvBasicTotal;
        this.progressBasic = progressBasic;
        this.tvBasicResetDate = tvBasicResetDate;
        this.upgradePro = upgradePro;
        this.rlPro = rlPro;
        this.tvProName = tvProName;
        this.tvProMinutes = tvProMinutes;
        this.tvProTotal = tvProTotal;
        this.progressPro = progressPro;
        this.tvProResetDate = tvProResetDate;
        this.upgrade = upgrade;
        this.itLanguage = itLanguage;
        this.itSetting = itSetting;
        this.itFeedback = itFeedback;
        this.itContactUs = itContactUs;
        this.itRate = itRate;
        this.itAbout = itAbout;
        this.itTest = itTest;
        this.itLogout = itLogout;
    }

    /**
     * inflateInternal inflates R.layout.mine through DataBindingUtil with the default binding
     * component and returns the binding the library creates for that layout. When attachToRoot is
     * true, root must be non-null, as LayoutInflater requires a parent to attach to; with false,
     * root only supplies layout parameters.
     */
    @NonNull
    public static MineBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.mine, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
