package sylaza.autocut.past.InterfaceFol;

/**
 * Tap on one background of a category page.
 */
public interface OnMyBgClick {
    void onClick(int pos, String path);
}
