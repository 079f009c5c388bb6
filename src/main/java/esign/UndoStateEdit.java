/*
 * StateEdit with an empty presentation name, whose size counts the entries of the recorded
 * post-edit state.
 */
package esign;

import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

public final class UndoStateEdit extends StateEdit {
  public UndoStateEdit( StateEditable editable) {
    super( editable, "");
  }

  public final int size() {
    return postState.size();
  }
}
