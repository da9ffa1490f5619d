/*
 * Displays the ad passed in the launching intent: its title in the title bar, its text below, and
 * its image fetched over the network. Tapping the image opens the ad's redirect address. The ad
 * object is read from the intent once and then cached.
 */
package com.talsafen.sfly.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.data.bean.MainAdBean;
import com.talsafen.sfly.manager.NetApi;
import com.talsafen.sfly.utils.NetUtils;

/**
 * Shows the ad it is given under "key_ad_bean": its title, image and text; a tap on the image
 * opens the ad's page.
 */
public class ImageADActivity extends BaseActivity {
    private MainAdBean ad;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_ad;
    }

    @Override
    public String showTitleName() {
        return ad().title;
    }

    /**
     * Reads the extra on the first call and caches it. The title setup in onCreate calls this
     * before initView does.
     */
    private MainAdBean ad() {
        if (ad == null) {
            ad = (MainAdBean) getIntent().getSerializableExtra("key_ad_bean");
        }
        return ad;
    }

    @Override
    protected void initView() {
        final ImageView image = findViewById(R.id.ad_image);
        ((TextView) findViewById(R.id.ad_text)).setText(ad().img_info);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read directly here, because it was already loaded through ad()
                // during the title setup.
                NetUtils.jumpWeb(ImageADActivity.this, ad.url_redirect);
            }
        });
        // The request runs asynchronously, and the bitmap is set on the view only when the reply
        // comes back.
        NetApi.getImage(ad.img_title, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                image.setImageBitmap(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
