package app.drawer;

/**
 * The screen that hosts the side menu, handed to the menu builder when the menu is made.
 */
public interface MenuAction {
}
