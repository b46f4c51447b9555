/*
 * Declares the contract for a loading indicator: read and set its State, receive a pull scale
 * through onPull, and report its content size.
 */
package com.allezo.business.refresh;

public interface ILoadingLayout {

    public enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA
    }


    public State getState();

    public void setState(State state);

    public void onPull(float scaleOfLayout);

    public int getContentSize();
}
