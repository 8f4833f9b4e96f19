// Stand-in for JEI's IGuiHandlerRegistration: the mod registers no GUI handler, so it calls nothing here.
package mezz.jei.api.registration;

public interface IGuiHandlerRegistration {
}
