/*
 * A preference category header with a fixed look: a translucent white, single-line, shadowed title
 * on a tiled background, and the row's bitmap background set to repeat in both directions. After
 * styling, onBindView posts a CategoryTextRunnable for the title view to run later on the same
 * thread. fillTitleWithDots turns a title equal to the dot string into sixty copies of it.
 */
package com.solvirix.cyanx.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.R;

@SuppressLint("DefaultLocale")
public class PrefsCategory extends PreferenceCategory {

	private static final String TAG = PrefsCategory.class.getName();

	private Context context = null;
	private CharSequence title;

	public PrefsCategory(Context context) {
		super(context);
		this.context = context;
	}

	public PrefsCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PrefsCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * The title is kept in this field and also passed to the base setter; getTitle returns this
	 * field, or the base title (as declared in XML) when the field is unset.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		super.setTitle(title);
	}

	@Override
	public CharSequence getTitle() {
		return title != null ? title : super.getTitle();
	}

	/**
	 * String.format("%060d", 0) yields sixty '0' characters, and each one is replaced by the
	 * title, so a one-character title becomes a sixty-character line. Any other title leaves the
	 * view unchanged.
	 */
	public final void fillTitleWithDots(TextView view){
		if (getTitle() != null && getTitle().equals(context.getResources().getString(R.string.dot))) {
			view.setText(String.format("%060d", 0).replace("0", (getTitle())));
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		try {
			TextView title = (TextView) view.findViewById(android.R.id.title);
			// parseColor reads this as ARGB, which gives white with alpha 0x95.
			title.setTextColor(Color.parseColor("#95ffffff"));
			title.setShadowLayer(1, 2, 2, Color.BLACK);
			title.setBackgroundResource(R.drawable.tiled_bg);
			title.setHorizontallyScrolling(false);
			title.setSingleLine();

			try {
				Drawable background = view.getBackground();
				if (background != null) {
					if (background instanceof BitmapDrawable) {
						BitmapDrawable dr = BitmapDrawable.class.cast(background);
						// mutate comes before the tile-mode change so the change does not spread
						// to other drawables that share this bitmap's constant state.
						dr.mutate();
						dr.setTileModeXY(Shader.TileMode.REPEAT,
								Shader.TileMode.REPEAT);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// new Handler() attaches to the binding thread's Looper, so the runnable runs after
			// this bind returns, on that same thread.
			Handler handler = new Handler();
			handler.post(new CategoryTextRunnable(this,title));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
