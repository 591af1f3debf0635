/*
 * Wraps another SurfaceHolder and forwards each overridden call to it unchanged, with one
 * exception: setKeepScreenOn is dropped, so code handed this wrapper cannot change the wrapped
 * holder's keep-screen-on state.
 */
package com.jalbeza.app.talking_harry.wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class VideoSurfaceHolder implements SurfaceHolder {

	/**
	 * Every forwarded call goes to this holder, fixed at construction.
	 */
	final private SurfaceHolder surfaceHolder;

	public VideoSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	@Override
	public void addCallback(final Callback callback) {
		surfaceHolder.addCallback(callback);
	}

	@Override
	public Surface getSurface() {
		return surfaceHolder.getSurface();
	}

	@Override
	public Rect getSurfaceFrame() {
		return surfaceHolder.getSurfaceFrame();
	}

	@Override
	public boolean isCreating() {
		return surfaceHolder.isCreating();
	}

	@Override
	public Canvas lockCanvas() {
		return surfaceHolder.lockCanvas();
	}

	@Override
	public void removeCallback(final Callback callback) {
		surfaceHolder.removeCallback(callback);
	}

	@Override
	public void setFixedSize(final int width, final int height) {
		surfaceHolder.setFixedSize(width, height);
	}

	@Override
	public void setFormat(final int format) {
		surfaceHolder.setFormat(format);
	}

	/**
	 * The request never reaches the wrapped holder.
	 */
	@Override
	public void setKeepScreenOn(final boolean screenOn) {
//		ignore
	}

	@Override
	public void setSizeFromLayout() {
		surfaceHolder.setSizeFromLayout();
	}

	@Override
	public void setType(final int type) {
		surfaceHolder.setType(type);
	}

	@Override
	public void unlockCanvasAndPost(final Canvas canvas) {
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return surfaceHolder.lockCanvas(dirty);
	}

}
