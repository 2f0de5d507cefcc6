/*
 * Declares no members of its own; it only extends o4.i_2.
 */
package app.navigation.menu;

import o4.i_2;

public interface NavigationItemHost extends i_2 {
}
