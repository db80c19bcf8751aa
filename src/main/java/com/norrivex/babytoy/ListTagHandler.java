/*
 * Lets Html.fromHtml render ul, ol and li. Open lists are tracked on a tag stack, and ordered
 * lists keep a counter stack in step with it. Each opening li drops an invisible marker span,
 * which the matching closing li replaces with indent and bullet spans covering the item text. Tags
 * other than these three are ignored.
 */
package com.norrivex.babytoy;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * Handles ordered and unordered list tags for {@link Html#fromHtml}.
 */
public final class ListTagHandler implements Html.TagHandler {
  // List tags ol/ul
  Stack tagStack = new Stack();
  // Ordered list counters
  Stack listCounters = new Stack();

  @Override
  public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    // The depth of tagStack is the nesting level used for all the margins below.
    if (tag.equalsIgnoreCase("ul")) {
      if (opening) {
        tagStack.push(tag);
      } else {
        tagStack.pop();
      }
    } else if (tag.equalsIgnoreCase("ol")) {
      if (opening) {
        tagStack.push(tag);
        // Counters are pushed and popped only for ol, so listCounters holds one entry per open
        // ordered list.
        listCounters.push(Integer.valueOf(1));
      } else {
        tagStack.pop();
        listCounters.pop();
      }
    } else if (tag.equalsIgnoreCase("li")) {
      if (opening) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n')
          output.append("\n");
        final String parentList = (String) tagStack.peek();
        if (parentList.equalsIgnoreCase("ol")) {
          setSpanAtEnd(output, new OrderedListMarker());
          output.append(listCounters.peek() + ". ");
          // Pop-and-push replaces the top counter, so items 1, 2, 3 of the innermost ol are
          // numbered independently of any outer list.
          listCounters.push(Integer.valueOf(((Integer) listCounters.pop()).intValue() + 1));
        } else if (parentList.equalsIgnoreCase("ul")) {
          setSpanAtEnd(output, new UnorderedListMarker());
        }
      } else if (((String) tagStack.peek()).equalsIgnoreCase("ul")) {
        if (output.charAt(output.length() - 1) != '\n')
          output.append("\n");
        int bulletMargin;
        // Depth 1 uses a gap of 10; deeper lists subtract the leading margin of a BulletSpan(10),
        // and from depth 3 on another 20 per extra level.
        if (tagStack.size() > 1) {
          bulletMargin = 10
              - ListTagHandler.bulletSpan.getLeadingMargin(true);
          if (tagStack.size() > 2)

            // This should more or less watch out for
            // nested bullet lists.
            // For nested lists use the next sized
            // bullet to keep it legible.
            bulletMargin -= (tagStack.size() - 2) * 20;
        } else {
          bulletMargin = 10;
        }
        applyListSpans(
            output, UnorderedListMarker.class, new LeadingMarginSpan.Standard(
                (tagStack.size() - 1) * 20), new BulletSpan(bulletMargin));

      } else if (((String) tagStack.peek()).equalsIgnoreCase("ol")) {
        if (output.charAt(output.length() - 1) != '\n')
          output.append("\n");
        // Worked example: depth 2 gives 20, depth 3 gives 40 - 20 = 20 and depth 4 gives 60 - 40 =
        // 20, so nested numbers share a margin of 20 and depth 1 gets 0.
        int numberMargin = 20 * (tagStack.size() - 1);
        if (tagStack.size() > 2) {
          // Same as in unordered lists: counter the
          // potential nesting of a subnumber.
          numberMargin -= (tagStack.size() - 2) * 20;
        }
        applyListSpans(
            output,
            OrderedListMarker.class,
            new LeadingMarginSpan.Standard(numberMargin));
      }
    }
  }

  private static void setSpanAtEnd(Editable output, Object mark) {
    int len = output.length();
    // A zero-length mark span at the end records where the item's text will begin.
    output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
  }

  private static void applyListSpans(Editable output, Class listSpan, Object... spanOpts) {
    int len = output.length();
    Object[] spans = output.getSpans(0, output.length(), listSpan);
    Object lastSpan = spans.length == 0 ? null : spans[spans.length - 1];
    // Takes the latest marker of the class, which belongs to the item being closed because inner
    // items remove theirs first.
    int where = output.getSpanStart(lastSpan);
    output.removeSpan(lastSpan);
    // An item with no text gets no spans; only its marker is removed.
    if (where != len) {
      for (Object opt : spanOpts) {
        output.setSpan(opt, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  private static final BulletSpan bulletSpan = new BulletSpan(10);
}
