/*
 * A title-only screen on the shared title layout, named by entry 3 (the fourth) of the name_Arr
 * string array.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.R;

public class NetControlActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_title;
    }

    @Override
    public String showTitleName() {
        return getResources().getStringArray(R.array.name_Arr)[3];
    }

    @Override
    protected void initView() {
    }
}
