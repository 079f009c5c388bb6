/*
 * Shared command that reports it can neither execute nor undo; the private constructor keeps
 * INSTANCE the only instance.
 */
package esign;

public final class NonExecutableEdit extends Command {
  public static final NonExecutableEdit INSTANCE = new NonExecutableEdit();

  private NonExecutableEdit() {
  }

  @Override
  public final boolean canExecute() {
    return false;
  }

  @Override
  public final boolean canUndo() {
    return false;
  }
}
