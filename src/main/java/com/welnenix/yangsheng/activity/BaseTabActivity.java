/*
 * Splits the tab titles into groups of three and builds one MainPageContainer per group, each
 * first showing the first page in its group whose name appears in mPageNameList. setCurrentPage
 * maps a page index to its title index, selects that group and swaps the page into the group's
 * container. getPageIndex then reads back which page that container holds.
 */
package com.welnenix.yangsheng.activity;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BaseTabActivity extends Base2TabActivity {
    private List<View> mTabPageContainerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<View> getPageList() {
        mTabPageContainerList = new ArrayList<View>();

        // 每组3个标签
        int groupCount = (mTabTitleNameList.length + 3 - 1) / 3;
        for (int i = 0; i < groupCount; i++) {
            MainPageContainer mpc = new MainPageContainer(this);
            // A one-element array works as an out parameter, returning the matched tab index along
            // with the view.
            int[] indexs = new int[1];
            View v = getFirstMainPage(i, indexs);
            // When no title in the group matches, the view is null and the index stays 0.
            int tabIndex = indexs[0];
            int pageNo = getPageIndexByTabViewIndex(tabIndex);
            mpc.setMainView(v, tabIndex, pageNo);
            mTabPageContainerList.add(mpc);
        }

        return mTabPageContainerList;
    }

    private View getFirstMainPage(int group, int[] tabIndex) {
        int start = group * 3;
        int end = start + 3;
        // The last group may be short: for 7 titles, group 2 starts at 6 and ends at 7.
        if (end > mTabTitleNameList.length) {
            end = mTabTitleNameList.length;
        }

        for (int i = start; i < end; i++) {
            String name = mTabTitleNameList[i];
            for (int j = 0; j < mPageNameList.length; j++) {
                if (name.equals(mPageNameList[j])) {
                    tabIndex[0] = i;
                    return mTabPageViewList.get(j);
                }
            }
        }

        return null;
    }

    @Override
    protected void setCurrentPage(int pageIndex) {
        int index = this.getTabTitleIndexByPageIndex(pageIndex);
        // Title index 4, for example, falls in group 1.
        int group = index / 3;
        super.setCurrentPage(group);
        MainPageContainer mpc = (MainPageContainer) mTabPageContainerList.get(group);
        View v = mTabPageViewList.get(pageIndex);
        mpc.setMainView(v, index, pageIndex);
        super.changeToSubPage(pageIndex);
    }

    @Override
    protected int getPageIndex(int tabIndex) {
        // Here the tab index is the group index, because each parent tab is one container.
        int group = tabIndex;
        MainPageContainer mpc = (MainPageContainer) mTabPageContainerList.get(group);
        return mpc.getPageIndex();
    }
}
