/*
 * Boolean LiveData that flips its value; a null value is left unchanged.
 */
package app.util;

import androidx.lifecycle.MutableLiveData;

public class ToggleLiveData extends MutableLiveData<Boolean> {
	public void toggle() {
		if (getValue() != null) {
			setValue(!getValue());
		}
	}
}
