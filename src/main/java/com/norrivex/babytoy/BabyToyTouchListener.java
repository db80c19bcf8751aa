/*
 * Maps touches on a grid of two columns by three rows to presses and releases of the BabyToy
 * activity's buttons. For each event it picks a pointer, keeps the tracked pointer current and
 * converts the point to a cell index and a tilt. It then releases the selected button and presses
 * the touched one as the action requires. The activity's buttonBusy, buttonViews, spring and
 * listener arrays share the cell numbering. Released cells go into a key sequence capped at four
 * entries. In preview mode a press counter is compared with 12 at the end of each event.
 */
package com.norrivex.babytoy;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

// OnTouchListener for button cell boundary calculations
final class BabyToyTouchListener implements android.view.View.OnTouchListener {
  final BabyToy toy;
  private final BabyToyTouchCell touchCell;
  private final ColorFilter highlightFilter;
  /**
   * Pointer whose moves are followed, or -1 when none is down.
   */
  private int activePointerId;
  /**
   * Cell pressed by this listener and not yet released, or -1.
   */
  private int selectedIndex;
  private float viewWidth;
  private float viewHeight;
  /**
   * Counts started presses and is never reset.
   */
  private int pressCount;

  BabyToyTouchListener(BabyToy activity) {
    this.selectedIndex = -1;
    this.activePointerId = -1;
    // Multiplies the pressed background's color channels by a fixed factor with no added offset.
    this.highlightFilter = new LightingColorFilter(-1431655681, 0);
    this.toy = activity;
    this.pressCount = 0;
    this.touchCell = new BabyToyTouchCell(this);
    this.viewWidth = 0F;
    this.viewHeight = 0F;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Cached once from the first event's view; a 0 by 0 view is read again on later events.
    if (viewWidth == 0F && viewHeight == 0F) {
      viewWidth = view.getWidth();
      viewHeight = view.getHeight();
    }

    boolean proceed = true;
    final int action = MotionEventCompat.getActionMasked(motionEvent);
    float touchX;
    float touchY;

    int index;
    switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_POINTER_UP: {
        index = MotionEventCompat.getActionIndex(motionEvent);
        touchX = MotionEventCompat.getX(motionEvent, index);
        touchY = MotionEventCompat.getY(motionEvent, index);
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        // A move only uses the tracked pointer; an event without it returns true untouched.
        index = MotionEventCompat.findPointerIndex(motionEvent, activePointerId);
        if (index == -1) {
          return proceed;
        }
        touchX = MotionEventCompat.getX(motionEvent, index);
        touchY = MotionEventCompat.getY(motionEvent, index);
        break;
      }

      // Other actions return true and leave all state alone.
      default:
        return proceed;
    }

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // A new gesture tracks its first pointer.
        activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        activePointerId = -1;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        index = MotionEventCompat.getActionIndex(motionEvent);
        activePointerId = motionEvent.getPointerId(index);
        break;
      case MotionEvent.ACTION_POINTER_UP:
        index = MotionEventCompat.getActionIndex(motionEvent);
        int pointerId = MotionEventCompat.getPointerId(motionEvent, index);
        if (pointerId == activePointerId) {
          // This was our active pointer going up. Choose a new
          // active pointer and adjust accordingly.
          final int newPointerIndex = index == 0 ? 1 : 0;
          activePointerId = MotionEventCompat.getPointerId(motionEvent, newPointerIndex);
        }
        break;
    }

    BabyToyTouchCell touchCell = this.touchCell;
    // Column from twice the relative x, row from three times the relative y, clamped so the far
    // edge stays in the last cell; e.g. x 100 of 600 → 0.33 → column 0.
    int cellX = Math.min((int) (2F * (touchX / viewWidth)), 1);
    int cellY = Math.min((int) (3F * (touchY / viewHeight)), 2);

    // Ignore touches that appear outside the buttons in a margin
    if ((touchX < 5F * toy.density) ||
        (touchX > viewWidth - 5F * toy.density) ||
        (touchY < 5F * toy.density) ||
        (touchY > viewHeight - 5F * toy.density)) {
      // Touches within 5 density-scaled pixels of an edge select no cell.
      touchCell.cellIndex = -1;
    } else {
      // Cells are numbered row by row: 0 and 1 on top, 4 and 5 at the bottom; e.g. column 0, row 1
      // → 2.
      touchCell.cellIndex = cellX + cellY * 2;
    }

    float cellWidth = viewWidth / 2;
    float cellHeight = viewHeight / 3;
    float cellRelX = touchX - (cellX * cellWidth);
    float cellRelY = touchY - (cellY * cellHeight);
    // Offsets from the cell center, each from -0.5 to 0.5.
    float pivotX = (cellRelX / cellWidth) - 0.5F;
    float pivotY = (cellRelY / cellHeight) - 0.5F;
    // Squared offset length over 0.5, so 1 at a corner and 0 at the center; e.g. (-0.2, 0.4) →
    // 0.20 / 0.5 = 0.4.
    float pivotEuclidianDist = (pivotX * pivotX + pivotY * pivotY) / 0.50F;

    // Sign rule: opposite to pivotX × pivotY when the x offset is larger in size, same otherwise;
    // e.g. (-0.2, 0.4) has y larger, product negative, tilt -0.4.
    if (pivotX > 0 && pivotY > 0) {
      touchCell.tilt = pivotX > pivotY ? -pivotEuclidianDist : pivotEuclidianDist;
    } else if (pivotX > 0 && pivotY <= 0) {
      touchCell.tilt = pivotX > Math.abs(pivotY) ? pivotEuclidianDist : -pivotEuclidianDist;
    } else if (pivotX <= 0 && pivotY > 0) {
      touchCell.tilt = Math.abs(pivotX) > pivotY ? pivotEuclidianDist : -pivotEuclidianDist;
    } else {
      touchCell.tilt = Math.abs(pivotX) > Math.abs(pivotY) ? -pivotEuclidianDist : pivotEuclidianDist;
    }

    boolean noTransition = false;
    boolean hold = false;
    boolean release = false;
    int targetIndex = touchCell.cellIndex;

    // An up with nothing selected adopts the touched cell so a busy button there is still
    // released.
    switch (action) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP: {
        if (selectedIndex != -1) {
          release = true;
          noTransition = false;
        } else if (targetIndex != -1) {
          selectedIndex = targetIndex;
          release = true;
        }
        break;
      }
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_DOWN: {
        if (targetIndex != -1) {
          hold = true;
          noTransition = false;
        }
        break;
      }
      // ACTION_MOVE and ACTION_CANCEL
      default: {
        // Same cell (or still outside) means no change; a different cell releases the old and
        // presses the new.
        if (selectedIndex == targetIndex) {
          noTransition = true;
        } else {
          hold = targetIndex != -1;
          release = selectedIndex != -1;
          noTransition = false;
        }
      }
    }

    // An event asking for neither press nor release is treated as handled.
    if (!hold && !release) {
      noTransition = true;
    }

    // Releasing first lets a slide from one cell to another free the old button before
    // selectedIndex moves on; a button not marked busy is left as is.
    if (release && toy.buttonBusy[selectedIndex]) {
      ImageView imageView = toy.buttonViews[selectedIndex];
      toy.buttonBusy[selectedIndex] = false;
      imageView.getBackground().setColorFilter(null);
      toy.tileScaleSprings[selectedIndex].setEndValue(0D);
      toy.keySequence.add(selectedIndex);
      selectedIndex = -1;
      if (toy.keySequence.size() > 4) {
        toy.keySequence.remove(0);
      }
      noTransition = true;
    }

    // Pressing requires the target not already busy, so two fingers on one button play its sound
    // once.
    if (hold && !toy.buttonBusy[targetIndex]) {
      ImageView imageView = toy.buttonViews[targetIndex];
      toy.buttonBusy[targetIndex] = true;
      selectedIndex = targetIndex;
      imageView.getBackground().setColorFilter(highlightFilter);
      toy.tileScaleSprings[targetIndex].setEndValue(1D);
      // Rotation for this press comes from where in the cell the touch landed.
      toy.tileScaleListeners[targetIndex].maxRotation = touchCell.tilt;
      toy.playSound(toy.currentTab.soundIds[targetIndex]);
      pressCount++;
    } else {
      // Without a new press, false is returned only if a requested press or release changed
      // nothing.
      proceed = noTransition;
    }

    // Once no pointer is tracked, every still-busy button is reset without being added to
    // keySequence.
    if (activePointerId == -1) {
      for (int i = 0; i < toy.buttonBusy.length; ++i) {
        if (toy.buttonBusy[i]) {
          toy.buttonViews[i].getBackground().setColorFilter(null);
          toy.buttonBusy[i] = false;
          toy.tileScaleSprings[i].setEndValue(0D);
        }
      }
    }

    // In preview mode, react once the buttons have been pressed twelve times
    if (toy.previewMode && pressCount == 12) {
      // The check follows every event, not only a new press, so it also fires on later events
      // while the count stays at 12, such as the twelfth press's release.
      toy.showUnlockToast();
    }

    // true consumes the event; false lets the view's own touch handling run.
    return proceed;
  }
}
