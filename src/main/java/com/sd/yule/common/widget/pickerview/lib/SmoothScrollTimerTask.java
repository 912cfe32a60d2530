/*
 * Eases the WheelView by a fixed pixel offset, one run of a repeating timer task at a time. Each
 * run moves totalScrollY by a tenth of the offset still left and sends message 1000 to the wheel's
 * handler. When at most one pixel remains, a wheel that doesn't loop is pinned inside its item
 * range, the wheel's future is cancelled and message 3000 is sent.
 */
package com.sd.yule.common.widget.pickerview.lib;

import java.util.TimerTask;

/**
 * 平滑滚动的任务
 */
final class SmoothScrollTimerTask extends TimerTask {
    int realTotalOffset;
    int realOffset;
    int offset;
    final WheelView loopView;

    SmoothScrollTimerTask(WheelView loopview, int offset) {
        this.loopView = loopview;
        this.offset = offset;
        // Integer.MAX_VALUE marks that offset has not yet been copied in; the first run does that.
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // Offset 25 steps by (int)2.5 = 2, leaving 23. Once a tenth truncates to 0, the step
        // becomes ±1 in the direction of what remains, so the count still reaches the stop range.
        realOffset = (int) ((float) realTotalOffset * 0.1F);
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }

        if (Math.abs(realTotalOffset) <= 1) {
            if (!loopView.isLoop) {
                float itemHeight = 1.4F * loopView.maxTextHeight;
                // Uses the same item height of 1.4 times maxTextHeight and the same bounds as the
                // fling task, so a settle that ends outside the items snaps to the nearest end.
                if (this.loopView.totalScrollY <= (int) (-this.loopView.initPosition * itemHeight)) {
                    this.loopView.totalScrollY = (int) (-this.loopView.initPosition * itemHeight);
                    loopView.handler.sendEmptyMessage(1000);
                } else if (this.loopView.totalScrollY >= (int) ((this.loopView.getItemsCount() - 1 - this.loopView.initPosition) * itemHeight)) {
                    this.loopView.totalScrollY = (int) ((this.loopView.getItemsCount() - 1 - this.loopView.initPosition) * itemHeight);
                    loopView.handler.sendEmptyMessage(1000);
                }
            }
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.totalScrollY = loopView.totalScrollY + realOffset;
            loopView.handler.sendEmptyMessage(1000);
            realTotalOffset = realTotalOffset - realOffset;
        }
    }
}
