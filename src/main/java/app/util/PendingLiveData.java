package app.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.p_2;

import java.util.concurrent.atomic.AtomicBoolean;

public class PendingLiveData extends p_2 {

	private final AtomicBoolean pending = new AtomicBoolean(false);

	@Override
	public void h(LifecycleOwner owner,
				  Observer observer) {
		g();
		super.h(owner, new Observer() {
			@Override
			public void onChanged(Object o) {
				if (pending.compareAndSet(true, false) // only get pending value once, until new value occurred
				) {
					observer.onChanged(o);
				}
			}
		});
	}

	@Override
	public void n(Object value) {
		// Each call re-arms pending; after that, only the first onChanged across all observers
		// wrapped by h is forwarded.
		pending.set(true);
		super.n(value);
	}

	public void signal() {
		n(null);
	}
}
