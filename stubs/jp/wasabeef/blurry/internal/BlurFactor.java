package jp.wasabeef.blurry.internal;

/**
 * The blur settings the editor passes to {@link Blur#of}: Blurry 3's public form of them (Blurry 4.0.1 keeps its
 * own BlurFactor package-private).
 */
public class BlurFactor {
    public int width;
    public int height;
    public int radius;
}
