// Replacement of IridiumColorAPI (com.iridium.iridiumcolorapi), which no registry here serves: turns & colour codes
// and hex colours (&#RRGGBB or {#RRGGBB}) into the § codes that the game shows. SimpAPI's ColorTranslator uses it too.
package com.iridium.iridiumcolorapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IridiumColorAPI {

    private static final Pattern HEX = Pattern.compile("(?:&|\\{)#([0-9a-fA-F]{6})\\}?");

    public static String process(String string) {
        Matcher matcher = HEX.matcher(string);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, "§x" + matcher.group(1).replaceAll("(.)", "§$1"));
        }
        matcher.appendTail(result);
        return result.toString().replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
