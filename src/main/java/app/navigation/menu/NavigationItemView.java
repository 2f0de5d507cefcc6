/*
 * Gives the inherited NavigationBarItemView its bottom-navigation item layout and default margin
 * dimension; the rest of its behaviour is inherited.
 */
package app.navigation.menu;

import android.content.Context;

import com.google.android.material.navigation.NavigationBarItemView;
import com.norlatec.NewWorld.R;

public final class NavigationItemView extends NavigationBarItemView {
    public NavigationItemView(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }

    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }
}
