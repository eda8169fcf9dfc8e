/*
 * Delegates drawing and each drawable property to one wrapped Drawable, so subclasses can override
 * selected behaviour and inherit the rest. The wrapper registers itself as the inner drawable's
 * callback. The inner drawable's invalidate and schedule requests are then re-issued as the
 * wrapper's own and reach whatever holds the wrapper. Bounds and level changes flow the other way,
 * pushed from the wrapper down to the inner drawable.
 */
package app.drawable;

import androidx.core.graphics.drawable.DrawableCompat;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
   /**
    * Most overrides dereference this without checking, so it must be non-null whenever the wrapper
    * is drawn or queried, even though setDrawable accepts null.
    */
   private Drawable drawable;

   public DrawableWrapper(Drawable drawable) {
      this.setDrawable(drawable);
   }

   public Drawable getDrawable() {
      return this.drawable;
   }

   /**
    * Detaches the old drawable's callback first, so it can no longer invalidate or schedule
    * through this wrapper, then attaches the new one.
    */
   public void setDrawable(Drawable drawable) {
      Drawable oldDrawable = this.drawable;
      if(oldDrawable != null) {
         oldDrawable.setCallback(null);
      }

      this.drawable = drawable;
      if(drawable != null) {
         drawable.setCallback(this);
      }

   }

   public void draw(Canvas canvas) {
      this.drawable.draw(canvas);
   }

   public int getChangingConfigurations() {
      return this.drawable.getChangingConfigurations();
   }

   public Drawable getCurrent() {
      return this.drawable.getCurrent();
   }

   public int getIntrinsicHeight() {
      return this.drawable.getIntrinsicHeight();
   }

   public int getIntrinsicWidth() {
      return this.drawable.getIntrinsicWidth();
   }

   public int getMinimumHeight() {
      return this.drawable.getMinimumHeight();
   }

   public int getMinimumWidth() {
      return this.drawable.getMinimumWidth();
   }

   public int getOpacity() {
      return this.drawable.getOpacity();
   }

   public boolean getPadding(Rect padding) {
      return this.drawable.getPadding(padding);
   }

   public int[] getState() {
      return this.drawable.getState();
   }

   public Region getTransparentRegion() {
      return this.drawable.getTransparentRegion();
   }

   /**
    * Ignores who and invalidates the wrapper itself, so a redraw request from the inner drawable
    * becomes a redraw of the wrapper's host.
    */
   public void invalidateDrawable(Drawable who) {
      this.invalidateSelf();
   }

   public boolean isAutoMirrored() {
      return DrawableCompat.isAutoMirrored(this.drawable);
   }

   public boolean isStateful() {
      return this.drawable.isStateful();
   }

   public void jumpToCurrentState() {
      this.drawable.jumpToCurrentState();
   }

   /**
    * Keeps the inner drawable's bounds equal to the wrapper's; without this the inner drawable
    * would keep drawing within its own bounds.
    */
   protected void onBoundsChange(Rect bounds) {
      this.drawable.setBounds(bounds);
   }

   /**
    * Returns the inner drawable's result, so Drawable.setLevel invalidates the wrapper only when
    * the inner level change reported a visual change.
    */
   protected boolean onLevelChange(int level) {
      return this.drawable.setLevel(level);
   }

   /**
    * Re-schedules under the wrapper's own callback without using who; unscheduleDrawable mirrors
    * this.
    */
   public void scheduleDrawable(Drawable who, Runnable what, long when) {
      this.scheduleSelf(what, when);
   }

   public void setAlpha(int alpha) {
      this.drawable.setAlpha(alpha);
   }

   public void setAutoMirrored(boolean mirrored) {
      DrawableCompat.setAutoMirrored(this.drawable, mirrored);
   }

   public void setChangingConfigurations(int configs) {
      this.drawable.setChangingConfigurations(configs);
   }

   public void setColorFilter(ColorFilter colorFilter) {
      this.drawable.setColorFilter(colorFilter);
   }

   public void setDither(boolean dither) {
      this.drawable.setDither(dither);
   }

   public void setFilterBitmap(boolean filter) {
      this.drawable.setFilterBitmap(filter);
   }

   public void setHotspot(float x, float y) {
      DrawableCompat.setHotspot(this.drawable, x, y);
   }

   public void setHotspotBounds(int left, int top, int right, int bottom) {
      DrawableCompat.setHotspotBounds(this.drawable, left, top, right, bottom);
   }

   public boolean setState(int[] stateSet) {
      return this.drawable.setState(stateSet);
   }

   public void setTint(int tint) {
      DrawableCompat.setTint(this.drawable, tint);
   }

   public void setTintList(ColorStateList tint) {
      DrawableCompat.setTintList(this.drawable, tint);
   }

   public void setTintMode(PorterDuff.Mode tintMode) {
      DrawableCompat.setTintMode(this.drawable, tintMode);
   }

   public boolean setVisible(boolean visible, boolean restart) {
      return super.setVisible(visible, restart) || this.drawable.setVisible(visible, restart);
   }

   public void unscheduleDrawable(Drawable who, Runnable what) {
      this.unscheduleSelf(what);
   }
}
