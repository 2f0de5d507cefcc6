/*
 * Declares no members of its own; it only extends o4.h.
 */
package app.navigation.menu;

import com.google.android.material.navigation.NavigationBarView;

public interface NavigationItemViewSpec extends NavigationBarView.OnItemReselectedListener {
}
