package app.editor.widget.overlay;

/** Something drawn over the canvas that turns and mirrors with the photo (EditCanvasView.overlay). */
public interface CanvasOverlay {
    void rotate(float degrees);

    void flip();
}
