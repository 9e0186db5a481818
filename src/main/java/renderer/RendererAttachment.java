/*
 * Contract for an object bound to a FlutterRenderer that can be suspended and resumed.
 */
package renderer;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public interface RendererAttachment {
    void attachTo(FlutterRenderer renderer);

    FlutterRenderer getAttachedRenderer();

    void resume();

    void suspend();
}
