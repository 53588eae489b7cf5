// Replacement of SimpAPI's ColorTranslator (me.kodysimpson.simpapi), which no registry here serves.
package me.kodysimpson.simpapi.colors;

import com.iridium.iridiumcolorapi.IridiumColorAPI;

public class ColorTranslator {

    public static String translateColorCodes(String text) {
        return IridiumColorAPI.process(text);
    }
}
