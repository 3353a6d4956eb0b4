package com.lantano.mediationlayer.test.base;

/**
 * Base View for the MVP pattern.
 */
public interface BaseView {

}
