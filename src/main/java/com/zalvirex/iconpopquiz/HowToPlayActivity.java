/*
 * Shows four how-to-play images and the current token count, with or without an ad banner
 * depending on FLAG_NO_BANNER. init fills the views and then scales the whole tree with
 * LayoutAdjuster. It runs again whenever the banner is removed and the layout is swapped.
 */
package com.zalvirex.iconpopquiz;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class HowToPlayActivity extends CommonActivity {

    /**
     * Paired by index with bitmapIds, so both arrays must keep the same length and order.
     */
    static final int [] imageViewIds = {
            R.id.htp1,
            R.id.htp2,
            R.id.htp3,
            R.id.htp4,
    };

    static final int [] bitmapIds = {
            R.drawable.how_to_play_01,
            R.drawable.how_to_play_02,
            R.drawable.how_to_play_03,
            R.drawable.how_to_play_04,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Global.isGlobalFlag(Global.FLAG_NO_BANNER))
            setContentView(R.layout.activity_howtoplay_nobanner);
        else {
            setContentView(R.layout.activity_howtoplay);
            banner = Banner.create(this);
        }

        init();
    }

    @Override
    protected void onDestroy() {
        if (banner != null) {
            banner.destroyBanner();
            banner=null;
        }
        super.onDestroy();
    }

    @Override
    void onRemoveBanner() {
        if (banner != null) {
            banner.destroyBanner();
            banner=null;
        }
        // The decor view is emptied and refilled with the banner-free layout, so init must run
        // again on the new views.
        ViewGroup vg = (ViewGroup) this.getWindow().getDecorView();
        vg.removeAllViews();

        View v = View.inflate(this, R.layout.activity_howtoplay_nobanner, null);
        vg.addView(v);
        init();
    }

    @Override
    void init() {
        TextView tv = (TextView)findViewById(R.id.tv_title);
        tv.setVisibility(View.GONE);
        tv.setTypeface(Font.MachineScript);


        tv = (TextView)findViewById(R.id.tv_token);
        tv.setTypeface(Font.DINProBold);
        // Formats with the default locale's grouping; for example, 12345 shows as 12,345 in an
        // English locale.
        tv.setText(DecimalFormat.getInstance().format(Global.token));

        for (int i=0; i< imageViewIds.length; i++) {
            ImageView iv = (ImageView)findViewById(imageViewIds[i]);
            // Layout sizes are still in reference units here because adjustAll runs after the
            // loop. Multiplying by the scale gives the target pixel size for decoding.
            iv.setImageBitmap(
                    decodeSampledBitmapFromResource(getResources(), bitmapIds[i],
                            Math.round(iv.getLayoutParams().width*LayoutAdjuster.getScale()),
                            Math.round(iv.getLayoutParams().height*LayoutAdjuster.getScale())
                    )
            );
        }

        LayoutAdjuster.adjustAll(getWindow().getDecorView());
    }

    @Override
    public void onButtonToken(View v) {
        super.onButtonToken(v);
        flurryLogEvent( "CLICK_BUTTON", "Count", "HowToPlay_ButtonStore");
    }

}
