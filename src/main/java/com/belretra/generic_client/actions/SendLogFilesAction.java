/*
 * Builds a mail to a fixed support recipient with the application name and version in the body and
 * the matching log files as attachments, then hands it to the desktop mail client. If that
 * hand-off throws, the message and the full text of each log file are written into a temporary
 * text file, which is opened with the system's default application. Each failure is logged as a
 * warning on AboutAction's logger, and none of them is shown to the user. createLogMailFile reads
 * the recipient, subject and body back from the Message, so they must be set before it runs.
 */
package com.belretra.generic_client.actions;

import com.belretra.license.LicenseManager;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.Utilities;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.Message;

/**
 * <p>Title: SendLogFilesAction</p>
 * <p>Description: AWT action that sends log files via e-mail in order
 * to support team.</p>
 */
public final class SendLogFilesAction extends AbstractAction
{
   /**
    * Creates action
    * 
    * @param name action name
    */
   public SendLogFilesAction(final String name)
   {
      super();
      // AboutDialog passes the localized label text here.
      putValue(Action.NAME, name);
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   public final void actionPerformed(final ActionEvent e)
   {
      final Message mail = new Message();
      mail.setToAddrs(Collections.singletonList("support@vendor.example"));
      mail.setSubject("Log Files");
      {
         // The two body lines are separated by the platform line separator.
         final StringBuffer body = new StringBuffer();
         body.append("Application Name: ");
         body.append(LicenseManager.getApplicationName(ApplicationConfig.
            applicationKey));
         final String lineSeparator = System.getProperty("line.separator");
         body.append(lineSeparator);

         body.append("Application Version: ");
         body.append(ApplicationConfig.getProperty("VERSION"));
         body.append(lineSeparator);
         mail.setBody(body.toString());
      }

      final String logDirName = Log.getLogDirectory();
      final File logDir = new File(logDirName);
      final String logPrefix = Log.getLogFilePrefix();

      final ArrayList<String> list = new ArrayList<String>();
      final File[] files = logDir.listFiles();
      // listFiles returns null when the log directory is missing or unreadable; the mail then has
      // no attachments.
      if (files != null)
      {
         for (int i = 0; i < files.length; ++i)
         {
            final File f = files[i];
            final String name = f.getName();
            // A file must start with the log prefix and end in ".txt" or ".log", so a name like
            // prefix + "0.log" is kept and prefix + ".lck" is skipped.
            if (name.startsWith(logPrefix)
                  && (name.endsWith(".txt") || name.endsWith(".log")))
            {
               // A directory whose name matches is not attached.
               if (f.isFile())
               {
                  list.add(files[i].getAbsolutePath());
               }
            }
         }
      }

      try
      {
         // A failure here is only logged, so the mail is still offered, possibly without
         // attachments.
         mail.setAttachments(list);
      }
      catch (IOException ex)
      {
         AboutAction.log.log(Level.WARNING, "Can't set attachments", ex);
      }

      try
      {
         // Any exception from the mail hand-off switches to the temp-file fallback below.
         Desktop.mail(mail);
      }
      catch (Exception mailException)
      {
         AboutAction.log.log(Level.WARNING, "Can't mail", mailException);

         try
         {
            // The fallback copies the same files that were chosen as attachments.
            File logMailFile = createLogMailFile(mail, list);

            Utilities.launchDocument(logMailFile
               .getAbsolutePath());
         }
         catch (Exception launchException)
         {
            AboutAction.log.log(Level.WARNING, "Can't launchDocument",
               launchException);
         }
      }
   }

   /**
    * Creates log mail file.
    * 
    * @param mail message
    * @param list of attachments
    * @return temp file
    */
   private static File createLogMailFile(final Message mail,
      final ArrayList list)
   {
      final File logMail;
      try
      {
         logMail = File.createTempFile("logmail", ".txt");
         // The temporary file is removed only when the JVM exits.
         logMail.deleteOnExit();

         final PrintWriter pw = new PrintWriter(logMail);

         // Only the first recipient is written.
         pw.println("mailto: " + mail.getToAddrs().next());
         pw.println("subject: " + mail.getSubject());
         pw.println("body: ");
         pw.println(mail.getBody());

         for (int i = 0; i < list.size(); ++i)
         {
            final String fileName = (String)list.get(i);
            pw.println();
            pw.println("### " + fileName);
            // Each log starts with a "### path" header; if one file can't be read, the error is
            // written in its place and the remaining files are still copied.
            BufferedReader reader = null;
            try
            {
               reader =
                  new BufferedReader(new InputStreamReader(
                     new FileInputStream(fileName)));

               String line;
               while ((line = reader.readLine()) != null)
               {
                  pw.println(line);
               }
            }
            catch (Exception ex)
            {
               pw.println("### Error while reading log file: " + ex);
            }
            finally
            {
               if (reader != null)
               {
                  try
                  {
                     reader.close();
                  }
                  catch (Exception ex)
                  {
                     // Nothing
                  }
               }
            }
         }

         pw.close();
      }
      catch (Throwable x)
      {
         // Checked exceptions leave undeclared and reach the catch of Exception in
         // actionPerformed.
         throw rethrow(x);
      }
      return logMail;
   }

   /**
    * Rethrows the given throwable without declaring it.
    *
    * @param thrown throwable to rethrow
    * @return never returns
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(
      final Throwable thrown) throws T
   {
      // The cast to T is erased, so the original throwable propagates unwrapped; the return type
      // only lets callers write "throw rethrow(x)".
      throw (T) thrown;
   }

}
