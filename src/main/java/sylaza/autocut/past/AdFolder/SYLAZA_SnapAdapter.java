/*
 * Builds a vertical list of sections. Each section has a category image, a "more" button and a
 * nested RecyclerView of preview images served by SYLAZA_Ad_SnapItem. Sections are added through
 * addSnap, and each section's gravity picks both its row layout and the layout manager and snap
 * helper for its nested list. Tapping a preview opens a dialog with the full image and a download
 * button. AsyncDownloadFile runs the download, and its progress, its result and the more-button
 * tap are all forwarded to OnSnapAdItem.
 */
package sylaza.autocut.past.AdFolder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import java.io.File;
import java.util.ArrayList;

import sylaza.autocut.past.AsyncFol.AsyncDownloadFile;
import sylaza.autocut.past.InterfaceFol.OnSnapAdItem;
import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_SnapAdapter extends RecyclerView.Adapter<SYLAZA_SnapAdapter.ViewHolder>
{

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder to choose
     * between the two row layouts.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    private ArrayList<SYLAZA_Snap> mSnaps = new ArrayList<>();
    OnSnapAdItem onSnapAdItem;
    Context cn;

    public SYLAZA_SnapAdapter(Context cn,OnSnapAdItem onSnapAdItem) {
        this.onSnapAdItem=onSnapAdItem;
        this.cn=cn;
    }

    /**
     * Does not notify observers, so a section added after the adapter is attached appears only
     * when the caller triggers a refresh.
     */
    public void addSnap(SYLAZA_Snap snap)
    {
        mSnaps.add(snap);
    }

    @Override
    public int getItemViewType(int position)
    {
        // START, LEFT, END, RIGHT, CENTER_HORIZONTAL and CENTER give HORIZONTAL. TOP, BOTTOM and
        // CENTER_VERTICAL give VERTICAL. Any other value falls through to HORIZONTAL.
        switch (mSnaps.get(position).getGravity())
        {
            case Gravity.START:
            case Gravity.LEFT:
                return HORIZONTAL;
            case Gravity.END:
            case Gravity.RIGHT:
                return HORIZONTAL;
            case Gravity.TOP:
                return VERTICAL;
            case Gravity.BOTTOM:
                return VERTICAL;
            case Gravity.CENTER_HORIZONTAL:
                return HORIZONTAL;
            case Gravity.CENTER_VERTICAL:
                return VERTICAL;
            case Gravity.CENTER:
                return HORIZONTAL;
        }
        return HORIZONTAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == VERTICAL )
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                    sylaza_adapter_snap_vertical, parent, false);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                    sylaza_adapter_snap, parent, false);
        }

        // Only vertical rows get the touch listener. It keeps the outer list from taking over
        // gestures that start inside the nested vertical list.
        if (viewType == VERTICAL ) {
            view.findViewById(R.id.recyclerView).setOnTouchListener(mTouchListener);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        resize(holder);
        // Cycles through eleven more-button images by position. Position 0 gets more1 and 10 gets
        // more11, then 11 wraps back to more1 and 23 gets more2.
        int n=position%11;
        Log.e("AAA",""+n);
        int resID = n == 0 ?R.drawable.more1
                :n == 1 ? R.drawable.more2
                : n == 2 ? R.drawable.more3
                : n == 3 ? R.drawable.more4
                : n == 4 ? R.drawable.more5
                : n == 5 ?R.drawable.more6
                : n == 6 ? R.drawable.more7
                : n == 7 ? R.drawable.more8
                : n == 8 ? R.drawable.more9
                : n == 9 ? R.drawable.more10
                : R.drawable.more11;

        holder.btnmore.setImageResource(resID);

        final SYLAZA_Snap snap = mSnaps.get(position);

        // The section's getText value is handed to Glide as the image source for the header, so it
        // has to be a path or link Glide can load.
        Glide.with(cn).load(snap.getText()).into(holder.snapcategiry);
        holder.btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button reports the row position and the same text used for the header
                // image.
                onSnapAdItem.OnMoreItemClick(position,snap.getText());
            }
        });

        // CENTER_HORIZONTAL gives a horizontal nested list, and CENTER_VERTICAL or CENTER a
        // vertical one. In each case a LinearSnapHelper settles the nearest item at the centre.
        if (snap.getGravity() == Gravity.CENTER_HORIZONTAL || snap.getGravity() == Gravity.CENTER_VERTICAL || snap.getGravity() == Gravity.CENTER)
        {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext(),
                    snap.getGravity() == Gravity.CENTER_HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                    false));
            // Clearing the fling listener first is needed because a SnapHelper throws
            // IllegalStateException when attached to a list that already has one. That is the case
            // for a recycled row that got a helper on an earlier bind.
            holder.recyclerView.setOnFlingListener(null);
            new LinearSnapHelper().attachToRecyclerView(holder.recyclerView);
        }
        else if (snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END)
        {
            // START and END give a horizontal list whose GravitySnapHelper snaps items to that
            // edge.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext(),LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerView.setOnFlingListener(null);
            new GravitySnapHelper(snap.getGravity()).attachToRecyclerView(holder.recyclerView);

        }
        else {
            // The remaining gravities, including TOP, BOTTOM, LEFT and RIGHT, get a default
            // vertical LinearLayoutManager with a GravitySnapHelper for that gravity.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext()));
            holder.recyclerView.setOnFlingListener(null);
            new GravitySnapHelper(snap.getGravity()).attachToRecyclerView(holder.recyclerView);
        }

        holder.recyclerView.setHasFixedSize(true);

        // A new SYLAZA_Ad_SnapItem is created on every bind, so the nested list shows at most
        // three of the section's getApps entries.
        holder.recyclerView.setAdapter(new SYLAZA_Ad_SnapItem(cn,snap.getApps(), new SYLAZA_Ad_SnapItem.OnMyItemClick() {
            @Override
            public void onClick(int pos, final String obj) {
                Log.e("AAA", pos + " " + obj);
                // Each tap builds a new dialog with a transparent window and no title. Android
                // requires requestWindowFeature to be called before setContentView.
                final Dialog d = new Dialog(cn);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.sylaza_dialog_img);
                LinearLayout layout=d.findViewById(R.id.laymain);
                final LinearLayout layprogress=d.findViewById(R.id.layprogress);
                final ProgressBar progressBar=d.findViewById(R.id.progress);
                final TextView setprogress=d.findViewById(R.id.setprogress);
                // The progress area stays hidden until a download starts.
                layprogress.setVisibility(View.GONE);

                // The dialog body is sized from 950 by 1550 and the download button from 93 by 100
                // through getParamsL.
                LinearLayout.LayoutParams param= SYLAZA_MyUtils.getParamsL(cn,950,1550);
                layout.setLayoutParams(param);

                final ImageView imgView = d.findViewById(R.id.setimg);

                ImageView btnDownload=d.findViewById(R.id.btndownload);
                LinearLayout.LayoutParams param1= SYLAZA_MyUtils.getParamsL(cn,93,100);
                btnDownload.setLayoutParams(param1);

                Glide.with(cn).load(obj).into(imgView);

                btnDownload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Once the download starts, back presses and outside taps no longer close
                        // the dialog; only finished dismisses it.
                        d.setCancelable(false);
                        layprogress.setVisibility(View.VISIBLE);
                        // The name is the text between the last underscore and the last dot, so a
                        // link ending in cat_42.png gives 42. With no underscore the name starts
                        // at the first character. With no dot, or a last dot before the last
                        // underscore, substring throws StringIndexOutOfBoundsException.
                        String filename = obj.substring(obj.lastIndexOf("_") + 1, obj.lastIndexOf("."));
                        Log.e("AAA", "Selected Link : " + obj);
                        Log.e("AAA", "Selected File Name : " + filename);
                        // The callback is told the chosen link before the download begins.
                        onSnapAdItem.onItemClick(obj);
                        // Passes the link, the app name string and the derived name to
                        // AsyncDownloadFile. Its progress callback updates the percentage text and
                        // bar and relays the value to OnSnapAdItem.
                        new AsyncDownloadFile(obj, cn.getResources().getString(R.string.app_name), filename, new AsyncDownloadFile.OnFinish() {

                            @Override
                            public void onProgressUpdate(int progress) {
                                Log.e("AAA", "Progress : " + progress);
                                setprogress.setText(progress + " %");
                                progressBar.setProgress(progress);
                                onSnapAdItem.onCategoryItemDownloadProgress(progress);
                            }

                            @Override
                            public void finished(Boolean isDownloaded, File file)
                            {
                                // After success or failure alike, the progress area is hidden and
                                // the dialog closes. Only success passes the file on; failure
                                // shows "Fail" through SYLAZA_MyUtils.Toast.
                                layprogress.setVisibility(View.GONE);
                                if (isDownloaded) {
                                    onSnapAdItem.onCategoryItemDownload(isDownloaded, file);
                                } else {
                                    SYLAZA_MyUtils.Toast(cn, "Fail");
                                }
                                d.dismiss();
                            }
                        }
                        ).execute();
                    }
                });
                d.show();
            }
        }));
    }
    /**
     * Sizes the more button from 152 by 60 and the header image from 300 by 100 via getParamsL, on
     * every bind.
     */
    void resize(ViewHolder holder){

        LinearLayout.LayoutParams param1= SYLAZA_MyUtils.getParamsL(cn,152,60);
        holder.btnmore.setLayoutParams(param1);

        LinearLayout.LayoutParams param= SYLAZA_MyUtils.getParamsL(cn,300,100);
        holder.snapcategiry.setLayoutParams(param);
    }
    @Override
    public int getItemCount()
    {
        return mSnaps.size();
    }

    /**
     * The nested list asks its ancestors not to intercept, so it can scroll inside the outer
     * vertical list. Returning false leaves the event to the list's normal handling.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Looks up the header image, more button and nested list by ID in whichever row layout was
     * inflated, so both layouts need these IDs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public ImageView snapcategiry;
        ImageView btnmore;

        public ViewHolder(View v)
        {
            super(v);
            snapcategiry=v.findViewById(R.id.snapcategiry);
            btnmore=v.findViewById(R.id.btnmore);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }
}
