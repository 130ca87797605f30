/*
 * Scales the picture to the view's width inside the padding and keeps its aspect ratio. The matrix
 * has no translation, so the top edge stays in place and any overflow is cut at the bottom.
 */
package de.solraria.workshop.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its picture to the view's width and keeps the picture's top edge.
 */
public class ImageViewTopCrop extends ImageView {

	public ImageViewTopCrop(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTopCrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			// For example, a 200 px frame with 10 px padding on each side and a 90 px wide
			// drawable gives scale 180 / 90 = 2.
			float scale = (float) (r - l - getPaddingLeft() - getPaddingRight()) / drawable.getIntrinsicWidth();
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			setImageMatrix(matrix);
		}
		return super.setFrame(l, t, r, b);
	}
}
