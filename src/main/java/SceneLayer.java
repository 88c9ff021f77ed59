/**
 * Overlay subclass adding nothing, used as PathGrid's scene layer.
 */
final class SceneLayer extends Overlay {
    public SceneLayer() {}
}
