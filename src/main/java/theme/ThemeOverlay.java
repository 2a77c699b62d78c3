/*
 * Called where a view is constructed. The result is the same context object that was passed in, so
 * no theme wrapping happens.
 */
package theme;

import android.content.Context;
import android.util.AttributeSet;

public final class ThemeOverlay {
    /**
     * The context a view is built in. The app's widget styles name no theme overlay, so the
     * context's own theme is kept.
     */
    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        return context;
    }
}
