package app.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class OneShotLiveData extends MutableLiveData {

	/**
	 * Starts true and nothing sets it back, so only the first onChanged across all observers
	 * wrapped by observe is ever forwarded.
	 */
	private final AtomicBoolean pending = new AtomicBoolean(true);

	@Override
	public void observe(LifecycleOwner owner,
				  Observer observer) {
		hasActiveObservers();
		super.observe(owner, new Observer() {
			@Override
			public void onChanged(Object o) {
				if (pending.compareAndSet(true, false) /* true → false */) {
					observer.onChanged(o);
				}
			}
		});
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
	}

	public void signal() {
		setValue(null);
	}
}
