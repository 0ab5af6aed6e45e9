/*
 * Stand-in for the K4L video trimmer library (not served here): the preview is ready.
 */
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
