package com.bravevel.bravevel.activity.live.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * Registry of the row kinds of a RecyclerBaseAdapter: each layout id (the view type) is paired
 * with the class name of its holder. The holder is made by that class's (Context, View)
 * constructor around the inflated layout.
 */
public class RecyclerItemManager {

    private final SparseArray<String> holderTypes = new SparseArray<String>();

    public void addType(int layoutId, String holderClassName) {
        holderTypes.put(layoutId, holderClassName);
    }

    public boolean hasType(int layoutId) {
        return holderTypes.indexOfKey(layoutId) >= 0;
    }

    public void removeType(int layoutId) {
        holderTypes.remove(layoutId);
    }

    public String getHolderClassName(int layoutId) {
        return holderTypes.get(layoutId);
    }

    /**
     * Inflates the layout into parent (not attached) and wraps it in its holder.
     *
     * @throws IllegalStateException when the layout was not registered or its holder cannot be
     *                               made
     */
    public RecyclerView.ViewHolder getViewTypeHolder(Context context, ViewGroup parent, int layoutId) {
        String className = holderTypes.get(layoutId);
        if (className == null) {
            throw new IllegalStateException("No holder registered for layout " + layoutId);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class, View.class);
            constructor.setAccessible(true);
            return (RecyclerView.ViewHolder) constructor.newInstance(context, view);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Cannot make holder " + className, cause);
        }
    }
}
