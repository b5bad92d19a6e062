/*
 * Base holder that the adapter casts every holder to: it keeps the context, receives the adapter
 * on each bind, and lets subclasses build their views and fill them from a model. createItemView
 * runs from the constructor before context is assigned, so context is still null inside it.
 */
package com.bravevel.bravevel.activity.live.base;

import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerItemViewHolder extends RecyclerView.ViewHolder
{

    protected Context context = null;

    protected RecyclerBaseAdapter recyclerBaseAdapter = null;

    public RecyclerItemViewHolder(Context context, View v)
    {

        super(v);

        this.createItemView(v);

        this.context = context;

    }

    public Context getContext()
    {

        return context;

    }

    public void setAdapter(RecyclerBaseAdapter recyclerBaseAdapter){

        this.recyclerBaseAdapter = recyclerBaseAdapter;

    }

    public abstract void onBindViewHolder(RecyclerDataModel recyclerDataModel, int position);

    public abstract void createItemView(View v);

    /**
     * Returning null, the default, turns off the adapter's entrance animation for this holder.
     */
    public AnimatorSet getAnimator(View view){

        return null;
    }

}
