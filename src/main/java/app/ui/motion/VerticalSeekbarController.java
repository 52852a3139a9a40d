/*
 * Shows or hides the seekbar found by id dcs_seekbar by passing one of two sets of three
 * DeeptingVerticalSeekbar constants to its animateTo, and records 1000 in state after show and
 * 1001 after hide.
 */
package app.ui.motion;

import android.view.View;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.verticalseekbar.DeeptingVerticalSeekbar;

public class VerticalSeekbarController implements Collapsible {

  public final DeeptingVerticalSeekbar seekbar;
  
  public int state = 1000;
  public boolean enabled = true;

  public static VerticalSeekbarController create(View view) {
    return new VerticalSeekbarController(view);
  }

  public VerticalSeekbarController(View view) {
    seekbar = view.findViewById(R.id.dcs_seekbar);
  }

  @Override
  public void setOffset(float offset) {
    
  }

  @Override
  public void setMode(int mode) {
    
  }
  
  @Override
  public int getState() {
    return state;
  }

  @Override
  public void hide() {
    // A missing seekbar or enabled set to false makes hide a no-op that leaves state unchanged;
    // show checks the same.
    if (seekbar == null || !enabled){
      return;
    }
    seekbar.animateTo(DeeptingVerticalSeekbar.HIDDEN_PRIMARY, DeeptingVerticalSeekbar.HIDDEN_SECONDARY, DeeptingVerticalSeekbar.HIDDEN_TERTIARY);
    state = 1001;
  }

  @Override
  public void show() {
    if (seekbar == null || !enabled) {
      return;
    }
    seekbar.animateTo(DeeptingVerticalSeekbar.SHOWN_PRIMARY,DeeptingVerticalSeekbar.SHOWN_SECONDARY,DeeptingVerticalSeekbar.SHOWN_TERTIARY);
    state = 1000;
  }
}
