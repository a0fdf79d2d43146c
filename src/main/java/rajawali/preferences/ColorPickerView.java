package rajawali.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker drawn on a canvas: a saturation/value square, a hue strip on its right and, when
 * enabled, an alpha strip below. Touching an area sets that part of the colour.
 */
public class ColorPickerView extends View {
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF svRect = new RectF();
	private final RectF hueRect = new RectF();
	private final RectF alphaRect = new RectF();

	private final float[] hsv = { 0f, 0f, 1f };
	private int alpha = 0xFF;
	private boolean alphaEnabled;

	// the area the current touch started in, or null
	private RectF tracking;

	public ColorPickerView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		setPadding(pad, pad, pad, pad);
		marker.setStyle(Paint.Style.STROKE);
		marker.setStrokeWidth(2 * density);
	}

	public void setColor(int color) {
		alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	/** Without the alpha strip the alpha of the colour last set is kept. */
	public int getColor() {
		return Color.HSVToColor(alpha, hsv);
	}

	public void setAlphaEnabled(boolean enabled) {
		alphaEnabled = enabled;
		requestLayout();
		invalidate();
	}

	private float strip() {
		return 32 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize((int) (300 * density), widthMeasureSpec);
		float side = Math.min(width - getPaddingLeft() - getPaddingRight() - 2 * strip(), 256 * density);
		float height = getPaddingTop() + side + getPaddingBottom() + (alphaEnabled ? 2 * strip() : 0);
		setMeasuredDimension(width, resolveSize((int) height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		float gap = strip() / 2;
		float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * strip(),
				getHeight() - getPaddingTop() - getPaddingBottom() - (alphaEnabled ? 2 * strip() : 0));
		float l = (getWidth() - side - gap - strip()) / 2;
		float t = getPaddingTop();
		svRect.set(l, t, l + side, t + side);
		hueRect.set(svRect.right + gap, t, svRect.right + gap + strip(), t + side);
		alphaRect.set(l, svRect.bottom + gap, hueRect.right, svRect.bottom + gap + strip());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// saturation left to right, then value: black drawn over it, clear at the top, opaque at the bottom
		int hue = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
		paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, hue, Shader.TileMode.CLAMP));
		canvas.drawRect(svRect, paint);
		paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
		canvas.drawRect(svRect, paint);

		paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUES, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hueRect, paint);

		marker.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
		canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1f - hsv[2]) * svRect.height(),
				6 * density, marker);
		marker.setColor(Color.WHITE);
		float y = hueRect.top + hsv[0] / 360f * hueRect.height();
		canvas.drawRect(hueRect.left, y - density, hueRect.right, y + density, marker);

		if (alphaEnabled) {
			// grey underneath so the transparency shows
			paint.setShader(null);
			paint.setColor(Color.GRAY);
			canvas.drawRect(alphaRect, paint);
			int opaque = Color.HSVToColor(hsv);
			paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, opaque & 0x00FFFFFF, opaque,
					Shader.TileMode.CLAMP));
			canvas.drawRect(alphaRect, paint);
			float x = alphaRect.left + alpha / 255f * alphaRect.width();
			canvas.drawRect(x - density, alphaRect.top, x + density, alphaRect.bottom, marker);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			tracking = null;
			if (svRect.contains(x, y)) {
				tracking = svRect;
			} else if (hueRect.contains(x, y)) {
				tracking = hueRect;
			} else if (alphaEnabled && alphaRect.contains(x, y)) {
				tracking = alphaRect;
			}
		}
		if (tracking == null) {
			return super.onTouchEvent(event);
		}
		float fx = clamp((x - tracking.left) / tracking.width());
		float fy = clamp((y - tracking.top) / tracking.height());
		if (tracking == svRect) {
			hsv[1] = fx;
			hsv[2] = 1f - fy;
		} else if (tracking == hueRect) {
			hsv[0] = fy * 360f;
		} else {
			alpha = Math.round(fx * 255);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			tracking = null;
		}
		invalidate();
		return true;
	}

	private static float clamp(float f) {
		return Math.max(0f, Math.min(1f, f));
	}
}
