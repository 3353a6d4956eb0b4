/*
 * Base manager keeping a list of Provider objects without duplicates, with defaults for the
 * interface methods. Provider.setUp calls setUserConsent, which does nothing here, and the
 * remaining members return fixed values.
 */
package com.garmedex.mediationlayer.providers.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.ProviderManagerInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;

import java.util.ArrayList;

public class ProviderManager implements GeneralInterface, VersionInterface, DependencyInterface, ProviderManagerInterface {

    /**
     * Protected, so Provider in the same package changes it directly; membership checks rely on
     * equals.
     */
    protected ArrayList<Provider> providers = new ArrayList<>();

    /**
     * The contains check keeps each provider in the list at most once; each add scans the whole
     * list.
     */
    @Override
    public void addProvider(Provider provider) {
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    /**
     * Removes only the first equal element; when the provider is absent, nothing changes.
     */
    @Override
    public void removeProvider(Provider provider) {
        if (providers.contains(provider)) {
            providers.remove(provider);
        }
    }

    /**
     * Ignores the consent flag that Provider.setUp forwards.
     */
    @Override
    public void setUserConsent(boolean consent) {
    }

    /**
     * Static, so it cannot be overridden, and it always returns true; the instance method
     * hasDependencies below returns false.
     */
    public static boolean hasDependenciesd() {
        return true;
    }

    @NonNull
    @Override
    public String getVersion(@NonNull Context ctx) {
        return null;
    }

    @Override
    public boolean hasDependencies() {
        return false;
    }

    /**
     * By default nothing is shown and the call returns false.
     */
    @Override
    public boolean show(@NonNull Activity activity, @NonNull String param) {
        return false;
    }
}
