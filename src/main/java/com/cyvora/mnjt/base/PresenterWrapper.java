package com.cyvora.mnjt.base;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;

/**
 * App 内 presenter 的基类，生命周期由 _BaseActivity 通过 gx presenter 框架转发。
 */
public class PresenterWrapper extends BeamBasePresenter<Object> {
}
