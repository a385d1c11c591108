package sylaza.autocut.past.ModelFol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One background category: its header image URL and the URLs of its backgrounds.
 */
public class BackGroundModel implements Serializable {

    String category;
    ArrayList<String> allbackground;

    public BackGroundModel(String category, ArrayList<String> allbackground) {
        this.category = category;
        this.allbackground = allbackground;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<String> getAllbackground() {
        return allbackground;
    }
}
