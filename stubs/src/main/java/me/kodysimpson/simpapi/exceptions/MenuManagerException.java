// Replacement of SimpAPI's MenuManagerException (me.kodysimpson.simpapi), which no registry here serves.
package me.kodysimpson.simpapi.exceptions;

public class MenuManagerException extends Exception {

    public MenuManagerException(Throwable cause) {
        super("The menu could not be created", cause);
    }
}
