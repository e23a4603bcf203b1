// Stand-in for com.youth.banner's Transformer: how a Banner animates to its next image.
package com.youth.banner;

public enum Transformer {
    /** The incoming image fades in while growing from three quarters of its size. */
    DepthPage
}
