package com.lantano.mediationlayer.adapters.interfaces;

/**
 * Interface for enable the custom implementation of an adapter.
 */
public interface DependencyInterface {

    /**
     * Return true if the adapter can be initialized, otherwise false.
     *
     * @return true if the adapter can be initialized, otherwise false
     */
    boolean hasDependencies();
}
