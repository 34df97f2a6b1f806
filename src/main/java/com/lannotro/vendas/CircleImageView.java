/*
 * ImageView that draws its image cropped to a circle, with an optional filled disc behind it and a
 * stroked ring around it. Every image setter runs updateSourceBitmap, which turns the current
 * drawable into sourceBitmap. setupShader then rebuilds the paints, rectangles, radii and shader
 * matrix, and it reruns whenever the size, padding, border or overlay changes. onDraw only draws
 * circles from that cached state. The ready/pendingSetup pair defers setup that the ImageView
 * super constructor triggers through overridden setters until this class has finished
 * constructing. When circularDisabled is set, drawing falls back to the plain ImageView.
 */
package com.lannotro.vendas;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;


public class CircleImageView extends AppCompatImageView {

    public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public final RectF drawableRect = new RectF();
    public final RectF borderRect = new RectF();

    public final Matrix shaderMatrix = new Matrix();
    public final Paint bitmapPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint fillPaint = new Paint();

    /**
     * The default is opaque black (0xFF000000), and it matches the default read from the styled
     * attributes.
     */
    public int borderColor = -16777216;
    public int borderWidth = 0;
    public int fillColor = 0;

    public Bitmap sourceBitmap;
    public BitmapShader bitmapShader;
    public int bitmapWidth;
    public int bitmapHeight;

    public float imageRadius;
    public float borderRadius;

    public ColorFilter colorFilter;

    public boolean ready;
    /**
     * This field has no initializer on purpose. A value set while the super constructor runs
     * survives field initialization, so the constructor can still see that a setup was requested.
     */
    public boolean pendingSetup;
    public boolean borderOverlay;
    public boolean circularDisabled;

    public CircleImageView(Context context) {
        super(context);
        // This calls super directly because the overridden setScaleType here only accepts
        // CENTER_CROP. ready is set only after super() returns, so setup calls made during
        // construction are merely flagged.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The indices follow R.styleable.CircleImageView as assigned below. With no attributes,
        // the result is no border, a black border colour, no overlay and no fill.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(2, 0);
        borderColor = a.getColor(0, -16777216);
        borderOverlay = a.getBoolean(1, false);
        fillColor = a.getColor(3, 0);
        a.recycle();

        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }

    /**
     * Builds sourceBitmap from the current drawable and then runs setupShader; nothing is drawn if
     * the result is null.
     */
    public final void updateSourceBitmap() {

        if(circularDisabled) {
            sourceBitmap = null;
        } else {

            Bitmap bitmap = null;

            Drawable drawable = getDrawable();

            if (drawable != null) {

                if (drawable instanceof BitmapDrawable) {

                    // A BitmapDrawable's own bitmap is used as-is, without copying.
                    bitmap = ((BitmapDrawable) drawable).getBitmap();

                } else {

                    try {

                        Bitmap created;

                        if (drawable instanceof ColorDrawable) {
                            // A ColorDrawable normally reports no intrinsic size, so a 2x2 bitmap
                            // is enough to hold its single colour, which the CLAMP shader then
                            // stretches.
                            created = Bitmap.createBitmap(2, 2, DEFAULT_BITMAP_CONFIG);
                        } else {
                            // A drawable with no intrinsic size makes createBitmap throw. The
                            // exception is caught below, so the bitmap stays null and the view
                            // draws nothing.
                            created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), DEFAULT_BITMAP_CONFIG);
                        }

                        Canvas canvas = new Canvas(created);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                        bitmap = created;
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            sourceBitmap = bitmap;
        }

        setupShader();

    }

    @Override
    public final ScaleType getScaleType() {return DEFAULT_SCALE_TYPE;}

    @Override
    public void setScaleType(ScaleType scaleType)
    {
        // Any scale type other than CENTER_CROP is rejected, including one the ImageView
        // constructor applies from layout attributes.
        if(scaleType != DEFAULT_SCALE_TYPE)
        {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds)
    {
        if(adjustViewBounds)
        {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        // With the circle turned off, the plain ImageView draws the drawable and none of the
        // cached circle state is used.
        if(circularDisabled) {
            super.onDraw(canvas);
            return;
        }
        if(sourceBitmap == null) return;
        // The drawing order is fill disc, then the image over it, then the border ring on top.
        if(fillColor != 0) canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), imageRadius, fillPaint);
        canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), imageRadius, bitmapPaint);
        if(borderWidth > 0) canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupShader();
    }

    public void setBorderColor(int borderColor)
    {
        if(borderColor != this.borderColor)
        {
            this.borderColor = borderColor;
            borderPaint.setColor(this.borderColor);
            invalidate();
        }
    }

    @Deprecated
    public void setFillColorResource(int fillColorRes)
    {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    @Deprecated
    public void setFillColor(int fillColor)
    {
        if(fillColor != this.fillColor)
        {
            this.fillColor = fillColor;
            fillPaint.setColor(this.fillColor);
            invalidate();
        }
    }

    @Deprecated
    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if(borderOverlay != this.borderOverlay)
        {
            this.borderOverlay = borderOverlay;
            setupShader();
        }
    }

    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if(disableCircularTransformation != circularDisabled) {
            circularDisabled = disableCircularTransformation;
            updateSourceBitmap();
        }
    }

    public void setBorderWidth(int borderWidth) {
        if(borderWidth != this.borderWidth)
        {
            this.borderWidth = borderWidth;
            setupShader();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateSourceBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateSourceBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateSourceBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateSourceBitmap();
    }

    @Override
    public final ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if(cf != colorFilter)
        {
            colorFilter = cf;
            // The null check matters because the ImageView constructor may call this before
            // bitmapPaint's initializer has run.
            if(bitmapPaint != null) bitmapPaint.setColorFilter(colorFilter);
            // The filter is applied only to bitmapPaint; super.setColorFilter is not called.
            invalidate();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding shrinks the square that the circle fits in, so the geometry is recomputed.
        super.setPadding(left, top, right, bottom);
        setupShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        setupShader();
    }

    public final void setupShader()
    {
        // During the super constructor ready is still false, so the call is only recorded, and the
        // constructors replay it after setting ready.
        if(!ready)
        {
            pendingSetup = true;
        }
        else
        {
            // This returns only when both sizes are zero, before the first layout; onSizeChanged
            // reruns setup once a size is known.
            if(getWidth() == 0 && getHeight() == 0) return;
            if(sourceBitmap == null) {
                invalidate();
            } else {
                bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapPaint.setAntiAlias(true);
                bitmapPaint.setShader(bitmapShader);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth((float)borderWidth);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAntiAlias(true);
                fillPaint.setColor(fillColor);
                bitmapHeight = sourceBitmap.getHeight();
                bitmapWidth = sourceBitmap.getWidth();

                // Quadrado centralizado dentro da área útil (sem padding)
                int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                int sideLength = Math.min(availableWidth, availableHeight);
                float left = (float)getPaddingLeft() + (float)(availableWidth - sideLength) / 2.0F;
                float top = (float)getPaddingTop() + (float)(availableHeight - sideLength) / 2.0F;
                borderRect.set(new RectF(left, top, left + (float)sideLength, top + (float)sideLength));

                // The stroke is centred on its radius, so subtracting the width keeps the ring
                // inside the square. For a 100px side and a 4px border, the radius is 48, and the
                // stroke reaches out to 50.
                borderRadius = Math.min((borderRect.height() - (float)borderWidth) / 2.0F, (borderRect.width() - (float)borderWidth) / 2.0F);
                drawableRect.set(borderRect);

                if(!borderOverlay && borderWidth > 0) {
                    // This insets by width minus one rather than the full width, so the image
                    // reaches one pixel under the ring and no gap shows. With a 100px square and a
                    // 4px border, the image area is 94px and imageRadius is 47.
                    drawableRect.inset((float)borderWidth - 1.0F, (float)borderWidth - 1.0F);
                }

                imageRadius = Math.min(drawableRect.height() / 2.0F, drawableRect.width() / 2.0F);
                if(bitmapPaint != null) bitmapPaint.setColorFilter(colorFilter);
                // Passing null resets the matrix to identity before the scale and translate below.
                shaderMatrix.set((Matrix) null);
                float dx = 0.0F;
                float dy = 0.0F;
                float scale;

                // Comparing cross-products picks the side that decides a centre-crop scale. For a
                // 300x150 bitmap in a 94x94 rect, the bitmap is wider, so scale = 94/150 ≈ 0.627,
                // it is drawn about 188px wide, and dx = (94 - 188)/2 = -47 centres the crop.
                if((float)bitmapWidth * drawableRect.height() > drawableRect.width() * (float)bitmapHeight) {
                    scale = drawableRect.height() / (float)bitmapHeight;
                    dx = (drawableRect.width() - (float)bitmapWidth * scale) * 0.5F;
                } else {
                    scale = drawableRect.width() / (float)bitmapWidth;
                    dy = (drawableRect.height() - (float)bitmapHeight * scale) * 0.5F;
                }

                shaderMatrix.setScale(scale, scale);
                // Adding 0.5 and casting to int snaps the offset to whole pixels. Adding
                // drawableRect's left and top moves the image from the view origin into the padded
                // square.
                shaderMatrix.postTranslate((int) (dx + 0.5F) + drawableRect.left, (int) (dy + 0.5F) + drawableRect.top);
                bitmapShader.setLocalMatrix(shaderMatrix);
                invalidate();
            }
        }
    }
}
