/*
 * Declares the seventeen child views of a recording screen layout: frames and layouts, text views
 * for title and record time, several icons, two Lottie animation views and a preview view. The
 * class is abstract and has no inflate methods. A subclass maps the layout into slots and passes
 * the views to the constructor in a fixed order, which becomes the final fields. No data variables
 * are declared, so every field is a view reference.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.customui.preview.PreviewPictureView;

public abstract class RecordPageBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final FrameLayout topFrame;
    @NonNull
    public final FrameLayout titleFrame;
    @NonNull
    public final LinearLayout bigLayout;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final ImageView languageIcon;
    @NonNull
    public final LinearLayout waveLayout;
    @NonNull
    public final View dividerLine;
    @NonNull
    public final ImageView cidaijiIcon;
    /**
     * defaultLottie and recordingLottie are separate LottieAnimationView instances, each filled
     * from its own slot by the subclass.
     */
    @NonNull
    public final LottieAnimationView defaultLottie;
    @NonNull
    public final LottieAnimationView recordingLottie;
    @NonNull
    public final ConstraintLayout normalHeader;
    @NonNull
    public final PreviewPictureView previewView;
    @NonNull
    public final TextView recordTimeText;
    @NonNull
    public final FrameLayout topFrameLayout;
    /**
     * The subclass supplies these views by slot index, so a parameter's position, not its name,
     * decides which layout view it gets. Reordering parameters requires changing every subclass
     * call.
     */
    public RecordPageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout headerLayout
        , TextView titleText
        , ImageView backIcon
        , FrameLayout topFrame
        , FrameLayout titleFrame
        , LinearLayout bigLayout
        , ImageView moreIcon
        , ImageView languageIcon
        , LinearLayout waveLayout
        , View dividerLine
        , ImageView cidaijiIcon
        , LottieAnimationView defaultLottie
        , LottieAnimationView recordingLottie
        , ConstraintLayout normalHeader
        , PreviewPictureView previewView
        , TextView recordTimeText
        , FrameLayout topFrameLayout
    ) {
        // Runs first so ViewDataBinding is set up before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.backIcon = backIcon;
        this.topFrame = topFrame;
        this.titleFrame = titleFrame;
        this.bigLayout = bigLayout;
        this.moreIcon = moreIcon;
        this.languageIcon = languageIcon;
        this.waveLayout = waveLayout;
        this.dividerLine = dividerLine;
        this.cidaijiIcon = cidaijiIcon;
        this.defaultLottie = defaultLottie;
        this.recordingLottie = recordingLottie;
        this.normalHeader = normalHeader;
        this.previewView = previewView;
        this.recordTimeText = recordTimeText;
        this.topFrameLayout = topFrameLayout;
    }
}
