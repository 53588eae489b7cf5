// Replacement of ACF's @HelpCommand (co.aikar.commands), which no registry here serves.
package co.aikar.commands.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HelpCommand {
}
