/*
 * Observer base that ignores subscription and completion, leaving each result and error to
 * subclasses.
 */
package baseframe.net.interactor;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;


public abstract class ServerResponse<T> implements Observer<T> {
	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onComplete() {

	}
}
