/*
 * Runnable that clears the view's advancing flag, starts the stored level on it, then requests a
 * redraw.
 */
package com.garvonex.custom_views;

class AdvanceTask implements Runnable{

    final WatchView view;
    final int level;

    AdvanceTask(WatchView view,int level){
        this.view=view;
        this.level=level;
    }

    @Override
    public void run() {
        view.advancing = false;
        view.startLevel(level);
        view.invalidate();
    }
}
