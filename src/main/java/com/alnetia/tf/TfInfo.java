/*
 * Bundles the hosting activity and its root layout for component callbacks.
 */
package com.alnetia.tf;

import android.widget.RelativeLayout;

public class TfInfo {
    public TfActivity activity_;
    public RelativeLayout layout_;
}
