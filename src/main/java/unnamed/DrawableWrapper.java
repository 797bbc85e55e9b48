/*
 * Drawable that hands drawing, sizing, state, level, tint and hotspot calls to one inner drawable,
 * routing the newer calls through DrawableCompat. It registers itself as the inner drawable's
 * callback. Invalidation and animation scheduling requests from the inner drawable are therefore
 * raised again on the wrapper and reach whatever hosts the wrapper. Replacing the inner drawable
 * through setWrapped moves that callback registration to the new one.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableWrapper
        extends Drawable
        implements Drawable.Callback {
    /**
     * The delegate for nearly every method here. Those methods dereference it without a check, so
     * it must be non-null before any of them runs.
     */
    private Drawable wrapped;

    public DrawableWrapper(final Drawable wrapped) {
        setWrapped(wrapped);
    }

    public Drawable getWrapped() {
        return wrapped;
    }

    @Override
    public void draw(final Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return wrapped.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrapped.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrapped.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public boolean getPadding(final Rect padding) {
        return wrapped.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return wrapped.getTransparentRegion();
    }

    /**
     * The inner drawable asks to be redrawn. The wrapper invalidates itself instead, so the
     * request travels through the wrapper's own callback to its host.
     */
    @Override
    public void invalidateDrawable(final Drawable who) {
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(wrapped);
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(wrapped);
    }

    /**
     * Keeps the inner drawable's bounds equal to the wrapper's, so it draws in the same rectangle.
     */
    @Override
    protected void onBoundsChange(final Rect bounds) {
        wrapped.setBounds(bounds);
    }

    /**
     * Returns the inner drawable's answer, which tells Drawable.setLevel whether a redraw is
     * needed.
     */
    @Override
    protected boolean onLevelChange(final int level) {
        return wrapped.setLevel(level);
    }

    /**
     * Animation frames from the inner drawable are scheduled with the wrapper as owner, the same
     * rerouting that invalidateDrawable uses.
     */
    @Override
    public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(final int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(final boolean mirrored) {
        DrawableCompat.setAutoMirrored(wrapped, mirrored);
    }

    @Override
    public void setChangingConfigurations(final int configs) {
        wrapped.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public void setDither(final boolean dither) {
        wrapped.setDither(dither);
    }

    @Override
    public void setFilterBitmap(final boolean filter) {
        wrapped.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(final float x, final float y) {
        DrawableCompat.setHotspot(wrapped, x, y);
    }

    @Override
    public void setHotspotBounds(final int left, final int top, final int right, final int bottom) {
        DrawableCompat.setHotspotBounds(wrapped, left, top, right, bottom);
    }

    @Override
    public boolean setState(final int[] stateSet) {
        return wrapped.setState(stateSet);
    }

    @Override
    public void setTint(final int tintColor) {
        DrawableCompat.setTint(wrapped, tintColor);
    }

    @Override
    public void setTintList(final ColorStateList tint) {
        DrawableCompat.setTintList(wrapped, tint);
    }

    @Override
    public void setTintMode(final PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(wrapped, tintMode);
    }

    @Override
    public boolean setVisible(final boolean visible, final boolean restart) {
        return super.setVisible(visible, restart) || wrapped.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(final Drawable who, final Runnable what) {
        unscheduleSelf(what);
    }

    /**
     * Clears the old drawable's callback first so it stops sending invalidations to this wrapper,
     * then registers on the new one. Passing null leaves no delegate and no registration.
     */
    public void setWrapped(final Drawable wrapped) {
        if (this.wrapped != null) {
            this.wrapped.setCallback(null);
        }
        this.wrapped = wrapped;
        if (this.wrapped != null) {
            this.wrapped.setCallback(this);
        }
    }
}
