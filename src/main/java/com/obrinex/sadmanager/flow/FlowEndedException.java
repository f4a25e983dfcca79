/*
 * Checked exception signalling that a flow can no longer work in the session; the no-argument
 * constructor supplies the default message, the others pass straight to Exception.
 */
package com.obrinex.sadmanager.flow;

public class FlowEndedException extends Exception {
    public FlowEndedException() {
        this("Last fixed item in flow is removed. Flow would no longer work in this session.");
    }

    public FlowEndedException(String message) {
        super(message);
    }

    public FlowEndedException(String message, Throwable cause) {
        super(message, cause);
    }

    public FlowEndedException(Throwable cause) {
        super(cause);
    }
}
