package app.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import game.GameController;
import rc4812.android.bubbleLines.R;

/**
 * Represent the title of the game and other texts used for the game.
 *
 */

public class LabelView2 extends View {

	// The height and width configured for this View.
	public int height;
	public int width;

	// The text to be show centered within the view
	public String text;
	// The used float by the text
	public float textSize;

	// The x, y axis used to draw the center position.
	public float textX, textY;
	// Maximum width and height for the text
	public int maxHeight;
	public int maxWidth;

	public Paint textPaint;

	/**
	 * Create a view containing a text. To make this, we also assign a typeface
	 * used by the text, and assign some margins to center the text
	 *
	 */
	public LabelView2(int width, int height, String text, float textSize,
			Typeface typeface) {
		super(GameController.getInstance().activity);
		// Define the attributes
		this.width = width;
		this.height = height;
		this.text = text;

		// Set the view layout
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				this.width, this.height);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);

		// Set the background
		setBackgroundColor(Color.TRANSPARENT);
		// The drawable resource replaces the transparent color set just above.
		setBackgroundResource(R.drawable.placa_label);

		// Set the typeface
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}
		this.textSize = textSize;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = this.text;
		// Use a rectangle object to measure the text.
		Rect bounds = new Rect();
		// Set a margin in the center of the view.
		maxHeight = 45 * height / 120;
		maxWidth = 220 * width / 400;
		float textSize = maxHeight > maxWidth ? maxWidth : maxHeight;
		// A nonzero textSize is tried first. If it does not fit, shrinking restarts from the
		// box-derived size in steps of 0.1.
		textPaint.setTextSize((this.textSize == 0) ? textSize : this.textSize);

		// Verify if font no fit in the text area.
		boolean fits = false;
		do {
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			fits = bounds.width() < maxWidth && bounds.height() < maxHeight;
			if (!fits) {
				textSize -= 0.1F;
				textPaint.setTextSize(textSize);
			}
		} while (!fits);

		// Draw text in Canvas
		this.textY = 80 * height / 120 - (maxHeight - bounds.height()) / 2
				- bounds.bottom;
		this.textX = 90 * width / 400 + maxWidth / 2;
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		canvas.drawText(text, this.textX, this.textY, this.textPaint);
	}
}
