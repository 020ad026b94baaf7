package com.g3.basemvp;

/**
 * Presenter of an MVP screen: it drives the view attached to it. subscribe and unSubscribe follow
 * the screen's start and stop.
 */
public abstract class BasePresenter<V> {
    private V mvpView;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    public V getMvpView() {
        return mvpView;
    }

    public abstract void subscribe();

    public abstract void unSubscribe();
}
