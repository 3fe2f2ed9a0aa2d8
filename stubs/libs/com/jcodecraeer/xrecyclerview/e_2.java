// Stand-in for the span-size callback of the app's XRecyclerView fork (com.jcodecraeer:xrecyclerview,
// not served by Maven Central), kept under the obfuscated name the code imports.
package com.jcodecraeer.xrecyclerview;

/** Gives the span size of an item; positions exclude the header views. */
public interface e_2 {
    int getSpanSize(int position);
}
