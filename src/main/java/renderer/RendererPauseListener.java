/*
 * Callback pair told when rendering pauses and when it resumes.
 */
package renderer;

public interface RendererPauseListener {
    void onPause();

    void onResume();
}
