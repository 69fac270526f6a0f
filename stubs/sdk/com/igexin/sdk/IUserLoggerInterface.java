// Stand-in for the push SDK's debug-log callback interface.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
