/*
 * Declares no members of its own; it only extends NavigationBarView.OnItemSelectedListener.
 */
package app.navigation.menu;

import com.google.android.material.navigation.NavigationBarView;

public interface NavigationItemHost extends NavigationBarView.OnItemSelectedListener {
}
