/*
 * Holds user-platform constants, VISITOR being "0", plus a Type marker annotation kept only in
 * source.
 */
package com.cyvora.mnjt.login.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface UserPlatform {
    String VISITOR = "0";

    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
