/*
 * Declares no members of its own; it only extends o4.i_2.
 */
package app.navigation.menu;

import com.google.android.material.navigation.NavigationBarView;

public interface NavigationItemHost extends NavigationBarView.OnItemSelectedListener {
}
