/*
 * Runs a provider's promptLogin on the event thread through invokeAndWait and passes the dialog
 * status back in a one-element array that the waiting caller reads afterwards.
 */
package com.belretra.parkettstudio.actions;

import org.jdesktop.swingx.JXLoginPane;

/**
 * Runnable that shows the login dialog of a credentials provider.
 */
final class LoginRunnable implements Runnable {
  private JXLoginPane.Status[] status;
  private String userMsg;
  private String passwordMsg;
  private LoginCredentialsProvider credentialsProvider;

  LoginRunnable(LoginCredentialsProvider credentialsProvider, JXLoginPane.Status[] status,
                String userMsg, String passwordMsg) {
    this.credentialsProvider = credentialsProvider;
    this.status = status;
    this.userMsg = userMsg;
    this.passwordMsg = passwordMsg;
  }

  @Override
  public void run() {
    // Writes element 0, so status needs at least one element.
    this.status[0] = credentialsProvider.promptLogin(userMsg, passwordMsg);
  }
}
