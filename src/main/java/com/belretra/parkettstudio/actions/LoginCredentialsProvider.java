package com.belretra.parkettstudio.actions;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.swing.UIManager;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.NTLMScheme;
import org.apache.commons.httpclient.auth.RFC2617Scheme;
import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.auth.LoginService;

/**
 * The credentials provider used to prompt for username and password.
 */
public final class LoginCredentialsProvider extends LoginService
  implements CredentialsProvider {

  /**
   * The parent of the dialog that is to be shown.
   */
  private Window owner;

  /**
   * The name entered in the dialog.
   */
  private String name;

  /**
   * The password entered in the dialog.
   */
  private char[] password;

  /**
   * Set the parent of the login dialog.
   * @param owner the owner to set
   */
  public void setOwner(Window owner) {
    // Only Dialog and Frame owners are used by promptLogin; the owner must be set before the first
    // prompt.
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see org.jdesktop.swingx.auth.LoginService
   *      #authenticate(java.lang.String, char[], java.lang.String)
   */
  public boolean authenticate(String name, char[] password, String server) {
    // The entered values are kept for getCredentials to read after the dialog closes. Returning
    // true means every submit counts as a successful login.
    this.name     = name;
    this.password = password;
    return true;
  }

  /**
   * Shows the login dialog and returns its status.
   * @param userMsg the title of the dialog, or null
   * @param passwordMsg the message of the panel, or null
   */
  public JXLoginPane.Status promptLogin(String userMsg, String passwordMsg) {
    // The dialog must be built and shown on the event dispatch thread, so other threads hand the
    // work to it.
    if (!EventQueue.isDispatchThread()) {

      /**
       * Have to synchronize on the dispatch thread.
       */
      JXLoginPane.Status[] status = new JXLoginPane.Status[1];
      try {
        // Blocks until the dialog has closed and LoginRunnable has stored its status.
        EventQueue.invokeAndWait(
          new LoginRunnable(this, status, userMsg, passwordMsg));
      }
      catch (Exception e) {
        UpdateAction.log.log(Level.SEVERE, "", e);
      }
      // If invokeAndWait failed this is still null, and getCredentials then returns null.
      return status[0];
    }

    // Put customized string into the UI table:
    // use this same prefixing principle for I18Ning other
    // JXLoginPane fields
    UIManager.put(
      "JXLoginPane.loginString",
      UpdateAction.getString("OK"));
    // The strings are put before the panel is created so the new panel picks them up.
    UIManager.put(
      "JXLoginPane.cancelString",
      UpdateAction.getString("CANCEL"));
    UIManager.put(
      "JXLoginPane.nameString",
      UpdateAction.getString("Update.login.username"));
    UIManager.put(
      "JXLoginPane.passwordString",
      UpdateAction.getString("Update.login.password"));
    UIManager.put(
      "JXLoginPane.rememberPasswordString",
      UpdateAction.getString("Update.login.storePassword"));

    // Make banner message empty.
    JXLoginPane panel = new JXLoginPane(this);
    panel.setBannerText("");

    JXLoginPane.JXLoginDialog dialog = null;
    if (owner instanceof Dialog) {
      dialog = new JXLoginPane.JXLoginDialog((Dialog) owner, panel);
    }
    else if (owner instanceof Frame) {
      dialog = new JXLoginPane.JXLoginDialog((Frame) owner, panel);
    }

    // A null title or message keeps the dialog's default.
    if (userMsg != null) {
      dialog.setTitle(userMsg);
    }
    if (passwordMsg != null) {
      panel.setMessage(passwordMsg);
    }
    dialog.setVisible(true);
    // Read only after setVisible returns.
    return dialog.getStatus();
  }

  /* (non-Javadoc)
   * @see org.apache.commons.httpclient.auth.CredentialsProvider
   *      #getCredentials(org.apache.commons.httpclient.auth.AuthScheme,
   *      java.lang.String, int, boolean)
   */
  public Credentials getCredentials(AuthScheme scheme, String host,
                                    int port, boolean proxy)
  throws CredentialsNotAvailableException {
    // No scheme means no credentials are offered.
    if (scheme == null) {
      return null;
    }
    try {
      // NTLM is rejected before the RFC2617Scheme branch, so it never shows a prompt.
      if (scheme instanceof NTLMScheme) {
        UpdateAction.log.severe("NTLMScheme not currently supported!");
        throw new CredentialsNotAvailableException(
          "Unsupported authentication scheme: " + scheme.getSchemeName());
      }
      else if (scheme instanceof RFC2617Scheme) {
        // The host goes into the title and the realm into the message.
        JXLoginPane.Status status = promptLogin(
          MessageFormat.format(UpdateAction.getString("Update.login.title"),
                               host), scheme.getRealm());
        // A null status from a failed hand-off is also treated as no credentials.
        if (status != JXLoginPane.Status.SUCCEEDED) {
          return null;
        }

        // Uses the values that authenticate stored while the dialog was open.
        return new UsernamePasswordCredentials(name, new String(password));
      }
      else {
        UpdateAction.log.severe(
          "Unsupported authentication scheme: " + scheme.getSchemeName());
        throw new CredentialsNotAvailableException(
          "Unsupported authentication scheme: " + scheme.getSchemeName());
      }
    }
    catch (IOException e) {
      // Any IOException from the prompt is reported as missing credentials.
      throw new CredentialsNotAvailableException(e.getMessage(), e);
    }
  }
}
