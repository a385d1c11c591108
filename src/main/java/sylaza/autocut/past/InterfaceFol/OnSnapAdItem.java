package sylaza.autocut.past.InterfaceFol;

import java.io.File;

/**
 * Events of the home screen's category rows.
 */
public interface OnSnapAdItem {
    void OnMoreItemClick(int pos, String title);

    void onItemClick(String imgpath);

    void onCategoryItemDownload(Boolean status, File file);

    void onCategoryItemDownloadProgress(int progress);
}
