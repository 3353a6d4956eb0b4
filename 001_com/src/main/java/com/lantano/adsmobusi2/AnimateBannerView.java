/*
 * Plays an animated GIF, held as a Movie, inside an image view by drawing one frame per draw pass.
 * setBanner supplies the movie and play starts the clock. While running, onDraw works out the
 * elapsed time modulo the movie duration, draws that frame scaled to the view height and centred
 * horizontally, then asks for the next draw. The visibility and screen-state callbacks share one
 * flag, so redraw requests stop while the view is hidden. Without play, onDraw still paints the
 * stored frame once.
 */
package com.lantano.adsmobusi2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

/*
* A class that draws the GIF frames over time on a canvas.
*/
@SuppressLint("AppCompatCustomView")
final class AnimateBannerView extends ImageView {

    /**
     * Fallback loop length of one second in milliseconds, used when the movie reports a zero
     * duration.
     */
    private static final long DEFAULT_MOVIE_VIEW_DURATION = TimeUnit.SECONDS.toMillis(1);

    private Movie movie;
    /**
     * Uptime in milliseconds that the current loop counts from. Zero means unset, so the first
     * timed draw fills it in.
     */
    private long movieStart;
    /**
     * Position within the movie in milliseconds. It survives between draws, so play can resume
     * from it.
     */
    private int movieCurrentAnimationTime;
    private boolean visible;
    private boolean running;

    public AnimateBannerView(Context context) {
        this(context, null);
    }

    public AnimateBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateBannerView(final Context context,
                             final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);

        init();

    }

    private void init() {

        visible = true;
        running = false;

        // Frames are drawn with the software renderer rather than on a hardware layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (movie == null) return;
        if (running) {
            updateAnimationTime();
            drawMovieFrame(canvas);
            // Asking for another draw from inside onDraw keeps the loop going. Once visible is
            // false no request is made, so drawing halts until a callback calls invalidateView
            // again.
            invalidateView();
        } else {
            drawMovieFrame(canvas);
        }
    }

    private void invalidateView() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Calculate current animation time
     */
    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = (int) DEFAULT_MOVIE_VIEW_DURATION;
        }
        // Example: start 1000, now 3500 and duration 1000 give 2500 % 1000 = 500, which is
        // half-way through the second loop.
        movieCurrentAnimationTime = (int) ((now - movieStart) % duration);
    }

    /**
     * Draw current GIF frame on the canvas with scale to fit view
     */
    private void drawMovieFrame(@NonNull final Canvas canvas) {
        // Fits the movie height to the view height. A 100 px view and a 50 px movie give a factor
        // of 2.
        final float scaleFactor = (float) getHeight() / (float) movie.height();

        movie.setTime(movieCurrentAnimationTime);

        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        canvas.scale(scaleFactor, scaleFactor);

        // X is in scaled units. A canvas width of 400 with a factor of 2 gives 200 units, and a
        // movie width of 120 then gives (200 - 120) / 2 = 40, which centres it.
        final float startPositionX = ((float) canvas.getWidth() / scaleFactor - movie.width()) / 2.0f;

        movie.draw(canvas, startPositionX, 0);

        canvas.restore();
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(final int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateView();
    }

    public void play() {
        if (movie != null) {
            running = true;
            // Backdating the start by the saved position makes the next frame continue where it
            // left off instead of restarting at zero.
            movieStart = SystemClock.uptimeMillis() - movieCurrentAnimationTime;
            invalidate();
        }
    }

    public void setBanner(@NonNull final Movie movie) {
        this.movie = movie;
    }

}
