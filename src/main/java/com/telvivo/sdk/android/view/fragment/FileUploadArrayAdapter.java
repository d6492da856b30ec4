/*
 * Binds a list of PFImageUploadProgress entries to rows inflated from upload_row_layout in a
 * RecyclerView. The adapter holds the caller's list itself. add inserts into that list and
 * notifies one row, and setDataSet swaps the list and redraws every row. For image uploads, a row
 * shows the thumbnail decoded from its file path. The thumbnail is dimmed under a progress bar
 * while the upload runs and becomes fully opaque with the progress hidden once it completes.
 */
package com.telvivo.sdk.android.view.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;

import java.util.ArrayList;

/**
 * Adapter for the file upload list. Displays upload progress and image thumbnails in progress
 */
public class FileUploadArrayAdapter extends RecyclerView.Adapter<FileUploadArrayAdapter.ViewHolder>  {

    /**
     * Holds the list reference passed in, not a copy, so changes made elsewhere appear only after
     * a notify call.
     */
    private ArrayList<PFImageUploadProgress> mDataSet;

    /**
     * position must lie between 0 and the current size, or the list throws
     * IndexOutOfBoundsException.
     */
    public void add(int position, PFImageUploadProgress item) {
        mDataSet.add(position, item);
        notifyItemInserted(position);
    }


    public FileUploadArrayAdapter(ArrayList<PFImageUploadProgress> dataset) {
        mDataSet = dataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FileUploadArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upload_row_layout, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Looks up the three row views once per inflated row so binding does no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mProgressLayout;
        public ProgressBar mProgressBar;
        private ImageView mThumbnailImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mProgressLayout = (LinearLayout) itemView.findViewById(R.id.progressLayout);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.rowProgressBar);
            mThumbnailImage = (ImageView) itemView.findViewById(R.id.upload_thumbnail);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PFImageUploadProgress imageUploadProgress = mDataSet.get(position);

        // Only image uploads get their progress and thumbnail set here. Other rows receive no
        // binding.
        if(mDataSet.get(position).uploadTypeIsImage()) {
            if (imageUploadProgress.getCompletion()) {
                // Full alpha (255) marks a finished upload. INVISIBLE hides the progress while
                // keeping its space in the row.
                holder.mThumbnailImage.setAlpha(255);
                holder.mProgressLayout.setVisibility(View.INVISIBLE);
            } else {
                // The fraction is rounded to an int for setProgress. For example, 42.6 becomes 43,
                // and anything below 0.5 shows as 0.
                holder.mProgressBar.setProgress(Math.round(imageUploadProgress.getUploadFraction()));
                // Alpha 200 of 255 dims the thumbnail while the upload is running.
                holder.mThumbnailImage.setAlpha(200);
                holder.mProgressLayout.setVisibility(View.VISIBLE);
            }

            // Decodes the file from disk on every bind. decodeFile returns null if the file cannot
            // be decoded, which leaves the image view empty.
            Bitmap fallBackBitmap = BitmapFactory.decodeFile(mDataSet.get(position).getThumbnailUri());
            holder.mThumbnailImage.setImageBitmap(fallBackBitmap);

        }

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Replaces the whole list and redraws every row, since no per-item change information is
     * available.
     */
    public void setDataSet(ArrayList<PFImageUploadProgress> mDataSet) {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }
}
