/*
 * Builds a fixed-size banner view that shows two images from the SDK folder on a gradient
 * background. The constructor converts the size from dp to pixels, centers the view through
 * FrameLayout parameters, and applies padding and a bordered diagonal gradient. It then adds the
 * ad image in the center and the logo at the right edge. Each image is loaded from a PNG in the
 * Magnet folder and scaled by screen density; when a file is missing, an empty ImageView is added
 * instead.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

class ShowAdLayout extends RelativeLayout {
    Context context;

    ShowAdLayout(Context context, int width, int height) {

        super(context);

        ImageView showAd = loadShowAdImage(context);
        ImageView magnetLogo = loadLogoImage(context);
        this.context = context;

        // width and height are in dp: at density 2.0, a width of 320 gives 640 pixels, and the
        // cast truncates any fraction.
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams
                ((int)(width * context.getResources().getDisplayMetrics().density),
                        (int)(height * context.getResources().getDisplayMetrics().density));

        // FrameLayout parameters with center gravity take effect when the parent is a FrameLayout.
        adViewParams.gravity = Gravity.CENTER;

        setLayoutParams(adViewParams);
        setPadding(AdDefaults.paddingLeft, AdDefaults.paddingTop,
                AdDefaults.paddingRight, AdDefaults.paddingBottom);

        //Create a new GradientDrawable for the drawable resource
        GradientDrawable billboardBackground =
                new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {0xFF000000,
                        0xFF424242, 0xFF000000});
        billboardBackground.setCornerRadius(0);
        billboardBackground.setShape(GradientDrawable.RECTANGLE);
        // The stroke width of 3 is in pixels, not dp, so the border does not scale with density.
        billboardBackground.setStroke(3, 0xffffd600);

        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(billboardBackground);
        }
        else {
            setBackground(billboardBackground);
        }

        removeAllViews();
        addView(showAd);
        addView(magnetLogo);
    }

    private ImageView loadShowAdImage(Context context) {
        ImageView showAd = new ImageView(context);

        File file = new File(SdkUtils.getMagnetFolder(context).toString()
                + "/ShowAdImage.png");

        if (file.exists()) {

            Bitmap showAdBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            // Bitmap pixels are multiplied by density, so a 100-pixel-wide image at density 1.5 is
            // shown 150 pixels wide.
            int showAdBitmapWidth = (int) (showAdBitmap.getWidth() *
                    context.getResources().getDisplayMetrics().density);
            int showAdBitmapHeight = (int) (showAdBitmap.getHeight() *
                    context.getResources().getDisplayMetrics().density);

            LayoutParams showAdParams = new RelativeLayout.LayoutParams(showAdBitmapWidth,
                    showAdBitmapHeight);
            showAdParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            showAd.setLayoutParams(showAdParams);
            showAd.setImageBitmap(showAdBitmap);

        }
        return showAd;
    }

    private ImageView loadLogoImage(Context context) {
        ImageView magnetLogo = new ImageView(context);
        File file = new File(SdkUtils.getMagnetFolder(context).toString()
                + "/magnetLogo.png");

        if (file.exists()) {

            Bitmap magnetLogoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            int magnetLogoBitmapWidth = (int) (magnetLogoBitmap.getWidth() *
                    context.getResources().getDisplayMetrics().density);
            int magnetLogoBitmapHeight = (int) (magnetLogoBitmap.getHeight() *
                    context.getResources().getDisplayMetrics().density);

            LayoutParams magnetLogoParams = new RelativeLayout.LayoutParams
                    (magnetLogoBitmapWidth, magnetLogoBitmapHeight);
            // The logo sits at the right edge, vertically centered, and overlaps the centered ad
            // image if the two meet.
            magnetLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            magnetLogoParams.addRule(RelativeLayout.CENTER_VERTICAL);

            magnetLogo.setLayoutParams(magnetLogoParams);
            magnetLogo.setImageBitmap(magnetLogoBitmap);
        }
        return magnetLogo;
    }
}
