// Stand-in for the ViewPagerIndicator library, which no registry here serves: the adapter
// interface the app's slide adapters implement.
package com.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
