/*
 * Holds the bound view through a weak reference, so the presenter does not keep it alive. getView
 * returns that view while it is reachable, and otherwise returns the object NullView.of built in
 * the constructor for the view interface. That interface comes from the first type argument of the
 * nearest parameterised superclass.
 */
package com.lantano.mediationlayer.test.base;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base Presenter in the MVP pattern.
 * Managing the current {@link BaseView} with the Presenter.
 */
public abstract class BasePresenter<V extends BaseView> {

	private WeakReference<V> view;
	private V nullView;

	protected BasePresenter() {
		// Any failure here, such as a type argument that is not a plain Class or an exception from
		// NullView.of, becomes an IllegalArgumentException.
		try {
			nullView = NullView.of(internalGetViewInterfaceClass());
		} catch (Exception e) {
			throw new IllegalArgumentException();
		}
	}

	private Class<V> internalGetViewInterfaceClass() {
		Type superclass = getClass().getGenericSuperclass();
		Class clazz = getClass();
		while(!(superclass instanceof ParameterizedType)) {
			clazz = clazz.getSuperclass();
			superclass = clazz.getGenericSuperclass();
		}
		return (Class<V>) ((ParameterizedType) superclass).getActualTypeArguments()[0];
	}

	@CallSuper
	public void bind(@NonNull V view) {
		this.view = new WeakReference<>(view);
	}

	@CallSuper
	public void unbind() {
		this.view = null;
	}

	protected V getView() {
		if (view != null) {
			V viewReferent = view.get();
			if (viewReferent != null)
				return viewReferent;
		}
		return nullView;
	}
}
