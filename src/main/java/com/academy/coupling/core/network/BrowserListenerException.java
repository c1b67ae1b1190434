/*
 * Unchecked exception type that extends NullPointerException and passes an optional detail message
 * to its superclass.
 */
package com.academy.coupling.core.network;

public class BrowserListenerException extends NullPointerException {
    private static final long serialVersionUID = 6710781608717902792L;

    public BrowserListenerException() {
    }

    public BrowserListenerException(String s) {
        super(s);
    }

}
