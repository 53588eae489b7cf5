// Replacement of SimpAPI's MenuManagerNotSetupException (me.kodysimpson.simpapi), which no registry here serves.
package me.kodysimpson.simpapi.exceptions;

public class MenuManagerNotSetupException extends Exception {

    public MenuManagerNotSetupException() {
        super("MenuManager.setup() has not been called");
    }
}
