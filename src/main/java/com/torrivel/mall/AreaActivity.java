/*
 * Empty placeholder activity: onCreate sets no layout, and the activity does not register on
 * EventBus.
 */
package com.torrivel.mall;

import android.os.Bundle;

public class AreaActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }
}
