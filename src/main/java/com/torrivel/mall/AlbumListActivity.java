/*
 * Lists the device's image albums and forwards the path picked inside one of them back to its
 * caller. Creation asks for storage read access when it is not yet granted; loading runs once
 * access is there and reads every image row from MediaStore into a bucket map that fills the
 * shared album list behind the adapter. A tap starts the detail screen for that bucket under
 * CODE_DETAIL, and its RESULT_OK answer ends this screen with the same path.
 */
package com.torrivel.mall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.torrivel.base.photopicker.AlbumDetailFragment;
import com.torrivel.mall.adapter.BasicAdapter;
import com.torrivel.mall.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's image albums (MediaStore buckets) with cover and count. A tap opens
 * AlbumDetailActivity for that bucket; the path it picks is answered under "data" with RESULT_OK.
 */
public class AlbumListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Only tags this screen's permission request so that onRequestPermissionsResult can pick out
     * its answer.
     */
    private static final int PERMISSION_STORAGE = 0x12;

    private ListView mListView;
    /**
     * The adapter holds this same list, so loadAlbums refills it in place instead of replacing it.
     */
    private final List<Album> mAlbums = new ArrayList<>();
    private BasicAdapter<Album> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        mListView = findViewById(R.id.album_list);
        mListView.setEmptyView(findViewById(R.id.album_empty));
        // Each row shows the bucket name, the image count with its suffix and the cover file
        // loaded through Glide, with the placeholder shown until the cover arrives.
        mAdapter = new BasicAdapter<Album>(this, mAlbums, R.layout.item_album) {
            @Override
            protected void render(ViewHolder holder, Album album, int position) {
                holder.setText(R.id.album_name, album.name);
                holder.setText(R.id.album_count, String.format("%d张", album.count));
                Glide.with(AlbumListActivity.this)
                        .load(new File(album.cover))
                        .placeholder(R.drawable.photo_placeholder)
                        .centerCrop()
                        .into((ImageView) holder.getSubView(R.id.album_cover));
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // When access is denied, nothing loads and the list stays empty, so its empty view shows.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can come back empty when the request is cut short, so the length is checked
        // before the first entry is read.
        if (requestCode == PERMISSION_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        }
    }

    /**
     * Groups all images by bucket, newest first, so each album's cover is its newest image.
     */
    private void loadAlbums() {
        // Insertion order is kept, so albums appear in the order of their newest image.
        Map<String, Album> albums = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // No media provider gives a null cursor: the empty view shows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(2);
                // A row without a bucket id or a file path is skipped and not counted in any
                // album.
                if (id == null || path == null) {
                    continue;
                }
                Album album = albums.get(id);
                // With the DESC sort the first row of a bucket is its newest, so it sets the
                // cover; later rows only count. Three images in one bucket give one album with
                // count 3 and the newest image's path as its cover.
                if (album == null) {
                    album = new Album(id, cursor.getString(1), path);
                    albums.put(id, album);
                }
                album.count++;
            }
            cursor.close();
        }
        mAlbums.clear();
        mAlbums.addAll(albums.values());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mAlbums directly, because the adapter shows that list in the same
        // order.
        Album album = mAlbums.get(position);
        // AlbumDetailActivity titles itself from the URI's "title"; the extras become the
        // fragment's arguments.
        Intent intent = new Intent(this, AlbumDetailActivity.class);
        intent.setData(Uri.parse("album://detail").buildUpon()
                .appendQueryParameter("title", album.name).build());
        intent.putExtra(AlbumDetailFragment.BUCKET_ID, album.id);
        startActivityForResult(intent, Constants.Codes.CODE_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked path goes back unchanged under "data"; back from the album stays here.
        if (requestCode == Constants.Codes.CODE_DETAIL && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", data.getStringExtra("data")));
            finish();
        }
    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }

    private static class Album {
        final String id;
        final String name;
        final String cover;
        int count;

        /**
         * A null bucket name becomes an empty string, so the row text and the detail title never
         * get null.
         */
        Album(String id, String name, String cover) {
            this.id = id;
            this.name = name == null ? "" : name;
            this.cover = cover;
        }
    }
}
