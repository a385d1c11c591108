/*
 * Fills the preview row inside one section of SYLAZA_SnapAdapter. It shows at most three images
 * from a list of strings and reports the tapped one through OnMyItemClick. Each bind loads the
 * string with Glide, wires the tap, and then sizes the tile with getParamsL for 340 by 500.
 */
package sylaza.autocut.past.AdFolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_Ad_SnapItem extends RecyclerView.Adapter<SYLAZA_Ad_SnapItem.Holder> {

    ArrayList<String> allitem=new ArrayList<>();
    OnMyItemClick onMyItemClick;
    Context cn;
    public SYLAZA_Ad_SnapItem(Context cn, ArrayList<String> allitem, OnMyItemClick onMyItemClick) {
        this.cn=cn;
        this.allitem=allitem;
        this.onMyItemClick=onMyItemClick;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sylaza_ad_snapitem, parent, false);

        return new Holder(v);
    }
    @Override
    public void onBindViewHolder(Holder holder, final int position) {



        Glide.with(cn).load(allitem.get(position)).into(holder.setimg);
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyItemClick.onClick(position,allitem.get(position));
            }
        });
        LinearLayout.LayoutParams param= SYLAZA_MyUtils.getParamsL(cn,340,500);
        holder.laymain.setLayoutParams(param);

    }
    @Override
    public int getItemCount() {
        // Caps the row at three items. A list of 5 gives 3, a list of 2 gives 2 and an empty list
        // gives 0, so entries past the third are never bound.
        if(allitem.size()>3)
        {
            return 3;
        }
        return allitem.size();
    }
    public class Holder extends RecyclerView.ViewHolder
    {
        LinearLayout laymain;
        ImageView setimg;

        public Holder(View itemView) {
            super(itemView);

            laymain=itemView.findViewById(R.id.laymain);
            setimg=itemView.findViewById(R.id.setimg);
        }
    }

    public interface OnMyItemClick{
        /**
         * Receives the tapped position and the string at that position. SYLAZA_SnapAdapter opens
         * that string as an image and downloads it.
         */
        void onClick(int pos,String obj);
    }



}
