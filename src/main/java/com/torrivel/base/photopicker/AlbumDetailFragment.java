/*
 * onCreateView builds the grid with its adapter, then fills mPaths from a MediaStore query.
 * PhotoAdapter reads mPaths directly, so list positions, grid positions and the path answered on a
 * tap all index the same list. Glide loads each cell from its file path, center-cropped into a
 * square sized from the grid's column width.
 */
package com.torrivel.base.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrivel.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one album's images, newest first. The album is the MediaStore bucket named by the
 * BUCKET_ID argument. A tap answers the image's file path to the host activity under "data" with
 * RESULT_OK and finishes it.
 */
public class AlbumDetailFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** Argument: the MediaStore.Images BUCKET_ID of the album to show. */
    public static final String BUCKET_ID = "bucket_id";

    /**
     * Image file paths in display order, shared by the adapter and the click handler.
     */
    private final List<String> mPaths = new ArrayList<>();
    private GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_detail, container, false);
        mGridView = view.findViewById(R.id.album_grid);
        mGridView.setAdapter(new PhotoAdapter());
        mGridView.setOnItemClickListener(this);
        // A missing arguments bundle passes a null bucket id into the query.
        loadPhotos(getArguments() == null ? null : getArguments().getString(BUCKET_ID));
        return view;
    }

    private void loadPhotos(String bucketId) {
        // Cleared first so that a reload does not add to earlier results.
        mPaths.clear();
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // No media provider (or no permission) gives a null cursor: the grid stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is DATA, the projection's only column. Null paths are skipped so that
                // every grid position has a path.
                String path = cursor.getString(0);
                if (path != null) {
                    mPaths.add(path);
                }
            }
            cursor.close();
        }
        ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        // position indexes mPaths directly, the same numbering getItemId returns.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("data", mPaths.get(position)));
        activity.finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_album_photo, parent, false);
            }
            // Square cells: as tall as the grid's columns are wide.
            int width = mGridView.getColumnWidth();
            // Before the grid is measured the column width is 0, and the cell keeps the height its
            // layout gives.
            if (width > 0) {
                convertView.getLayoutParams().height = width;
            }
            ImageView imageView = convertView.findViewById(R.id.album_photo);
            // A Glide request tied to the fragment follows the fragment's lifecycle, and a new
            // load into a recycled ImageView replaces the one made for that view earlier.
            Glide.with(AlbumDetailFragment.this)
                    .load(new File(getItem(position)))
                    .placeholder(R.drawable.photo_placeholder)
                    .centerCrop()
                    .into(imageView);
            return convertView;
        }
    }
}
