package app.ui.motion;

/**
 * Hideable UI part whose getState() reports its collapse state as an int.
 */
public interface Collapsible {
  /** Set offset */
  void setOffset(float offset);

  /** Set collapse mode */
  void setMode(int mode);

  /** Get current collapse state */
  int getState();

  /** Hide UI */
  void hide();

  /** Show UI */
  void show();
}
