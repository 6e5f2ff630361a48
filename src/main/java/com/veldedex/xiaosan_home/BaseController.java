/*
 * Abstract base for the views EasySwitchService swaps between: each subclass shows and removes its
 * own view, and the listener carries whether the prompt view should be active.
 */
package com.veldedex.xiaosan_home;

public abstract class BaseController {
    protected OnViewChangedListener mListener;
    public BaseController() {
    }
    
    public abstract void showView();
    public abstract void removeView();
    
    public interface OnViewChangedListener {
        public void onViewChanged(boolean isPrompt);
    }
}
