/*
 * Delayed task that clears the view's restarting flag, restarts at the saved level and requests a
 * redraw.
 */
package com.garvonex.custom_views;

import com.garvonex.controllers.GameManager;

class RestartTask implements Runnable{

    final WatchView view;

    RestartTask(WatchView view){
        this.view=view;
    }

    @Override
    public void run() {
        view.restarting = false;
        view.startLevel(GameManager.getInstance().getSavedLevel());
        view.invalidate();
    }
}
