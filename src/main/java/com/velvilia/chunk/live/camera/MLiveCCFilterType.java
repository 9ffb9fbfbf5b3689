/*
 * Filter choices, either none or beauty.
 */
package com.velvilia.chunk.live.camera;

public enum MLiveCCFilterType {
    NONE,
    BEAUTY;
}
