package com.norrivex.babytoy;

import android.view.View;

/**
 * Notified once per dismissal, after both animations end and before the view's alpha, translation
 * and height are reset.
 */
public interface DismissCallback {
  /** Called once the view is dismissed. */
  void onDismissed(View dismissedView);
}
