/*
 * Shows a list of image files as square tiles and reports which tile was tapped. The caller
 * supplies the file list and an OnMyItemClick callback when building the adapter. Each bind sizes
 * the tile through resize, loads the file's absolute path with Glide, and wires a tap on the
 * tile's outer layout to the callback with that row's position and file.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_Ad_Creation extends RecyclerView.Adapter<SYLAZA_Ad_Creation.Holder> {

    /**
     * The list object passed to the constructor; getItemCount and every bind read from it.
     */
    ArrayList<File> allfiles;
    Context cn;
    OnMyItemClick onMyItemClick;

    public SYLAZA_Ad_Creation(Context cn, ArrayList<File> allfiles, OnMyItemClick onMyItemClick) {
        this.cn=cn;
        this.allfiles = allfiles;
        this.onMyItemClick = onMyItemClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder=new Holder(LayoutInflater.from(cn).inflate(R.layout.sylaza_ad_creation, null,false));

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder,final int position) {
        resize(holder);

        final File iconImgFile=allfiles.get(position);
        // Both Glide caches are bypassed, so a file rewritten at the same path is read again from
        // disk on each bind.
        Glide.with(cn).load(iconImgFile.getAbsolutePath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.setimg);

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the file is read from the
                // list again when the tap happens.
                onMyItemClick.OnClick(position,allfiles.get(position));
            }
        });
    }
    /**
     * Gives the tile a square layout size built by SYLAZA_MyUtils.getParamsLSquare from 490. It
     * runs on every bind, so recycled tiles are resized too.
     */
    void resize(Holder holder) {
        LinearLayout.LayoutParams param= SYLAZA_MyUtils.getParamsLSquare(cn,490);
        holder.laymain.setLayoutParams(param);
    }


    public int getItemCount() {
        return allfiles.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        ImageView setimg;
        LinearLayout laymain;

        public Holder(View view){
            super(view);

            laymain=view.findViewById(R.id.laymain);
            setimg=view.findViewById(R.id.setimg);

        }
    }

    /**
     * Receives the tapped row's position and its File from the list.
     */
    public interface OnMyItemClick{
        void OnClick(int pos,File file);
    }
}
