package app.util;

import androidx.lifecycle.p_2;

public class ToggleLiveData extends p_2<Boolean> {
	public void toggle() {
		// Nothing happens while f() returns null, so an initial Boolean is needed.
		if (f() != null) {
			n(!f());
		}
	}
}
