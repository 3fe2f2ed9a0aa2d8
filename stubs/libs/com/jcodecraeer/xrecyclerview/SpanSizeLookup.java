// Stand-in for the span-size callback of the app's XRecyclerView fork (com.jcodecraeer:xrecyclerview,
// not served by Maven Central).
package com.jcodecraeer.xrecyclerview;

/** Gives the span size of an item; positions exclude the header views. */
public interface SpanSizeLookup {
    int getSpanSize(int position);
}
