/*
 * Shows sticker images from the app's assets folder as square tiles and passes the tapped
 * sticker's asset path to OnMyStickerClick. The array holds file names inside the sticker folder.
 * Display and callback build different paths from the same name.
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

import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_Ad_Sticker extends RecyclerView.Adapter<SYLAZA_Ad_Sticker.Holder> {

    Context cn;
    String[] asticker;
    OnMyStickerClick onMyStickerClick;

    public SYLAZA_Ad_Sticker(Context cn, String[] asticker, OnMyStickerClick onMyStickerClick) {
        this.cn = cn;
        this.asticker = asticker;
        this.onMyStickerClick = onMyStickerClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        Holder holder=new Holder(LayoutInflater.from(cn).inflate(R.layout.sylaza_ad_sticker,null,false));

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        // Square size built by getParamsLSquare from 330, applied again on each bind.
        LinearLayout.LayoutParams param= SYLAZA_MyUtils.getParamsLSquare(cn,330);
        holder.laymain.setLayoutParams(param);

        String imagepath="file:///android_asset/sticker/"+asticker[position];
        Glide.with(cn).load(imagepath).into(holder.setimg);

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the path relative to the assets root, such as sticker/star.png
                // for the same example. This is the form AssetManager.open takes, not a URL.
                String imagepath="sticker/"+asticker[position];

                onMyStickerClick.OnClick(position, imagepath);
            }
        });
    }

    @Override
    public int getItemCount() {
        return asticker.length;
    }

    public class Holder extends RecyclerView.ViewHolder{

        LinearLayout laymain;
        ImageView setimg;

        public Holder(View itemView) {
            super(itemView);

            laymain=itemView.findViewById(R.id.laymain);
            setimg=itemView.findViewById(R.id.setimg);
        }
    }

    public interface OnMyStickerClick{
        void OnClick(int pos, String path);
    }
}
