/*
 * Page indicator contract: it follows ViewPager page changes and can be bound, moved and
 * refreshed.
 */
package org.cyvirix.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator
  extends ViewPager.OnPageChangeListener
{
  public abstract void notifyDataChanged();
  
  public abstract void setCurrentItem(int item);
  
  public abstract void setViewPager(ViewPager viewPager);
}
