package com.belretra.parkettstudio.actions;

import com.belretra.parkettstudio.ui.ErrorReporter;

import esign.DownloadOptions;
import esign.ProgressListener;
import esign.Downloader;
import esign.ProgressMonitor;
import esign.Task;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.StatusLine;

/**
 * Downloads an URL to a file.
 */
final class DownloadTask implements Task {

  /**
   * The monitor that tracks the progress.
   */
  private ProgressMonitor monitor;

  /**
   * The URL to download.
   */
  private String url;

  /**
   * The file that the URL is downloaded to.
   */
  private File target;

  /**
   * Set to true when the target will be overwritten if it exists already.
   */
  private boolean overwrite;

  /**
   * The expected hash value of the file.
   */
  private String hash;

  /**
   * The download options.
   */
  private DownloadOptions options;

  /**
   * Element 0 (zero) will be set to the result value of the update action,
   * when the task if finished.
   */
  private int[] result;

  /**
   * The update action.
   */
  private UpdateAction updateAction;

  /**
   * Initialise all members.
   */
  DownloadTask(UpdateAction updateAction, ProgressMonitor monitor, String url,
               File target, boolean overwrite, String hash,
               DownloadOptions options, int[] result) {
    this.updateAction = updateAction;
    this.monitor      = monitor;
    this.url          = url;
    this.target       = target;
    this.overwrite    = overwrite;
    this.hash         = hash;
    this.options      = options;
    this.result       = result;
  }

  /* (non-Javadoc)
   * @see esign.Task#execute(esign.ProgressListener)
   */
  @Override
  public void execute(ProgressListener notifyListener) {
    boolean ok;
    // The listener passed in is replaced by the monitor from the constructor, so progress and
    // cancellation come from it.
    notifyListener = monitor;
    try {
      StatusLine[] status = new StatusLine[1];
      ok = Downloader.getInstance().download(url, target, overwrite, hash,
                            notifyListener,
                            updateAction.createClient(options), status);
      // A failure the user did not cancel is reported to the user. result[0] then keeps the value
      // the caller put there, and it is likewise untouched when an exception is caught below.
      if (!ok && !notifyListener.isCanceled()) {
        ErrorReporter.reportStatus(url, status[0]);
      }
      else if (!ok && notifyListener.isCanceled()) {
        result[0] = UpdateAction.RESULT_CANCELED;
      }
      else {
        result[0] = UpdateAction.RESULT_OK;
      }
    }
    catch (HttpException e) {
      UpdateAction.log.log(
        Level.SEVERE, "Error while downloading '" + url + "' to '" + target + "'", e);
      ErrorReporter.reportError(url, e);
    }
    catch (IOException e) {
      UpdateAction.log.log(
        Level.SEVERE, "Error while downloading '" + url + "' to '" + target + "'", e);
      ErrorReporter.reportError(url, e);
    }
  }
}
