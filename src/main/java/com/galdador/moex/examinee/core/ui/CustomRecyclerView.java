package com.galdador.moex.examinee.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * When a touch lands while the list is still settling and the list is at
 * either end, the scroll is stopped and the touch is not intercepted.
 */
public class CustomRecyclerView extends RecyclerView
{
    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) 
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) 
    {
        // Read before the super call, because on a down while settling RecyclerView switches to
        // dragging, so the settling state is gone afterwards.
        final boolean wasSettling = getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
        boolean rv = super.onInterceptTouchEvent(event);
        switch(event.getActionMasked()) 
        {
            case MotionEvent.ACTION_DOWN:
                if (wasSettling) 
                {
                    // Undoes the parent disallow that RecyclerView sets on this down, so parents
                    // can intercept again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (!canScrollVertically(-1) || !canScrollVertically(1)) 
                    {
                        stopScroll();
                        return false;
                    }
                }
                break;
        }
        return rv;
    }
}
