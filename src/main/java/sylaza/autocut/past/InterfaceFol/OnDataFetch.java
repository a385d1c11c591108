package sylaza.autocut.past.InterfaceFol;

import java.util.ArrayList;

/**
 * Answer of one list request to the backgrounds server: success and the file URLs it named.
 */
public interface OnDataFetch {
    void onDataLoaded(boolean isSucess, ArrayList<String> mdata);
}
