// Stand-in for LoadSir (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One state page (loading, empty, error …) that a LoadService shows over or instead of the
 * wrapped content. The page is inflated from onCreateView's layout on first show; a tap on it
 * calls the OnReloadListener unless onReloadEvent consumes it.
 */
public abstract class Callback implements Serializable {
    private transient View rootView;
    private transient Context context;
    private transient OnReloadListener onReloadListener;

    public Callback() {
    }

    Callback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public Callback setCallback(Context context, OnReloadListener onReloadListener) {
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /** The page, inflated and set up on first call. */
    public View getRootView() {
        int resId = onCreateView();
        if (resId == 0 && rootView != null) {
            return rootView;
        }
        if (rootView == null) {
            rootView = View.inflate(context, onCreateView(), null);
        }
        rootView.setOnClickListener(v -> {
            if (onReloadEvent(context, rootView)) {
                return;
            }
            if (onReloadListener != null) {
                onReloadListener.onReload(v);
            }
        });
        onViewCreate(context, rootView);
        return rootView;
    }

    /** Whether the wrapped content stays visible under this page; by default it is hidden. */
    public boolean getSuccessVisible() {
        return false;
    }

    /** Return true to consume a tap on the page, so no reload is requested. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** A copy for one LoadService, so registered callbacks are templates shared by none. */
    public Callback copy() {
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bao);
            oos.writeObject(this);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bao.toByteArray()));
            Object obj = ois.readObject();
            ois.close();
            return (Callback) obj;
        } catch (Exception e) {
            throw new IllegalStateException("Callback " + getClass().getName() + " can not be copied", e);
        }
    }

    /** The page without the set-up that getRootView does (used to hand it to a Transport). */
    public View obtainRootView() {
        if (rootView == null) {
            rootView = View.inflate(context, onCreateView(), null);
        }
        return rootView;
    }

    public interface OnReloadListener extends Serializable {
        void onReload(View v);
    }

    protected abstract int onCreateView();

    /** The page was inflated; fill its views here. */
    protected void onViewCreate(Context context, View view) {
    }

    /** The page was added to the LoadLayout. */
    public void onAttach(Context context, View view) {
    }

    /** Another page replaced this one. */
    public void onDetach() {
    }
}
