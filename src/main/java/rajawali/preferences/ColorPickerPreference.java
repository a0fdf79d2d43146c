/*
 * Stores a color as a persisted int and edits it in a dialog whose content is a ColorPickerView.
 * The color field, set in onSetInitialValue, seeds the picker each time the dialog view is built.
 * It is replaced and persisted only when the dialog closes positively and the change listener
 * accepts the new value.
 */
package rajawali.preferences;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ColorPickerPreference extends DialogPreference {
    ColorPickerView colorPicker;
    int color;

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
    protected View onCreateDialogView() {
        colorPicker = new ColorPickerView(this.getContext());

		colorPicker.setColor(color);
		colorPicker.setEnabled(true);

        return colorPicker;
    }

    /**
     * Set the selected color
     */
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current field (0 unless already set) is the fallback if nothing is
        // persisted. Otherwise an Integer default is used, and any other default becomes
        // Color.WHITE.
        if(defaultValue instanceof Integer) {
            Integer icolor = (Integer) defaultValue;
            color = restorePersistedValue ? this.getPersistedInt(color) : icolor;
        } else {
            color = restorePersistedValue ? this.getPersistedInt(color) : Color.WHITE;
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if(positiveResult) {
            Integer wicolor = colorPicker.getColor();
			if (callChangeListener(wicolor)) {
				// Reading the blocking state before and after the update means dependents are
				// notified only when it flips.
				boolean wasBlocking = shouldDisableDependents();

				color = wicolor;
 				persistInt(color);

 				boolean isBlocking = shouldDisableDependents();
 				if (isBlocking != wasBlocking) {
 				    notifyDependencyChange(isBlocking);
 				}
			}

        }

        Log.d("", colorPicker.getParent().toString());
    }
}
