/*
 * A plain subclass of BaseCardLayout that passes each of the three standard view constructors
 * through, and the two-argument form supplies a default style of 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

public class BaseFrameView extends BaseCardLayout {

	public BaseFrameView(Context context) {
		super(context);
	}
	
	public BaseFrameView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public BaseFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
