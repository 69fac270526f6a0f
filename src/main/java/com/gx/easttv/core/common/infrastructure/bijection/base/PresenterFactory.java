/*
 * Builds the presenter named by a class's @RequiresPresenter through the presenter's no-argument
 * constructor.
 */
package com.gx.easttv.core.common.infrastructure.bijection.base;

public class PresenterFactory {

    /**
     * A new instance of the presenter named by the class's @RequiresPresenter, or null without one.
     */
    public static Presenter newPresenterInstance(Class<?> viewClass) {
        // RequiresPresenter is not @Inherited, so a subclass without its own annotation gets null
        // here.
        RequiresPresenter annotation = viewClass.getAnnotation(RequiresPresenter.class);
        if (annotation == null) return null;
        try {
            return annotation.value().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // A missing or inaccessible no-arg constructor, or one that throws, ends up as this
            // exception.
            throw new IllegalStateException("cannot create " + annotation.value().getName(), e);
        }
    }
}
