/*
 * Base for activities that create their presenter by reflection. onCreate sets the layout, then
 * reads the presenter class from the first type argument of the nearest parameterised superclass.
 * It creates the presenter through its no-argument constructor and binds this activity as its
 * view. onDestroy unbinds the presenter before the activity is torn down, and subclasses supply
 * only the layout id.
 */
package com.lantano.mediationlayer.test.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseActivity<P extends BasePresenter<V>, V extends BaseView> extends Activity {

    private P presenter;

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        presenter = getDeclaredPresenter(getClass());
        presenter.bind((V) this);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        presenter.unbind();
        super.onDestroy();
    }

    @NonNull
    protected P getPresenter() {
        return presenter;
    }

    private static <P> P getDeclaredPresenter(@NonNull Class clazz) {
        Type superclass = clazz.getGenericSuperclass();
        // Walks up from the concrete class, so an activity that extends a generic subclass still
        // finds its type arguments.
        while(!(superclass instanceof ParameterizedType)) {
            clazz = clazz.getSuperclass();
            superclass = clazz.getGenericSuperclass();
        }
        Type presenterClass = ((ParameterizedType) superclass).getActualTypeArguments()[0];

        try {
            // A Class prints as "class" plus its full name, so the second word is passed to
            // forName; for example "class a.b.MainPresenter" gives "a.b.MainPresenter".
            return (P) Class.forName(presenterClass.toString().split(" ")[1]).newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException();
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException();
        }
    }

    @LayoutRes
    protected abstract int getLayoutResId();
}
