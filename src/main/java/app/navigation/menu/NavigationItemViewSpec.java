/*
 * Declares no members of its own; it only extends o4.h.
 */
package app.navigation.menu;

import o4.h;

public interface NavigationItemViewSpec extends h {
}
