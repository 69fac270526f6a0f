/*
 * Presenter host that BijectionFragment delegates to; it adds only the check that decides whether
 * a presenter is available. When the presenter is null but hasPresenter is set, it recreates the
 * owning view: a Recreatable view recreates itself, and a BijectionFragment recreates its
 * activity.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import com.gx.easttv.core.common.infrastructure.bijection.base.BeamPresenterHost;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

public class ViewHelper<PresenterType extends Presenter>
        extends BeamPresenterHost<PresenterType> {

    public ViewHelper(Object view) {
        super(view);
    }

    @Override protected boolean ensurePresenterInstance() {
        if (presenter == null) {
            if (hasPresenter) {
                // need to recreate the view
                if (view instanceof Recreatable) {
                    ((Recreatable) view).recreate();
                } else if (view instanceof BijectionFragment) {
                    ((BijectionFragment)view).getActivity().recreate();
                }
            }
            // Returns false whenever presenter is null, whether or not a recreate was requested.
            return false;
        } else {
            return true;
        }
    }
}
