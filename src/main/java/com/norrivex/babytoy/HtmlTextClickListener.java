/*
 * Expands read-more text in place. While readMoreClicked is unset, a click renders the
 * install_dialog_part3 string as HTML, with lists handled by the given ListTagHandler, into the
 * clicked TextView. It then calls markReadMoreClicked on the instructions screen.
 */
package com.norrivex.babytoy;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

final class HtmlTextClickListener implements View.OnClickListener {
  final LockInstructions lockInstructions;
  private final ListTagHandler tagHandler;

  HtmlTextClickListener(LockInstructions lockInstructions, ListTagHandler tagHandler) {
    this.lockInstructions = lockInstructions;
    this.tagHandler = tagHandler;
  }

  @Override
  public final void onClick(View clicked) {
    if (!this.lockInstructions.readMoreClicked) {
      CharSequence s = Html.fromHtml(this.lockInstructions.getString(R.string.install_dialog_part3), null, tagHandler);
      ((TextView) clicked).setText(s);
      this.lockInstructions.markReadMoreClicked();
    }
  }
}
