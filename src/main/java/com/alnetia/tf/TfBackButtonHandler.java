package com.alnetia.tf;

/**
 * Registered in TfActivity.back_button_handlers_; queried in list order on each back press.
 */
public interface TfBackButtonHandler {
  /// Handle the back button. If you handle it locally, return true!
  public boolean cbOnBackPressed();
}
