/*
 * Action that, when performed, reloads the page in the controller's browser; the key
 * "Browser.RefreshAction" is handed to the BrowserAction superclass.
 */
package com.belretra.parkettstudio.ui;

import java.awt.event.ActionEvent;

final class RefreshBrowserAction extends BrowserAction {
   private BrowserController controller;

   RefreshBrowserAction(BrowserController browserController) {
      super(browserController, "Browser.RefreshAction");
      this.controller = browserController;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.controller.browser.refresh();
   }
}
