/*
 * Empty presenter type that adds a second type parameter M to BeamBasePresenter.
 */
package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.data;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;

public class BeamDataFragmentPresenter<T, M>  extends BeamBasePresenter<T> {
}
