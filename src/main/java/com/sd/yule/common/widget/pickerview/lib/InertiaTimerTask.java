/*
 * Runs the fling deceleration of a WheelView as a repeating timer task. Each run moves the wheel's
 * totalScrollY by a step taken from the current velocity, lowers that velocity by 20 toward zero,
 * and sends message 1000 to the wheel's handler. Once the speed is 20 or less, the task cancels
 * the wheel's scheduled future and sends message 2000 instead of moving.
 */
package com.sd.yule.common.widget.pickerview.lib;

import java.util.TimerTask;

/**
 * 用于演示惯性滚动的任务
 */
final class InertiaTimerTask extends TimerTask {
    /**
     * Integer.MAX_VALUE marks that the first run has not yet loaded the fling velocity.
     */
    float currentVelocityY = Integer.MAX_VALUE;
    final float velocityY;
    final WheelView loopView;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
        currentVelocityY = Integer.MAX_VALUE;   // 未初始化标记
    }

    @Override
    public final void run() {
        // currentVelocityY 逐渐减为0
        if (currentVelocityY == Integer.MAX_VALUE) {// 首次运行时根据初速度初始化
            // Caps the starting speed at 2000 while keeping its sign, so a fling of -3500 starts
            // at -2000.
            if (Math.abs(velocityY) > 2000F) {        // 开始最大就2000，后不超过它
                if (velocityY > 0F) {
                    currentVelocityY = 2000F;
                } else {
                    currentVelocityY = -2000F;
                }
            } else {
                currentVelocityY = velocityY;   // 慢速
            }
        }
        // 当数值比较小时，直接滚动至中心点
        if (Math.abs(currentVelocityY) >= 0F && Math.abs(currentVelocityY) <= 20F) {
            loopView.cancelFuture();        // 取消惯性滚动
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // Step in pixels is a hundredth of the velocity, truncated: 2000 gives 20, and 25 gives 0.
        int dy = (int) (currentVelocityY * 10F / 1000F);

        loopView.totalScrollY -= dy;                // 滚动惯性Y值
        if (!loopView.isLoop) {                     // 不循环滚动
            float itemHeight = 1.4F * loopView.maxTextHeight;
            // On a wheel that doesn't loop, each item is 1.4 times maxTextHeight, so the offsets
            // run from -initPosition items up to (count-1-initPosition) items. Reaching either end
            // pins the offset there and sets the speed to ±40, so the decrement below leaves 20
            // and the next run stops.
            if (loopView.totalScrollY <= (int) (-loopView.initPosition * itemHeight)) {
                currentVelocityY = 40F;
                loopView.totalScrollY = (int) (-loopView.initPosition * itemHeight);
            } else if (loopView.totalScrollY >= (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight)) {
                loopView.totalScrollY = (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight);
                currentVelocityY = -40F;
            }
        }
        if (currentVelocityY < 0F) {
            currentVelocityY = currentVelocityY + 20F;
        } else {
            currentVelocityY = currentVelocityY - 20F;
        }
        loopView.handler.sendEmptyMessage(1000);    // 开始画布行进
    }
}
