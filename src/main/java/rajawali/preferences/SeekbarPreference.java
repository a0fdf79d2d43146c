package rajawali.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class SeekbarPreference extends DialogPreference {
	private SeekBar seekBar;
	private int value;
	private int pendingValue;

	public SeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setPersistent(true); // We want this preference to persist
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		seekBar = findSeekBar(view);
		seekBar.setProgress(value);
	}

	private static SeekBar findSeekBar(View view) {
		if (view instanceof SeekBar) {
			return (SeekBar) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				SeekBar found = findSeekBar(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A missing default attribute gives 0.
		int d = a.getInt(index, 0); // Get default value from attrs

		return d;
	}

	/**
	 * The restore flag is not consulted. A persisted value always wins, then the given default,
	 * then 0.
	 */
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// Do this when the value of the preference has to be determined
		int d = (defaultValue != null) ? (Integer)defaultValue : 0;
		value = getPersistedInt(d); // Try to restore persistent value, otherwise set it to "d"
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// The value is saved only on a positive close that the change listener does not veto.
		if (positiveResult) {
			pendingValue = seekBar.getProgress();

			if (this.callChangeListener(pendingValue)) {
				value = pendingValue;
				persistInt(value); // Save the value
			}
		}
	}
}
