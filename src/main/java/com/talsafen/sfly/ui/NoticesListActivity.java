/*
 * A title-only screen on the shared title layout, named by the notices string. It adds no views or
 * data.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.R;

public class NoticesListActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_title;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.notices);
    }

    @Override
    protected void initView() {
    }
}
