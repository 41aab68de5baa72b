package app.codec.imageSet;

/** Image set of a renderer; AnimationRenderer only holds the type, and a null one draws from its sprites. */
public final class ImageSet {
}
