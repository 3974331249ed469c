// Stand-in for the GameAnalytics SDK's StringVector: a growable list of strings handed to the SDK.
package com.gameanalytics.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringVector {
    private final List<String> items = new ArrayList<String>();

    public void add(String s) {
        items.add(s);
    }

    public int size() {
        return items.size();
    }

    public String get(int i) {
        return items.get(i);
    }

    /** A read-only copy of the strings, in the order they were added. */
    public List<String> toList() {
        return Collections.unmodifiableList(new ArrayList<String>(items));
    }
}
