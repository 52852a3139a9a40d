/*
 * Holds typed references to the activity_feedback layout's views: a constraint root, two custom
 * edit texts, a back image, a linear container, a scroll view and two text views. The static
 * inflate passes the default component on to inflateWithComponent. That method inflates
 * R.layout.activity_feedback without attaching it and returns the binding typed as this class. The
 * resource reference, not the class name, decides which layout is used.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.customedittext.CustomEditText;

public abstract class FeedbackBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final CustomEditText etContent;

  @NonNull
  public final CustomEditText etEmail;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView txtSendFeedback;

  /**
   * etContent and etEmail are both CustomEditText, and tvCount and txtSendFeedback are both
   * TextView. Their positions in this list, not their types, decide which field each view ends up
   * in.
   */
  public FeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, CustomEditText etContent, CustomEditText etEmail,
      ImageView ivBack, LinearLayout attachmentLayout, ScrollView scrollView,
      TextView tvCount, TextView txtSendFeedback) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.etContent = etContent;
    this.etEmail = etEmail;
    this.ivBack = ivBack;
    this.attachmentLayout = attachmentLayout;
    this.scrollView = scrollView;
    this.tvCount = tvCount;
    this.txtSendFeedback = txtSendFeedback;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeedbackBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      Object component) {
    // Passing null as the parent means no parent layout params are applied to the root, and with
    // false the root stays detached until the caller adds it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_feedback, null, false, component);
  }
}
