/*
 * One-method contract: the host rebuilds itself when recreate() is called.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

/**
 * A host that can rebuild itself when its presenter is gone.
 */
public interface Recreatable {
    void recreate();
}
