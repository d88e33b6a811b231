/*
 * Stand-in for Blurry 3's public BlurFactor: the blur settings the editor passes to Blur.of (Blurry 4.0.1 keeps its
 * own BlurFactor package-private).
 */
package jp.wasabeef.blurry.internal;

public class BlurFactor {
    public int width;
    public int height;
    public int radius;
}
