/*
 * Backs a list-style widget that previews each font file named in the array. Each row is a text
 * view set in that typeface, loaded from the assets fonts folder.
 */
package sylaza.autocut.past.AdFolder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_Ad_Style extends BaseAdapter {

    Context cn;
    String[] astyle;

    public SYLAZA_Ad_Style(Context cn, String[] astyle) {
        this.cn = cn;
        this.astyle = astyle;
    }

    @Override
    public int getCount() {
        return astyle.length;
    }

    @Override
    public Typeface getItem(int position) {
        // Builds a new Typeface from assets on each call instead of storing one, so the item is
        // the font itself rather than its name.
        return Typeface.createFromAsset(cn.getAssets(), "fonts/"+astyle[position]);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v= LayoutInflater.from(cn).inflate(R.layout.sylaza_ad_style,null,false);
        TextView txt=v.findViewById(R.id.setstyle);

        LinearLayout.LayoutParams param= SYLAZA_MyUtils.getParamsL(cn,800,150);
        // The text view is sized from 800 by 150 through getParamsL before the font is applied.
        txt.setLayoutParams(param);

        txt.setTypeface(Typeface.createFromAsset(cn.getAssets(), "fonts/"+astyle[position]));

        return v;
    }
}
