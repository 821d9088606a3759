// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: thrown when a message
// attribute asked for without a default is absent.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
