/*
 * Declares no members of its own; it only extends NavigationBarView.OnItemReselectedListener.
 */
package app.navigation.menu;

import com.google.android.material.navigation.NavigationBarView;

public interface NavigationItemViewSpec extends NavigationBarView.OnItemReselectedListener {
}
