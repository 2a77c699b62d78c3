/*
 * Failure callback for a consent information update. It holds the helper but takes no action, so
 * only the success path passes consent on.
 */
package consent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

/**
 * A failed consent update leaves the game and the ads as they are.
 */
public class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final ConsentHelper helper;

    public ConsentFailureListener(ConsentHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
    }
}
