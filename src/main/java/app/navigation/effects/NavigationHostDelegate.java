/*
 * Keeps a NavigationBarController; the controller builds two separate instances, one for selection
 * and one for reselection.
 */
package app.navigation.effects;

import o4.h;
import o4.i_2;

/**
 * Item selection and reselection listener for the bottom navigation bar.
 */
public final class NavigationHostDelegate implements i_2, h {
    public final NavigationBarController host;

    public NavigationHostDelegate(NavigationBarController host) {
        this.host = host;
    }
}
