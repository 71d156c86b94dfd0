/*
 * Hosts an AlbumDetailFragment, taking the toolbar title from the "title" query parameter of the
 * launching intent's data URI and handing the intent's extras to the fragment unchanged as its
 * arguments.
 */
package com.torrivel.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrivel.base.photopicker.AlbumDetailFragment;

public class AlbumDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // The intent must carry a data URI; a missing title parameter yields null, which
        // setCenterTitle shows as empty.
        String title = getIntent().getData().getQueryParameter("title");
        setCenterTitle(title);
        Fragment fragment = new AlbumDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container_view, fragment).commit();
    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }
}
