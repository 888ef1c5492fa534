package app.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.p_2;

import java.util.concurrent.atomic.AtomicBoolean;

public class OneShotLiveData extends p_2 {

	/**
	 * Starts true and nothing sets it back, so only the first onChanged across all observers
	 * wrapped by h is ever forwarded.
	 */
	private final AtomicBoolean pending = new AtomicBoolean(true);

	@Override
	public void h(LifecycleOwner owner,
				  Observer observer) {
		g();
		super.h(owner, new Observer() {
			@Override
			public void onChanged(Object o) {
				if (pending.compareAndSet(true, false) /* true → false */) {
					observer.onChanged(o);
				}
			}
		});
	}

	@Override
	public void n(Object value) {
		super.n(value);
	}

	public void signal() {
		n(null);
	}
}
