package de.solraria.workshop.util;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * DrawerLayout whose drawer may be as wide as the screen; DrawerLayout itself keeps a margin free
 * beside the drawer.
 */
public class FullDrawerLayout extends DrawerLayout {

	public FullDrawerLayout(Context context) {
		super(context);
	}

	public FullDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// measure the drawers again, this time without the margin
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Only the drawers carry a gravity; the content child, with NO_GRAVITY, keeps super's
			// measure.
			if (child.getVisibility() != GONE && lp.gravity != Gravity.NO_GRAVITY) {
				// Only the child's own margins are taken off the full size given to the layout.
				child.measure(getChildMeasureSpec(widthMeasureSpec, lp.leftMargin + lp.rightMargin, lp.width),
						getChildMeasureSpec(heightMeasureSpec, lp.topMargin + lp.bottomMargin, lp.height));
			}
		}
	}
}
