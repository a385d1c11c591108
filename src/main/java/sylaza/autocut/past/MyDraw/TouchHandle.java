package sylaza.autocut.past.MyDraw;

/**
 * A handler of a drawing view's touches; the drawing page only keeps a field of this type.
 */
public interface TouchHandle {
}
