// Small replacement for the Connect SDK's ServiceCommandError: why a command to the TV failed.
package com.connectsdk.service.command;

public class ServiceCommandError extends Exception {
    public ServiceCommandError(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "ServiceCommandError: " + getMessage();
    }
}
