// Part of the stand-in for the Heyzap ads SDK: the shared work of one ad type (interstitial, video,
// incentivized): the fetched tags, the listeners, and showing an ad.
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

final class AdUnit {
    final String kind;
    final boolean hasAudio;
    final boolean incentivized;
    final Set<String> available = new LinkedHashSet<String>();
    volatile HeyzapAds.OnStatusListener statusListener;
    volatile HeyzapAds.OnIncentiveResultListener incentiveListener;

    AdUnit(String kind, boolean hasAudio, boolean incentivized) {
        this.kind = kind;
        this.hasAudio = hasAudio;
        this.incentivized = incentivized;
    }

    /** Makes the tag available, unless the SDK is not started or the network has no ad to give. */
    void fetch(String tag) {
        // Answers at once through the listener; the SDK fetches over the network and answers
        // later.
        boolean ok = HeyzapAds.started && HeyzapAds.adsInStock;
        if (ok) {
            synchronized (this) {
                available.add(tag);
            }
        }
        HeyzapAds.OnStatusListener l = statusListener;
        if (l != null) {
            if (ok) {
                l.onAvailable(tag);
            } else {
                l.onFailedToFetch(tag);
            }
        }
    }

    synchronized boolean isAvailable(String tag) {
        return available.contains(tag);
    }

    /** Shows a fetched ad, using it up; fails when it was not fetched or another ad is showing. */
    void display(Activity activity, String tag) {
        boolean shown;
        synchronized (this) {
            shown = available.contains(tag) && HeyzapAds.beginShowing(this, tag);
            if (shown) {
                available.remove(tag);
            }
        }
        HeyzapAds.OnStatusListener l = statusListener;
        if (l == null) {
            return;
        }
        if (!shown) {
            l.onFailedToShow(tag);
            return;
        }
        l.onShow(tag);
        if (hasAudio) {
            l.onAudioStarted();
        }
    }

    synchronized void reset() {
        available.clear();
        statusListener = null;
        incentiveListener = null;
    }

    void click(String tag) {
        HeyzapAds.OnStatusListener l = statusListener;
        if (l != null) {
            l.onClick(tag);
        }
    }

    /**
     * Ends a showing ad. Watched to the end: onComplete (incentivized), onAudioFinished, onHide.
     * Closed early: onAudioFinished, onIncomplete (incentivized), onHide.
     */
    void end(String tag, boolean completed) {
        HeyzapAds.OnIncentiveResultListener r = incentivized ? incentiveListener : null;
        HeyzapAds.OnStatusListener l = statusListener;
        if (completed && r != null) {
            r.onComplete(tag);
        }
        if (hasAudio && l != null) {
            l.onAudioFinished();
        }
        if (!completed && r != null) {
            r.onIncomplete(tag);
        }
        if (l != null) {
            l.onHide(tag);
        }
    }
}
