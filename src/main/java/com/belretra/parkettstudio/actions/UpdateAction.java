package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ui.ErrorReporter;
import com.belretra.util.AppFolders;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Utilities;

import esign.DownloadOptions;
import esign.ProgressMonitor;
import esign.Task;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.auth.CredentialsProvider;

/**
 * Online update: downloads the update named by the setting "Update.url" into the folder
 * "update" of the data folder and offers to open it. The optional settings "Update.hash"
 * (expected hash value of the file), "Update.proxyHost" and "Update.proxyPort" are used as
 * well.
 */
public final class UpdateAction extends BaseAction {

  static final Logger log =
    Logger.getLogger("com.belretra.parkettstudio.actions.UpdateAction");

  /** The update was downloaded. */
  static final int RESULT_OK = 0;

  /** The user canceled the download. */
  static final int RESULT_CANCELED = 1;

  /** The download failed. */
  static final int RESULT_FAILED = 2;

  /** Timeout of connecting and of reading, in milliseconds. */
  private static final int TIMEOUT = 30000;

  public UpdateAction() {
    super();
  }

  static String getString(String key) {
    return ApplicationConfig.getLocalizedString(key);
  }

  /**
   * @return the HTTP client for a download, which asks the user for a login when the
   *         server wants one
   */
  HttpClient createClient(DownloadOptions options) {
    HttpClient client = new HttpClient();
    client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
    client.getParams().setSoTimeout(TIMEOUT);
    if (options.getProxyHost() != null) {
      client.getHostConfiguration().setProxy(options.getProxyHost(),
                                             options.getProxyPort());
    }
    LoginCredentialsProvider provider = new LoginCredentialsProvider();
    provider.setOwner(options.getOwner());
    client.getParams().setParameter(CredentialsProvider.PROVIDER, provider);
    return client;
  }

  /**
   * @return the file the update at the URL is downloaded to
   */
  static File getTargetFile(String url) {
    String name = url;
    int end = name.indexOf('?');
    if (end >= 0) {
      name = name.substring(0, end);
    }
    name = name.substring(name.lastIndexOf('/') + 1);
    if (name.length() == 0) {
      name = "update";
    }
    return new File(AppFolders.getFolderPath(35, "update"), name);
  }

  /**
   * Makes the task that downloads the update named by the settings.
   * @param owner the parent of the login dialog
   * @param result element 0 is set to RESULT_OK or RESULT_CANCELED
   * @return the task, null when no update location is set
   */
  Task createDownloadTask(ProgressMonitor monitor, Window owner, int[] result) {
    String url = ApplicationConfig.getProperty("Update.url");
    if (url == null || url.trim().length() == 0) {
      return null;
    }
    url = url.trim();
    String hash = ApplicationConfig.getProperty("Update.hash");
    if (hash != null && hash.trim().length() == 0) {
      hash = null;
    }
    String proxyHost = ApplicationConfig.getProperty("Update.proxyHost");
    if (proxyHost != null && proxyHost.trim().length() == 0) {
      proxyHost = null;
    }
    int proxyPort = 8080;
    String port = ApplicationConfig.getProperty("Update.proxyPort");
    if (port != null && port.trim().length() > 0) {
      try {
        proxyPort = Integer.parseInt(port.trim());
      }
      catch (NumberFormatException e) {
        log.warning("Update.proxyPort is no number: " + port);
      }
    }
    return new DownloadTask(this, monitor, url, getTargetFile(url), true, hash,
                            new DownloadOptions(owner, proxyHost, proxyPort), result);
  }

  /**
   * Downloads the update while a dialog shows the progress, then offers to open it.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    Frame frame = B3DClient.instance != null ? B3DClient.instance.getFrame() : null;
    ProgressMonitor monitor = new ProgressMonitor(
      frame, getString("Update.title"), getString("CANCEL"));
    int[] result = { RESULT_FAILED };
    Task task = createDownloadTask(monitor, frame, result);
    if (task == null) {
      JOptionPane.showMessageDialog(frame, getString("Update.noLocation"),
                                    getString("MESSAGE"),
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    Thread worker = new Thread(new TaskRunner(task, monitor), "Update download");
    worker.start();
    // returns when the download has ended
    monitor.open();
    try {
      worker.join();
    }
    catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
      return;
    }
    if (result[0] != RESULT_OK) {
      return;
    }
    File target = getTargetFile(ApplicationConfig.getProperty("Update.url").trim());
    int answer = JOptionPane.showConfirmDialog(frame,
      MessageFormat.format(getString("Update.install"), new Object[] { target }),
      getString("Update.title"), JOptionPane.YES_NO_OPTION);
    if (answer == JOptionPane.YES_OPTION) {
      try {
        Utilities.launchDocument(target.getPath());
      }
      catch (IOException ex) {
        log.log(Level.SEVERE, "Cannot open " + target, ex);
        ErrorReporter.reportError(target.getPath(), ex);
      }
    }
  }

  /**
   * Runs the download on its own thread; the dialog closes even if the task fails.
   */
  private static final class TaskRunner implements Runnable {
    private final Task task;
    private final ProgressMonitor monitor;

    TaskRunner(Task task, ProgressMonitor monitor) {
      this.task = task;
      this.monitor = monitor;
    }

    @Override
    public void run() {
      try {
        task.execute(monitor);
      }
      catch (RuntimeException e) {
        log.log(Level.SEVERE, "Update failed", e);
        monitor.done();
      }
    }
  }
}
