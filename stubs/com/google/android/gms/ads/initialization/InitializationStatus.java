// Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served by the registries).
package com.google.android.gms.ads.initialization;

/**
 * Declares no getAdapterStatusMap, which the SDK's interface has.
 */
public interface InitializationStatus {
}
