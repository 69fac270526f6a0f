// Stand-in for the push SDK's notification message; the stand-in push server sends only
// pass-through payloads, so none is ever created.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
