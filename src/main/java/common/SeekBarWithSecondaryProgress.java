/*
 * A SeekBar that, when inflated from XML, starts with max 30, progress 12 and secondary progress
 * 20, so the secondary band shows from 12 to 20; built from code it keeps the SeekBar defaults.
 */
package common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Show "secondary progress" on SeekBar
 *
 */
public class SeekBarWithSecondaryProgress extends SeekBar {
	private final Paint textPaint = new Paint();

	@SuppressWarnings("unused")
	public SeekBarWithSecondaryProgress(Context context) {
		super(context);

		textPaint.setColor(Color.BLACK);
	}

	@SuppressWarnings("unused")
	public SeekBarWithSecondaryProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		textPaint.setColor(Color.BLACK);
		setMax(30);
		setProgress(12);
		setSecondaryProgress(20);
	}
}
