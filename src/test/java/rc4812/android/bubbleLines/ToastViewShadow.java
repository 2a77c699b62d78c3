/*
 * Shadows Toast to record the context it is built with and the uptime at show. getView uses the
 * context to build the text view on first request, and showing uses the show time with the toast's
 * duration to tell whether the window would still be up.
 */
package rc4812.android.bubbleLines;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: at targetSdkVersion 29 the framework gives a text toast its view, inflated
 * from transient_notification with the toast's context; Robolectric's toast gives none. Its window
 * stays up for the toast's duration from show, as the system's toast queue keeps it.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {
    private Context context;
    /**
     * -1 marks a toast never shown, so showing stays false until show runs.
     */
    private long shownAt = -1;

    @Implementation
    @Override
    protected void __constructor__(Context context) {
        super.__constructor__(context);
        this.context = context;
    }

    @Implementation
    @Override
    protected void show() {
        super.show();
        shownAt = SystemClock.uptimeMillis();
    }

    /** Whether the toast's window is up: shown, not cancelled, and its duration not yet over. */
    public boolean showing() {
        // LENGTH_LONG lasts 3500 ms and any other duration 2000 ms; shown at uptime 1000 with
        // LENGTH_SHORT, showing is true through 2999.
        long duration = getDuration() == Toast.LENGTH_LONG ? 3500 : 2000;
        return shownAt >= 0 && !isCancelled() && SystemClock.uptimeMillis() < shownAt + duration;
    }

    @Implementation
    @Override
    protected View getView() {
        // Without a context from the constructor nothing is inflated, and the super view, possibly
        // null, is returned.
        if (super.getView() == null && context != null) {
            int layout = Resources.getSystem().getIdentifier("transient_notification", "layout", "android");
            View view = LayoutInflater.from(context).inflate(layout, null);
            ((TextView) view.findViewById(android.R.id.message)).setText((String) ReflectionHelpers.getField(this, "text"));
            // Once setView has run, the super view is no longer null, so each toast inflates its
            // view only once.
            setView(view);
        }
        return super.getView();
    }
}
