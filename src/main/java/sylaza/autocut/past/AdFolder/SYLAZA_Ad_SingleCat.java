/*
 * Shows background images from a list of URI strings as fixed-size tiles and reports taps through
 * OnMyBgClick. Each bind sets the tile's outer layout to the size from SYLAZA_MyUtils.getParamsL
 * for 490 by 660. It then parses the row's string as a Uri for Glide and sends the position and
 * the original string to the callback.
 */
package sylaza.autocut.past.AdFolder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import sylaza.autocut.past.InterfaceFol.OnMyBgClick;
import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_Ad_SingleCat extends  RecyclerView.Adapter<SYLAZA_Ad_SingleCat.Holder>{

    /**
     * The empty list made here is replaced by the constructor's argument, so the adapter reads the
     * caller's list object.
     */
    ArrayList<String> allbg=new ArrayList<>();
    Context cn;
    OnMyBgClick onMyBgClick;
    public SYLAZA_Ad_SingleCat(Context cn, ArrayList<String> allbg, OnMyBgClick onMyBgClick) {
        this.cn=cn;
        this.allbg=allbg;
        this.onMyBgClick=onMyBgClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the root proper layout
        // parameters without adding it; RecyclerView attaches it later.
        Holder holder=new Holder( LayoutInflater.from(cn).inflate(R.layout.sylaza_ad_single_cat,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        LinearLayout.LayoutParams param= SYLAZA_MyUtils.getParamsL(cn,490,660);
        holder.laymain.setLayoutParams(param);



        Glide.with(cn).load(Uri.parse(allbg.get(position))).into(holder.setimg);
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyBgClick.onClick(position,allbg.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allbg.size();
    }

    public class Holder extends  RecyclerView.ViewHolder{

        ImageView setimg;
        LinearLayout laymain;
        public Holder(View itemView) {
            super(itemView);

            laymain=itemView.findViewById(R.id.laymain);
            setimg=itemView.findViewById(R.id.setimg);
        }
    }


}
