package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Base presenter; T is the type of its view.
 */
public class BeamBasePresenter<T> extends Presenter {
}
