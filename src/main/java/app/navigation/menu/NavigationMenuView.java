/*
 * Lays out navigation item views in one horizontal row that wraps its content and asks to be
 * centred in a FrameLayout parent. onMeasure first fills itemWidths with one width per child
 * index, with zero for gone children. It picks either a shifting split, where the selected item
 * gets its own wider slot, or an even split. It then measures each visible child at exactly that
 * width and sizes itself to their sum. onLayout places children using those measured widths, so it
 * depends on onMeasure having run first.
 */
package app.navigation.menu;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norlatec.NewWorld.R;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.google.android.material.navigation.NavigationBarView;

public final class NavigationMenuView extends NavigationBarMenuView {
    public final int activeItemMaxWidth;
    public final int activeItemMinWidth;
    public boolean itemHorizontalTranslationEnabled;
    public final int maxItemWidth;
    public final int minItemWidth;
    /**
     * Rebuilt on every measure: entry i holds the width chosen for child i, so its indices always
     * line up with child indices.
     */
    public final ArrayList itemWidths = new ArrayList();

    public NavigationMenuView(Context context) {
        super(context);
        // The four width limits below are read once here and never refreshed.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        Resources resources = getResources();
        this.maxItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        this.minItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        this.activeItemMaxWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        this.activeItemMinWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
    }

    @Override
    public final void onLayout(boolean changedFlag, int l, int t, int r, int b) {
        // Visible children sit edge to edge at full height, each as wide as its measured width;
        // gone children (visibility 8) take no space.
        int childCount = getChildCount();
        int width = r - l;
        int bottom = b - t;
        int offset = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != View.GONE) {
                // Lay items out from the right in RTL layouts
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    int measuredWidth = width - offset;
                    childAt.layout(measuredWidth - childAt.getMeasuredWidth(), 0, measuredWidth, bottom);
                } else {
                    childAt.layout(offset, 0, childAt.getMeasuredWidth() + offset, bottom);
                }
                offset += childAt.getMeasuredWidth();
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MenuBuilder menu = getMenu();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int visibleItemCount = menu.getVisibleItems().size();
        int childCount = getChildCount();
        this.itemWidths.clear();
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY forces every item to the full offered height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        int labelVisibilityMode = getLabelVisibilityMode();
        // Mode -1 lets the item count decide: four or more items shift and three do not. Mode 0
        // always shifts, and any other mode uses the even split.
        boolean isShifting = labelVisibilityMode == NavigationBarView.LABEL_VISIBILITY_AUTO ? visibleItemCount > 3 : labelVisibilityMode == NavigationBarView.LABEL_VISIBILITY_SELECTED;
        if (isShifting && this.itemHorizontalTranslationEnabled) {
            View activeChild = getChildAt(getSelectedItemPosition());
            int activeWidth = this.activeItemMinWidth;
            if (activeChild.getVisibility() != View.GONE) {
                // AT_MOST finds the active child's natural width up
                // to activeItemMaxWidth, then raises it to at least activeItemMinWidth.
                activeChild.measure(View.MeasureSpec.makeMeasureSpec(this.activeItemMaxWidth, View.MeasureSpec.AT_MOST), heightSpec);
                activeWidth = Math.max(activeWidth, activeChild.getMeasuredWidth());
            }
            int inactiveCount = visibleItemCount - (activeChild.getVisibility() != View.GONE ? 1 : 0);
            // The active width is capped at activeItemMaxWidth and lowered further if needed so
            // that each inactive item can still get minItemWidth. For example, width 1003 and
            // active 200 leave 803 for four inactive items: 200 each if maxItemWidth allows, with
            // 3 pixels over.
            int activeItemWidth = Math.min(width - (this.minItemWidth * inactiveCount), Math.min(activeWidth, this.activeItemMaxWidth));
            int remaining = width - activeItemWidth;
            int inactiveItemWidth = Math.min(remaining / (inactiveCount == 0 ? 1 : inactiveCount), this.maxItemWidth);
            int extra = remaining - (inactiveCount * inactiveItemWidth);
            for (int i = 0; i < childCount; i++) {
                int childWidth;
                if (getChildAt(i).getVisibility() != View.GONE) {
                    childWidth = i == getSelectedItemPosition() ? activeItemWidth : inactiveItemWidth;
                    // Leftover pixels from the integer division go one each to the earliest
                    // visible children in index order, whichever of them is the active one.
                    if (extra > 0) {
                        extra--;
                        childWidth++;
                    }
                } else {
                    childWidth = 0;
                }
                this.itemWidths.add(Integer.valueOf(childWidth));
            }
        } else {
            // Even split: the width is shared by the item count and capped at activeItemMaxWidth.
            // For example, 1000 px over 3 items gives 333 with 1 left over, so the first visible
            // child gets 334.
            int itemWidth = Math.min(width / (visibleItemCount == 0 ? 1 : visibleItemCount), this.activeItemMaxWidth);
            int extra = width - visibleItemCount * itemWidth;
            for (int i = 0; i < childCount; i++) {
                int childWidth = 0;
                if (getChildAt(i).getVisibility() != View.GONE) {
                    childWidth = itemWidth;
                    if (extra > 0) {
                        extra--;
                        childWidth = itemWidth + 1;
                    }
                }
                this.itemWidths.add(Integer.valueOf(childWidth));
            }
        }
        int totalWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Each child gets an EXACTLY spec of its stored width, and that width is copied
                // into its layout params.
                child.measure(View.MeasureSpec.makeMeasureSpec(((Integer) this.itemWidths.get(i)).intValue(), View.MeasureSpec.EXACTLY), heightSpec);
                child.getLayoutParams().width = child.getMeasuredWidth();
                totalWidth += child.getMeasuredWidth();
            }
        }
        // The measured width is the sum of the item widths, not the offered width, so the row can
        // come out narrower than its parent.
        setMeasuredDimension(totalWidth, height);
    }

    /**
     * Only read in onMeasure's shifting branch, and nothing here requests a new layout, so a
     * change takes effect at the next measure.
     */
    public void setItemHorizontalTranslationEnabled(boolean enabled) {
        this.itemHorizontalTranslationEnabled = enabled;
    }

    // Each menu item gets the app's item view, which inflates Material's bottom navigation item.
    @Override
    public final NavigationBarItemView createNavigationBarItemView(Context context) {
        return new NavigationItemView(context);
    }
}
