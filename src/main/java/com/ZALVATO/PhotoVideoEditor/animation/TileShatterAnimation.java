/*
 * Breaks a picture into a grid of tiles that stand in for a view while they animate: the outer
 * tiles slide outward and every tile fades out. shatter decodes the file at path, letterboxes it
 * to size and cuts it into columns × rows tiles. It then swaps a LinearLayout of tile rows into
 * the view's slot in its parent and animates each tile. When tile 0 finishes, the view goes back
 * into that slot, invisible, and the listener is told. reload cancels the current run, returns the
 * view if the tiles still hold its slot, frees the old bitmap and shatters again from a new path.
 */
package com.ZALVATO.PhotoVideoEditor.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;
import com.bumptech.glide.Glide;

public class TileShatterAnimation extends AnimationBase {
    /**
     * Set only by setGrid. Both must be at least 1 before shatter, because they divide the bitmap
     * size.
     */
    private int columns;
    private int rows;
    /**
     * Letterboxed picture the tiles are cut from; reload recycles it before the next shatter.
     */
    Bitmap bitmap;
    TimeInterpolator interpolator;
    Point size;
    String path;
    long duration;
    AnimationListener listener;
    /**
     * Parent of the view at shatter time. The end callback and reload overwrite it with the tiles'
     * parent.
     */
    ViewGroup parent;
    // The grid of tiles, in the view's place while a shatter runs.
    LinearLayout tiles;

    /**
     * Starts with a 3×3 grid and no listener. size is both the letterbox target and the size of
     * the blank fallback, and duration goes unchanged to each tile's animator.
     */
    public TileShatterAnimation(View view, String path, Point size, long duration) {
        this.view = view;
        this.size = size;
        this.path = path;
        setGrid(33);
        interpolator = new AccelerateDecelerateInterpolator();
        this.duration = duration;
        listener = null;
    }

    // Offset for a tile at the start or end of a row: first and last rows move diagonally,
    // the middle row of an odd row count moves only horizontally.
    private int[] computeOffset(int rowIndex, int tileWidth, int tileHeight, int columns, int rows) {
        // Rows that are neither first, last nor the odd middle row keep (0, 0), so their edge
        // tiles only fade. Callers flip the direction by passing a negative tileWidth, which gives
        // the last column +tileWidth.
        int[] offset = {0, 0};
        int lastRow = rows - 1;
        int middleRow = lastRow / 2;
        if (rowIndex == 0) {
            offset[0] = -tileWidth;
            offset[1] = -tileHeight;
        } else if (rowIndex == lastRow) {
            offset[0] = -tileWidth;
            offset[1] = tileHeight;
        }
        // This check runs after the first/last branches, so it overrides them. With one row, lastRow
        // and middleRow are both 0, so tile row 0 ends at (-tileWidth, 0).
        if (rows % 2 != 0 && rowIndex == middleRow) {
            offset[0] = -tileWidth;
            offset[1] = 0;
        }
        return offset;
    }

    /**
     * Needs the view to sit in a ViewGroup and to have layout params, which the container borrows.
     * The view stays out of the hierarchy until tile 0's animation ends.
     */
    public void shatter() {
        final LinearLayout container = new LinearLayout(this.view.getContext());
        LinearLayout[] layouts = new LinearLayout[rows];
        parent = (ViewGroup) this.view.getParent();
        container.setLayoutParams(this.view.getLayoutParams());
        container.setOrientation(LinearLayout.VERTICAL);
        bitmap = BitmapFactory.decodeFile(path);
        // A file that cannot be decoded shatters as an empty picture, as its slide shows nothing.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        }
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        bitmap = BitmapUtil.getInstance().letterboxBitmap(bitmap, size.x, size.y);
        int tileCount = columns * rows;
        // Integer division drops leftovers: a 1000-pixel width with 3 columns gives 333-pixel
        // tiles that cover 999 pixels, so the rightmost pixel column is never drawn.
        int width = bitmap.getWidth() / columns;
        int height = bitmap.getHeight() / rows;
        // With 3 columns middleColumn is 1. With 2 columns it is 0, which the first-column branch
        // catches first, so no middle tile moves.
        int middleColumn = (columns - 1) / 2;
        ImageView[] ivs = new ImageView[tileCount];
        int row = 0;
        int column = 0;
        // Tiles go row by row. In a 3×3 grid, i = 0, 3 and 6 open rows 0, 1 and 2, each with a new
        // row layout and column reset to 0.
        for (int i = 0; i < tileCount; i++) {
            int offsetX;
            int offsetY;
            if (i % columns == 0) {
                if (i != 0) {
                    row++;
                }
                layouts[row] = new LinearLayout(view.getContext());
                // Tiles translate past their row's bounds, and this keeps them from being clipped.
                layouts[row].setClipChildren(false);
                int[] offset = computeOffset(row, width, height, columns, rows);
                offsetX = offset[0];
                offsetY = offset[1];
                column = 0;
            } else if (i % columns == columns - 1) {
                // A negative width mirrors the first-column offset. In a 3×3 grid row 0 ends at
                // (+w, -h), row 1 at (+w, 0) and row 2 at (+w, +h).
                int[] offset = computeOffset(row, -width, height, columns, rows);
                offsetX = offset[0];
                offsetY = offset[1];
            } else {
                // Only the middle column of the inner tiles moves: up in the first row, down in
                // the last. With a single row it stays put, because row 0 is also the last row.
                if (column == middleColumn) {
                    if (row == 0) {
                        offsetY = rows != 1 ? -height : 0;
                    } else if (row == rows - 1) {
                        offsetY = height;
                    } else {
                        offsetY = 0;
                    }
                } else {
                    offsetY = 0;
                }
                offsetX = 0;
            }
            // With one column every tile takes the first branch. This recomputes the offset with
            // width 0, so tiles move only vertically, and the odd middle row does not move at all.
            if (columns == 1) {
                int[] offset = computeOffset(row, 0, height, columns, rows);
                offsetX = offset[0];
                offsetY = offset[1];
            }
            ivs[i] = new ImageView(this.view.getContext());
            ivs[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each tile is a copy of its region starting at (width × column, height × row), loaded
            // into its own ImageView through Glide.
            Glide.with(view).load(Bitmap.createBitmap(bitmap, width * column, height * row, width, height)).into(ivs[i]);
            // ViewPropertyAnimator starts these on the next frame, so the listener added to tile 0
            // below is still in time. All tiles share duration and interpolator, so tile 0's end
            // stands for the whole grid.
            ivs[i].animate().translationXBy(offsetX).translationYBy(offsetY).alpha(0.0f).setInterpolator(interpolator).setDuration(duration);
            layouts[row].addView(ivs[i]);
            column++;
        }
        for (int i = 0; i < rows; i++) {
            container.addView(layouts[i]);
        }
        // The container takes the view's exact child index so the siblings keep their order.
        final int index = parent.indexOfChild(view);
        parent.removeView(this.view);
        parent.addView(container, index);
        tiles = container;
        ivs[0].animate().setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // A container that reload has already removed has no parent, so this skips
                // restoring the view and notifying the listener.
                parent = (ViewGroup) container.getParent();
                if (!(parent == null || view == null)) {
                    view.setLayoutParams(container.getLayoutParams());
                    view.setVisibility(View.INVISIBLE);
                    parent.removeView(container);
                    parent.addView(view, index);
                    if (getListener() != null) {
                        getListener().onAnimationEnd(TileShatterAnimation.this);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (getListener() != null) {
                    getListener().onAnimationStart(TileShatterAnimation.this);
                }
            }
        });
    }

    public AnimationListener getListener() {
        return this.listener;
    }

    /**
     * Cancelling touches only the view's own animator, not the tiles'. With a null newPath the
     * method stops there and nothing is reshattered.
     */
    public void reload(String newPath) {
        if (view != null) {
            view.animate().setListener(null);
            view.animate().cancel();
            view.clearAnimation();
        }
        if (newPath != null) {
            path = newPath;
            // A shatter still running holds the view's slot: the view takes it back from the tiles.
            if (tiles != null && tiles.getParent() != null) {
                parent = (ViewGroup) tiles.getParent();
                // Adding before removing keeps the index: the view takes the tiles' slot, then the
                // tiles drop out, and their pending end callback later finds no parent.
                parent.addView(view, parent.indexOfChild(tiles));
                parent.removeView(tiles);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            shatter();
        }
    }

    // Tens digit is the column count, units digit the row count.
    public TileShatterAnimation setGrid(int grid) {
        // 33 gives 3 columns and 3 rows; 21 gives 2 columns and 1 row. A value below 11, or one
        // ending in 0, yields a zero count.
        columns = grid / 10;
        rows = grid % 10;
        return this;
    }

    public TileShatterAnimation setAnimationListener(AnimationListener animationListener) {
        this.listener = animationListener;
        return this;
    }
}
