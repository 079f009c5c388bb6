package com.belretra.parkettstudio.actions;

import org.jdesktop.swingx.JXLoginPane;

/**
 * Specialized login panel runnable.
 */
final class LoginRunnable implements Runnable {
  /**
   * One-element array shared with the caller, which reads it after invokeAndWait returns.
   */
  private JXLoginPane.Status[] status;
  private String userMsg;
  private String passwordMsg;
  private LoginCredentialsProvider panel;

  LoginRunnable(LoginCredentialsProvider panel, JXLoginPane.Status[] status,
                String userMsg, String passwordMsg) {
    this.panel = panel;
    this.status = status;
    this.userMsg = userMsg;
    this.passwordMsg = passwordMsg;
  }

  @Override
  public void run() {
    // Runs on the event dispatch thread, so promptLogin builds and shows the dialog directly.
    this.status[0] = panel.promptLogin(userMsg, passwordMsg);
  }
}
