package com.jalnetor.game.mini_games.coloring.tools;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * The painted picture as a 720x1280 pixmap read back from the bound frame buffer, with flood fill,
 * colour reading and undo. Pixel rows count from the top of the picture.
 */
public class PixmapOperations {

	/**
	 * At most 10 earlier pictures are kept; the oldest is disposed when an 11th arrives.
	 */
	private static final int UNDO_STEPS = 10;

	private Pixmap pixmap;
	private final Array<Pixmap> undo = new Array<>();

	/**
	 * Reads the whole 720x1280 picture from the bound frame buffer.
	 */
	public void createPixmap() {
		pixmap = Pixmap.createFromFrameBuffer(0, 0, 720, 1280);
	}

	/**
	 * Reads the picture again from the bound frame buffer; the one it replaces can be undone to.
	 */
	public void setNewPixmap(int x, int y, int width, int height) {
		// The replaced pixmap is kept for undo, not disposed.
		pushUndo(pixmap);
		pixmap = Pixmap.createFromFrameBuffer(x, y, width, height);
	}

	/**
	 * Paints rgba over the area of one colour around (x, y).
	 */
	public void floodFill(float x, float y, int rgba) {
		int width = pixmap.getWidth();
		int height = pixmap.getHeight();
		int startX = (int) x;
		int startY = (int) y;
		// A point outside the picture fills nothing and adds no undo step.
		if (startX < 0 || startY < 0 || startX >= width || startY >= height) {
			return;
		}
		int target = pixmap.getPixel(startX, startY);
		// Also needed for the loop: with equal colours, painted pixels would still match target
		// and be pushed forever.
		if (target == rgba) {
			return;
		}

		Pixmap copy = new Pixmap(width, height, pixmap.getFormat());
		// No blending, so the copy keeps every pixel exactly, alpha included.
		copy.setBlending(Pixmap.Blending.None);
		copy.drawPixmap(pixmap, 0, 0);
		pushUndo(copy);

		// RGBA8888 bytes read as big-endian ints give the same packed value as Color.rgba8888.
		IntBuffer pixels = pixmap.getPixels().order(ByteOrder.BIG_ENDIAN).asIntBuffer();
		IntArray stack = new IntArray();
		stack.add(startY * width + startX);
		// An explicit stack rather than recursion, so large areas cannot overflow the call stack;
		// pixels pushed twice are skipped by the check below.
		while (stack.size > 0) {
			int i = stack.pop();
			if (pixels.get(i) != target) {
				continue;
			}
			pixels.put(i, rgba);
			// With width 720, index 1445 is pixel 5 of row 2.
			int px = i % width;
			int py = i / width;
			if (px > 0) stack.add(i - 1);
			if (px < width - 1) stack.add(i + 1);
			if (py > 0) stack.add(i - width);
			if (py < height - 1) stack.add(i + width);
		}
	}

	public int getPixelColor(int x, int y) {
		return pixmap.getPixel(x, y);
	}

	/**
	 * Goes back to the picture before the last change; false when there is none.
	 */
	public boolean undoPixmap() {
		if (undo.isEmpty()) {
			return false;
		}
		pixmap.dispose();
		pixmap = undo.pop();
		return true;
	}

	public Pixmap getPixmap() {
		return pixmap;
	}

	public void dispose() {
		pixmap.dispose();
		for (Pixmap step : undo) {
			step.dispose();
		}
		undo.clear();
	}

	private void pushUndo(Pixmap previous) {
		undo.add(previous);
		if (undo.size > UNDO_STEPS) {
			undo.removeIndex(0).dispose();
		}
	}
}
