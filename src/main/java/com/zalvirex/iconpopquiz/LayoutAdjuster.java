/*
 * Maps layouts drawn for a 640x960 reference screen onto the real screen. init computes a uniform
 * fit scale and the letterbox margins that centre the scaled canvas. adjustAll then walks a view
 * tree and, for each view whose tag is an integer flag set, rescales sizes, margins and text in
 * place. Because layout params change in place, running adjustAll twice on one tree compounds the
 * scaling.
 */
package com.zalvirex.iconpopquiz;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class LayoutAdjuster {

    static float REF_WIDTH = 640;
    static float REF_HEIGHT = 960;

    static float textScale = 1f;
    static float scale = 1f;
    static int screenWidth, screenHeight;
    static int marginLeft = 0, marginTop = 0;

    /**
     * Bit flags read from a view's tag string; for example, a tag of "5" means FLAG_SCALE with
     * FLAG_MARGIN_TOP.
     */
    static int FLAG_SCALE = 0x01;
    static int FLAG_MARGIN_LEFT = 0x02;
    static int FLAG_MARGIN_TOP = 0x04;
    static int FLAG_UNIQUE = 0x08;

    static void init(int width, int height, float density) {
        screenWidth = width;
        screenHeight = height;

        Log.d( "LayoutAdjuster", "screen dim[" + String.valueOf(width) + "," + String.valueOf(height) + "]");
        // Fit scale: for 720x1280, 720/640 is 1.125 and 1280/960 is about 1.333, so scale is
        // 1.125.
        scale = Math.min( width/REF_WIDTH, height/REF_HEIGHT );
        // setTextSize(float) takes sp while getTextSize returns pixels, so dividing by density
        // turns the scaled pixel size back into sp.
        textScale = scale / density;
        marginLeft = Math.round((width - REF_WIDTH*scale)/2);
        // Letterbox offsets: for 720x1280 at scale 1.125, marginLeft is 0 and marginTop is
        // round((1280 - 1080) / 2) = 100.
        marginTop = Math.round((height - REF_HEIGHT*scale)/2);
        Log.d( "LayoutAdjuster", "scale:" +  String.valueOf(scale) +
                 " margin dim[" + String.valueOf(marginLeft) + "," + String.valueOf(marginTop) + "]");
    }

    static float getScale() {
        return scale;
    }

    static void adjust(View v) {
        if (v.getTag() == null)
            return;

        // The tag must be an integer string; any other tag makes parseInt throw
        // NumberFormatException.
        int flag = Integer.parseInt( v.getTag().toString() );

        // Views whose params are not MarginLayoutParams are left unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

            if ( (FLAG_SCALE & flag) != 0 ) {
                if (v instanceof ImageView){
                    ImageView iv = (ImageView)v;
                    int w = 0, h=0;

                    if (iv.getDrawable() instanceof BitmapDrawable){
                        BitmapDrawable d = (BitmapDrawable) iv.getDrawable();
                        Bitmap b = d.getBitmap();

                        w = b.getWidth();
                        h = b.getHeight();
                        Log.d( "LayoutAdjuster", "BitmapDrawable width height[" + String.valueOf(w) + "," + String.valueOf(h) + "]");
                    }
                    else if (iv.getDrawable() instanceof StateListDrawable){
                        StateListDrawable sld = (StateListDrawable) iv.getDrawable();
                        w = sld.getIntrinsicWidth();
                        h = sld.getIntrinsicHeight();
                        Log.d( "LayoutAdjuster", "StateListDrawable width height[" + String.valueOf(w) + "," + String.valueOf(h) + "]");
                    }

                    // A zero or negative height, which includes the wrap_content and match_parent
                    // constants, is replaced by the drawable's own size times scale. A drawable of
                    // any other type leaves w and h at 0.
                    if (mlp.height <= 0)
                        mlp.height = Math.round(h*scale);
                    else
                        mlp.height = Math.round(mlp.height*scale);

                    if (mlp.width <= 0)
                        mlp.width = Math.round(w*scale);
                    else
                        mlp.width = Math.round(mlp.width*scale);

                    iv.setMinimumHeight(mlp.height);
                    iv.setMinimumWidth(mlp.width);
                }
                else if (v instanceof TextView){
                    TextView tv = (TextView)v;
                    tv.setTextSize((tv.getTextSize()*textScale));

                    if (mlp.width > 0) {
                        // The compound assignment converts back to int by truncation, so 101 times
                        // 1.125 gives 113, not the rounded 114.
                        mlp.width *= scale;
                    }
                }
                else  {
                    if (mlp.width > 0) {
                        mlp.width = Math.round(mlp.width*scale);
                    }

                    if (mlp.height > 0) {
                        mlp.height  = Math.round(mlp.height*scale);
                    }
                }

                Log.d( "LayoutAdjuster", "width height[" + String.valueOf(mlp.width) + "," + String.valueOf(mlp.height) + "]");
                mlp.leftMargin = Math.round(mlp.leftMargin*scale);
                mlp.topMargin = Math.round(mlp.topMargin*scale);
                mlp.bottomMargin = Math.round(mlp.bottomMargin*scale);
                mlp.rightMargin = Math.round(mlp.rightMargin*scale);
            }

            // When FLAG_SCALE is also set, this block works on sizes and margins that were already
            // scaled above.
            if ( (FLAG_UNIQUE & flag) != 0 )
            {
                // Fill scale, the larger ratio, so the view covers the screen and may overflow one
                // axis; for 720x1280, mScale is about 1.333.
                float mScale = Math.max( screenWidth/REF_WIDTH, screenHeight/REF_HEIGHT );

                if (v instanceof ImageView){
                    ImageView iv = (ImageView)v;
                    int w = 0, h=0;

                    if (iv.getDrawable() instanceof BitmapDrawable){
                        BitmapDrawable d = (BitmapDrawable) iv.getDrawable();
                        Bitmap b = d.getBitmap();

                        w = b.getWidth();
                        h = b.getHeight();
                        Log.d( "LayoutAdjuster", "BitmapDrawable width height[" + String.valueOf(w) + "," + String.valueOf(h) + "]");
                    }
                    else if (iv.getDrawable() instanceof StateListDrawable){
                        StateListDrawable sld = (StateListDrawable) iv.getDrawable();
                        w = sld.getIntrinsicWidth();
                        h = sld.getIntrinsicHeight();
                        Log.d( "LayoutAdjuster", "StateListDrawable width height[" + String.valueOf(w) + "," + String.valueOf(h) + "]");
                    }

                    if (mlp.height <= 0)
                        mlp.height = Math.round(h*mScale);
                    else
                        mlp.height = Math.round(mlp.height*mScale);

                    if (mlp.width <= 0)
                        mlp.width = Math.round(w*mScale);
                    else
                        mlp.width = Math.round(mlp.width*mScale);

                    iv.setMinimumHeight(mlp.height);
                    iv.setMinimumWidth(mlp.width);
                }

                Log.d( "LayoutAdjuster", "width height[" + String.valueOf(mlp.width) + "," + String.valueOf(mlp.height) + "]");
                // Recentres the reference canvas at fill scale. For 720x1280, (720 - 853.3) / 2 is
                // about -67, so a left margin of 0 becomes -67. Right and bottom margins are left
                // as they were.
                mlp.leftMargin = Math.round((screenWidth - REF_WIDTH*mScale)/2 + mlp.leftMargin*mScale);
                mlp.topMargin = Math.round((screenHeight - REF_HEIGHT*mScale)/2 + mlp.topMargin*mScale);
                Log.d( "LayoutAdjuster", "margin[" + String.valueOf(mlp.leftMargin) + "," + String.valueOf(mlp.topMargin) + "]");
            }

            // The letterbox offset is added to both sides of its axis. With marginTop 100, a top
            // margin of 20 becomes 120 and a bottom margin of 0 becomes 100.
            if ( (FLAG_MARGIN_LEFT & flag) != 0 ) {
                mlp.leftMargin += marginLeft;
                mlp.rightMargin += marginLeft;
            }

            if ( (FLAG_MARGIN_TOP & flag) != 0 ) {
                mlp.topMargin += marginTop;
                mlp.bottomMargin += marginTop;
            }

            Log.d( "LayoutAdjuster", "left top[" + String.valueOf(mlp.leftMargin) + "," + String.valueOf(mlp.topMargin) + "]");
            // Reassigning the params makes the view pick up the edited values.
            v.setLayoutParams(mlp);
        }
    }

    static void adjustAll(View view) {

        // Parents are adjusted before their children, and each group requests layout once its
        // whole subtree is done.
        adjust(view);

        if (view instanceof ViewGroup) {
            ViewGroup vg = ((ViewGroup) view);
            final int numChildren = vg.getChildCount();

            for (int i=0; i<numChildren; i++) {
                adjustAll(vg.getChildAt(i));
            }
            vg.requestLayout();
        }

    }
}
