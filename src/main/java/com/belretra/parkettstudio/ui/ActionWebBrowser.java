/*
 * Intercepts page navigation in an embedded browser so that links whose host is "action" drive the
 * application instead of loading a page. willOpenURL either starts workspace selection or turns
 * the URL path into an action class through resolveAction, then queues a task carrying this
 * browser on the AWT event queue. Every other URL goes to the superclass. The controller field
 * supplies the workspace manager that checks workspace names.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.generic_client.actions.ClientAction;

import java.awt.EventQueue;
import java.net.URL;
import java.util.logging.Level;

import org.jdesktop.jdic.browser.WebBrowser;

final class ActionWebBrowser extends WebBrowser {
   final BrowserController controller;

   ActionWebBrowser(BrowserController controller) {
      this.controller = controller;
   }

   // Links with the host "action" run client actions instead of being opened.
   @Override
   protected final boolean willOpenURL(URL url) {
      // Returning false for every action link cancels the navigation even when nothing runs, such
      // as for an unknown workspace name or a class that cannot be resolved.
      if(url != null && url.getHost().equalsIgnoreCase("action")) {
         if(url.getPath().equalsIgnoreCase("/selectWorkspace")) {
            String query = url.getQuery();
            // A missing or empty query opens the workspace chooser; a query naming a workspace the
            // manager lacks is silently ignored.
            if(query == null || query.length() == 0) {
               EventQueue.invokeLater(new ChooseWorkspaceTask(this));
            } else if(this.controller.workspaceManager.hasWorkspace(query)) {
               EventQueue.invokeLater(new SelectWorkspaceTask(this, query));
            }
         } else {
            String path = url.getPath();
            // The path is taken as a fully qualified class name, so "/pkg.MyAction" becomes
            // "pkg.MyAction" before loading.
            if(path.startsWith("/")) {
               path = path.substring(1);
            }

            ClientAction resolved = resolveAction(path);
            if(resolved != null && resolved instanceof BaseAction) {
               BaseAction action = (BaseAction)resolved;
               // The work is deferred with invokeLater so it runs on the event dispatch thread
               // after this navigation callback has returned.
               EventQueue.invokeLater(new ExecuteActionTask(this, action));
            }
         }

         return false;
      } else {
         return super.willOpenURL(url);
      }
   }

   /**
    * Loads the class without running its static initializer and accepts it only if it is
    * BaseAction or a subtype, then asks ClientAction.forClass for the instance. A non-action class
    * is logged as a warning and a missing class as severe with the exception; both give null.
    */
   private static ClientAction resolveAction(String className) {
      Class actionClass = null;

      try {
         Class candidate = Class.forName(className, false, ActionWebBrowser.class.getClassLoader());
         if(BaseAction.class.isAssignableFrom(candidate)) {
            actionClass = candidate;
         } else {
            BrowserController.log.log(Level.WARNING, "Class \"" + className + "\" is not an action");
         }
      } catch (ClassNotFoundException e) {
         BrowserController.log.log(Level.SEVERE, "Cannot find class for action \"" + className + "\"", e);
      }

      if(actionClass == null) {
         return null;
      } else {
         return ClientAction.forClass(actionClass);
      }
   }
}
