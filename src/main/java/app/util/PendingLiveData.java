package app.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class PendingLiveData<T> extends MutableLiveData<T> {

	private final AtomicBoolean pending = new AtomicBoolean(false);

	@Override
	public void observe(LifecycleOwner owner,
				  Observer observer) {
		hasActiveObservers();
		super.observe(owner, new Observer() {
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
	public void setValue(Object value) {
		// Each call re-arms pending; after that, only the first onChanged across all observers
		// wrapped by observe is forwarded.
		pending.set(true);
		super.setValue((T) value);
	}

	public void signal() {
		setValue(null);
	}
}
