// Replacement of ACF's BaseCommand (co.aikar.commands), which no registry here serves: a class whose annotated
// methods, and those of its inner BaseCommand classes, PaperCommandManager registers.
package co.aikar.commands;

public abstract class BaseCommand {
}
