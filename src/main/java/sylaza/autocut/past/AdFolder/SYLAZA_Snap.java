package sylaza.autocut.past.AdFolder;

import java.util.ArrayList;

/**
 * One row of the home screen: its snap gravity, its header image source and its backgrounds.
 */
public class SYLAZA_Snap {

    private int mGravity;
    private String mText;
    private ArrayList<String> mApps;

    public SYLAZA_Snap(int gravity, String text, ArrayList<String> apps) {
        mGravity = gravity;
        mText = text;
        mApps = apps;
    }

    public int getGravity() {
        return mGravity;
    }

    public String getText() {
        return mText;
    }

    public ArrayList<String> getApps() {
        return mApps;
    }
}
