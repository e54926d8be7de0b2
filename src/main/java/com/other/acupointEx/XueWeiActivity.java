/*
 * Shows one acupoint through JLBaseActivity. onCreate moves the name passed in the intent to the
 * front of a stored history list, then reloads by the point's standard name when one is known.
 * loadDataList looks up the JLXueWeiItem by name and keeps it in mJLXueWeiItem. The getters for
 * channel name, pinyin and standard name read from that kept item and return null until a lookup
 * finds one. History is read from PList in onCreate and written back in onDestroy.
 */
package com.other.acupointEx;

import android.os.Bundle;
import android.text.TextUtils;

import com.other.utils.JingLuoData;
import com.other.utils.JingLuoData.JLDataItem;
import com.other.utils.JingLuoData.JLXueWeiItem;
import com.other.utils.PList;
import com.other.utils.ShareConstants;

import java.util.ArrayList;

@Deprecated
public class XueWeiActivity extends JLBaseActivity {

	 /****************************************************************
     * Local variables
     ****************************************************************/
    // 历史记录
    private ArrayList<String> mHistoryArray;

    // 当前穴位、经络参数
    private JLXueWeiItem mJLXueWeiItem = null;

    /****************************************************************
     * Override common methods (such as onCreate, ...)
     ****************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 读取历史记录
        mHistoryArray = PList.readHistory(this);

        Bundle extras = getIntent().getExtras();
        // The name is stored under the package-name key; a missing or empty name leaves the
        // history unchanged.
        String acupointName = extras.getString(getPackageName());

        if ( !TextUtils.isEmpty(acupointName) ) {
            addNewHistoryRecord(acupointName);
        }
        
        // 按标准名称重新加载
        String bzName = getBiaoZhunName();
        // Reload happens only when a looked-up item supplies a non-empty standard name.
        if ( !TextUtils.isEmpty(bzName) ) {
            reload(bzName);
        }
    }

    @Override
    protected void onDestroy() {
        // 写入历史点
        PList.writeHistory(this, mHistoryArray);

        super.onDestroy();
    }

    /****************************************************************
     * Override base methods (such as loadDataList, ...)
     ****************************************************************/

    /**
     * 将穴位移到历史记录最前面，最多保留50条
     * @param acupointName 穴位名称
     */
    private void addNewHistoryRecord(String acupointName) {
        // A new name trims the last entry first when the list is full. For example, with a limit
        // of 3, adding D to [A,B,C] gives [D,A,B].
        if ( !mHistoryArray.contains(acupointName) ) {
            if ( mHistoryArray.size() >= ShareConstants.MAXHISRECSUM ) {
                mHistoryArray.remove(mHistoryArray.size() - 1);
            }
            mHistoryArray.add(0, acupointName);
        } else {
            // The name is already present, so it is moved rather than added: B in [A,B,C] gives
            // [B,A,C]. The size does not change, so no trimming is needed.
            mHistoryArray.remove(acupointName);
            mHistoryArray.add(0, acupointName);
        }
    }
    
    /**
     * @param name 穴位的名称
     */
    @Override
    protected ArrayList<JLDataItem> loadDataList(String name) {
        // 设置当前的穴位
        mJLXueWeiItem = JingLuoData.getJLXueWeiItem(name);
        // Returns null when no acupoint matches, and the getters below then also return null.
        return mJLXueWeiItem == null ? null : mJLXueWeiItem.mDataList;
    }

    @Override
    protected String getBelongToJingLuoName() {
        return mJLXueWeiItem == null ? null : mJLXueWeiItem.mJingLuoName;
    }
    
    @Override
    protected String getPinYin() {
        return mJLXueWeiItem == null ? null : mJLXueWeiItem.mPinYin;
    }
    
    private String getBiaoZhunName() {
        return mJLXueWeiItem == null ? null : mJLXueWeiItem.mBiaoZhunName;
    }
}
