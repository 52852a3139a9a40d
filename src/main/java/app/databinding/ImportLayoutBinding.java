/*
 * Holds final references to the 25 views of the import layout, each assigned once in the
 * constructor. The class has no inflate method of its own; ImportLayoutBindingImpl finds the views
 * in an inflated tree and hands them to this constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.customui.CirclePercentView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class ImportLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clImport;

  @NonNull
  public final ConstraintLayout clNext1;

  @NonNull
  public final ConstraintLayout clNext2;

  @NonNull
  public final ConstraintLayout clNext3;

  @NonNull
  public final ConstraintLayout clNext4;

  @NonNull
  public final FrameLayout flProcess;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final ImageView ivImportFile;

  @NonNull
  public final ImageView ivOpenCaption;

  @NonNull
  public final ImageView ivStartRecord;

  @NonNull
  public final ImageView ivUserCenter;

  @NonNull
  public final CirclePercentView progress;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvNext1;

  @NonNull
  public final TextView tvNext2;

  @NonNull
  public final TextView tvNext3;

  @NonNull
  public final TextView tvNext4;

  @NonNull
  public final TextView tvProcess;

  /**
   * Parameters follow the fields in alphabetical order, clImport through tvProcess, and
   * ImportLayoutBindingImpl passes array entries in that same order. Changing the order here
   * without matching it there hands views to the wrong fields, or fails a cast when the types
   * differ.
   */
  public ImportLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clImport, ConstraintLayout clNext1, ConstraintLayout clNext2,
      ConstraintLayout clNext3, ConstraintLayout clNext4, FrameLayout flProcess,
      ConstraintLayout header, ImageView iconFour, ImageView iconOne, ImageView iconThree,
      ImageView iconTwo, ImageView ivImportFile, ImageView ivOpenCaption, ImageView ivStartRecord,
      ImageView ivUserCenter, CirclePercentView progress, SmartRefreshLayout refreshLayout,
      ConstraintLayout rootLayout, RecyclerView rvList, TextView tvCancel, TextView tvNext1,
      TextView tvNext2, TextView tvNext3, TextView tvNext4, TextView tvProcess) {
    // _localFieldCount is the number of observed fields; ImportLayoutBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clImport = clImport;
    this.clNext1 = clNext1;
    this.clNext2 = clNext2;
    this.clNext3 = clNext3;
    this.clNext4 = clNext4;
    this.flProcess = flProcess;
    this.header = header;
    this.iconFour = iconFour;
    this.iconOne = iconOne;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.ivImportFile = ivImportFile;
    this.ivOpenCaption = ivOpenCaption;
    this.ivStartRecord = ivStartRecord;
    this.ivUserCenter = ivUserCenter;
    this.progress = progress;
    this.refreshLayout = refreshLayout;
    this.rootLayout = rootLayout;
    this.rvList = rvList;
    this.tvCancel = tvCancel;
    this.tvNext1 = tvNext1;
    this.tvNext2 = tvNext2;
    this.tvNext3 = tvNext3;
    this.tvNext4 = tvNext4;
    this.tvProcess = tvProcess;
  }
}
