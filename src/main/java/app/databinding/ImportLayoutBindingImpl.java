/*
 * Binds the import layout by locating its views once and exposing them through
 * ImportLayoutBinding's fields. sViewsWithIds gives each view id a slot from 1 to 24. mapBindings
 * fills a 25-entry array with the matching views plus the root view in slot 0, and the second
 * constructor casts each slot into its field. The layout has no variables or observed fields, so
 * the dirty flags only record whether the pending pass has run: markDirty sets them and requests a
 * rebind, and executeBindings clears them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImportLayoutBindingImpl extends ImportLayoutBinding {

  /**
   * No included layouts, so mapBindings has nothing to bind inside includes.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view id to array slot; each slot must match the index the second constructor reads for
   * that field, for example R.id.tv_cancel goes to slot 12, which becomes tvCancel.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.ralvafen.android.R.id.header, 1);
    sViewsWithIds.put(com.ralvafen.android.R.id.iv_user_center, 2);
    sViewsWithIds.put(com.ralvafen.android.R.id.iv_open_caption, 3);
    sViewsWithIds.put(com.ralvafen.android.R.id.iv_import_file, 4);
    sViewsWithIds.put(com.ralvafen.android.R.id.refreshLayout, 5);
    sViewsWithIds.put(com.ralvafen.android.R.id.rv_list, 6);
    sViewsWithIds.put(com.ralvafen.android.R.id.iv_start_record, 7);
    sViewsWithIds.put(com.ralvafen.android.R.id.cl_import, 8);
    sViewsWithIds.put(com.ralvafen.android.R.id.fl_process, 9);
    sViewsWithIds.put(com.ralvafen.android.R.id.progress, 10);
    sViewsWithIds.put(com.ralvafen.android.R.id.tv_process, 11);
    sViewsWithIds.put(com.ralvafen.android.R.id.tv_cancel, 12);
    sViewsWithIds.put(com.ralvafen.android.R.id.cl_next1, 13);
    sViewsWithIds.put(com.ralvafen.android.R.id.icon_one, 14);
    sViewsWithIds.put(com.ralvafen.android.R.id.tv_next1, 15);
    sViewsWithIds.put(com.ralvafen.android.R.id.cl_next2, 16);
    sViewsWithIds.put(com.ralvafen.android.R.id.icon_two, 17);
    sViewsWithIds.put(com.ralvafen.android.R.id.tv_next2, 18);
    sViewsWithIds.put(com.ralvafen.android.R.id.cl_next3, 19);
    sViewsWithIds.put(com.ralvafen.android.R.id.icon_three, 20);
    sViewsWithIds.put(com.ralvafen.android.R.id.tv_next3, 21);
    sViewsWithIds.put(com.ralvafen.android.R.id.cl_next4, 22);
    sViewsWithIds.put(com.ralvafen.android.R.id.icon_four, 23);
    sViewsWithIds.put(com.ralvafen.android.R.id.tv_next4, 24);
  }

  /**
   * Starts with all 64 bits set; the constructor's markDirty narrows it to 1, and executeBindings
   * clears it to 0.
   */
  public long mDirtyFlags = -1L;

  public ImportLayoutBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // 25 is the array size: slots 1 through 24 from sViewsWithIds plus slot 0, so adding a view id
    // needs a larger count.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }

  public ImportLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the observed-field count, matching an onFieldChange that tracks no field.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
        , (android.widget.FrameLayout) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.ImageView) bindings[23]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (com.ralvafen.android.customui.CirclePercentView) bindings[10]
        , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[11]
        );
    // Clears rootLayout's marker tag after mapping, then setRootTag tags root with this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidate flag to trigger change listeners if needed
    markDirty();
  }

  public void markDirty() {
    // Writes to mDirtyFlags are synchronized on this, the same lock used by hasPendingBindings and
    // executeBindings.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings rather than running it immediately.
    requestRebind();
  }

  /**
   * True while any dirty bit remains; executeBindings() is the only place that clears them.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Check if mDirtyFlags != 0.
      return mDirtyFlags != 0L;
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // No observed fields exist, so a change never triggers a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // Set NoChange
    synchronized(this) {
      // Nothing is bound to views, so clearing the flags is the whole pass; hasPendingBindings
      // then returns false.
      mDirtyFlags = 0L;
    }
  }
}
