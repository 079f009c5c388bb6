/*
 * Stand-in for com.sun.jimi.core.JimiException of Jimi (Sun's old image library, not served):
 * an image could not be read.
 */
package com.sun.jimi.core;

public class JimiException extends Exception {

    public JimiException(String message) {
        super(message);
    }
}
