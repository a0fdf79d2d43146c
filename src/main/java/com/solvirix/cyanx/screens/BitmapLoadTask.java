/*
 * Builds the drag images that ShortcutView paints. For each of its four shortcuts whose
 * lock-screen bitmap exists, it makes a copy scaled by bitmapScale, an alpha-mask shadow and
 * centering offsets. ShortcutView posts it a second after each surface change. It recycles the
 * previous images first, and all four shortcuts share one shadowPaint and one offsetX/offsetY
 * pair.
 */
package com.solvirix.cyanx.screens;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;

final class BitmapLoadTask implements Runnable {

    final ShortcutView view;

    BitmapLoadTask(final ShortcutView view1) {
        view = view1;
    }

    public final void run() {
        try {
            // Fields are not cleared here; only shortcuts with a source bitmap get new values
            // below.
            view.recycleBitmaps();
            if (view.getLockScreen().getShortcutBitmap(view.phoneId) != null) {

                // Width and height are multiplied by the integer bitmapScale, so at the default of
                // 1 a 96 by 96 source gives a 96 by 96 copy; the final true asks for filtered
                // scaling.
                view.phoneBitmap = Bitmap.createScaledBitmap(view.getLockScreen().getShortcutBitmap(view.phoneId), view.getLockScreen()
                        .getShortcutBitmap(view.phoneId).getWidth() * view.bitmapScale, view.getLockScreen()
                        .getShortcutBitmap(view.phoneId).getHeight() * view.bitmapScale, true);
                // The extracted alpha mask is drawn in this paint color.
                view.shadowPaint.setColor(Color.BLACK);
                // OUTER blur draws only the glow outside the mask's edge, blurRadius (20 by
                // default) pixels wide, so the shadow rings the icon without covering it.
                view.shadowPaint.setMaskFilter(new BlurMaskFilter(view.blurRadius, BlurMaskFilter.Blur.OUTER));

                // extractAlpha keeps just the alpha channel, giving a mask that redraw paints with
                // shadowPaint under the icon.
                view.phoneShadow = view.phoneBitmap.extractAlpha();
                // Half sizes let redraw center the image on the finger: a 96-pixel-wide copy gives
                // offsetX 48, drawn from touchX - 48.
                view.offsetX = (view.phoneBitmap.getWidth() / 2);
                view.offsetY = (view.phoneBitmap.getHeight() / 2);
            }

            // Each later shortcut overwrites the shared offsets, so the last non-null one in
            // phone, email, sms, camera order sets the centering for all four.
            if(view.getLockScreen().getShortcutBitmap(view.emailId) != null) {
                view.emailBitmap = Bitmap.createScaledBitmap(view.getLockScreen().getShortcutBitmap(view.emailId), view.getLockScreen().getShortcutBitmap(view.emailId).getWidth() * view.bitmapScale, view.getLockScreen().getShortcutBitmap(view.emailId).getHeight() * view.bitmapScale, true);


                view.shadowPaint.setColor(Color.BLACK);
                view.shadowPaint.setMaskFilter(new BlurMaskFilter(view.blurRadius, BlurMaskFilter.Blur.OUTER));

                view.emailShadow = view.emailBitmap.extractAlpha();

                view.offsetX = (view.emailBitmap.getWidth() / 2);
                view.offsetY = (view.emailBitmap.getHeight() / 2);
            }

            if (view.getLockScreen().getShortcutBitmap(view.smsId) != null) {

                view.smsBitmap = Bitmap.createScaledBitmap(view.getLockScreen().getShortcutBitmap(view.smsId), view.getLockScreen().getShortcutBitmap(view.smsId).getWidth() * view.bitmapScale, view.getLockScreen().getShortcutBitmap(view.smsId).getHeight() * view.bitmapScale, true);

                view.shadowPaint.setColor(Color.BLACK);
                view.shadowPaint.setMaskFilter(new BlurMaskFilter(view.blurRadius, BlurMaskFilter.Blur.OUTER));

                view.smsShadow = view.smsBitmap.extractAlpha();

                view.offsetX = (view.smsBitmap.getWidth() / 2);
                view.offsetY = (view.smsBitmap.getHeight() / 2);
            }

            if(view.getLockScreen().getShortcutBitmap(view.camId) != null) {

                view.camBitmap = Bitmap.createScaledBitmap(view.getLockScreen().getShortcutBitmap(view.camId), view.getLockScreen().getShortcutBitmap(view.camId).getWidth() * view.bitmapScale, view.getLockScreen().getShortcutBitmap(view.camId).getHeight() * view.bitmapScale, true);
                view.shadowPaint.setColor(Color.BLACK);
                view.shadowPaint.setMaskFilter(new BlurMaskFilter(view.blurRadius, BlurMaskFilter.Blur.OUTER));

                view.camShadow = view.camBitmap.extractAlpha();

                view.offsetX = (view.camBitmap.getWidth() / 2);
                view.offsetY = (view.camBitmap.getHeight() / 2);

            }

        } catch (final Exception err) {
            // Any failure, such as a null lock screen, skips the remaining shortcuts and is only
            // printed.
            err.printStackTrace();
        }
    }
}
