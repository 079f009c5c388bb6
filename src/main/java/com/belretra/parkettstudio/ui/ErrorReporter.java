package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.xml.DocumentVersionException;

import esign.MessageLog;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.StatusLine;

/**
 * Tells the user about failed loads, saves and downloads. May be called from any thread;
 * the message is shown on the event dispatch thread.
 */
public final class ErrorReporter {

  private ErrorReporter() {
  }

  /**
   * The file could not be loaded.
   * @param e the cause, or null
   */
  public static void showLoadError(File file, Exception e) {
    showError(format("ErrorReporter.loadError", file, reason(e)));
  }

  /**
   * The file is of no known type.
   */
  public static void showUnknownType(File file) {
    showError(format("ErrorReporter.unknownType", file, null));
  }

  /**
   * The file has a document version the program cannot read.
   */
  public static void showVersionError(File file, DocumentVersionException e) {
    showError(format("ErrorReporter.versionError", file, reason(e)));
  }

  /**
   * Shows the messages that came up while the file was read.
   */
  public static void showMessages(File file, MessageLog messages) {
    show(format("ErrorReporter.messages", file, null) + "\n" + messages.getText(),
         ApplicationConfig.getLocalizedString("MESSAGE"),
         JOptionPane.WARNING_MESSAGE);
  }

  /**
   * The file could not be saved.
   */
  public static void showSaveError(File file, Exception e) {
    showError(format("ErrorReporter.saveError", file, reason(e)));
  }

  /**
   * A download was refused by the server.
   * @param status the status line of the answer; null when the download failed
   *               otherwise (e.g. the file did not match its hash value)
   */
  public static void reportStatus(String url, StatusLine status) {
    if (status == null) {
      showError(format("ErrorReporter.downloadFailed", url, null));
    }
    else {
      showError(MessageFormat.format(
        ApplicationConfig.getLocalizedString("ErrorReporter.downloadStatus"),
        new Object[] { url, String.valueOf(status.getStatusCode()),
                       status.getReasonPhrase() }));
    }
  }

  /**
   * A download failed with an exception.
   */
  public static void reportError(String url, Exception e) {
    showError(format("ErrorReporter.downloadError", url, reason(e)));
  }

  private static String reason(Exception e) {
    if (e == null) {
      return "";
    }
    return e.getMessage() != null ? e.getMessage() : e.toString();
  }

  /**
   * Formats the localized message with {0} = the file or URL, {1} = the reason.
   */
  private static String format(String key, Object subject, String reason) {
    return MessageFormat.format(ApplicationConfig.getLocalizedString(key),
                                new Object[] { String.valueOf(subject),
                                               reason != null ? reason : "" });
  }

  private static void showError(String message) {
    show(message, ApplicationConfig.getLocalizedString("ERROR"),
         JOptionPane.ERROR_MESSAGE);
  }

  private static void show(String message, String title, int type) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new MessageTask(message, title, type));
      return;
    }
    Component parent = B3DClient.instance != null
        ? B3DClient.instance.getFrame() : null;
    JOptionPane.showMessageDialog(parent, message, title, type);
  }

  /**
   * Shows a message on the event dispatch thread.
   */
  private static final class MessageTask implements Runnable {
    private final String message;
    private final String title;
    private final int type;

    MessageTask(String message, String title, int type) {
      this.message = message;
      this.title = title;
      this.type = type;
    }

    @Override
    public void run() {
      show(message, title, type);
    }
  }
}
