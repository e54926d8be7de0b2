/*
 * Organizes banks for an alphabetical picker. groupAndSort puts hot banks in one group and the
 * rest into groups keyed by the first pinyin letter of the name. It then sorts the groups and
 * flattens them into one list where each group header is followed by its banks. searchBy instead
 * filters names by substring and puts a header with the match count first. getGroupBanks and
 * getAllGroups return null until groupAndSort has run, and stay null when the bank list is null or
 * empty.
 */
package com.welnenix.yangsheng.wallet.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.MyLog;
import com.welnenix.yangsheng.wallet.bean.Bank;
import com.welnenix.yangsheng.wallet.bean.BankGroup;
import com.welnenix.yangsheng.wallet.bean.TypeProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class BankStore {
	private Context context;
	private List<Bank> banks;
	private List<BankGroup> bankGroups;
	private List<TypeProtocol> bankItems;
	/**
	 * Fallback value; the constructor replaces it with the label_hot string resource.
	 */
	private String hotLabel = "热门";

	public BankStore(Context ctx, List<Bank> banks) {
		this.context = ctx;
		this.banks = banks;
		hotLabel = ctx.getResources().getString( R.string.label_hot );
	}
	
	public void groupAndSort() {
		// 分组并排序
		bankGroups = groupByName(banks);
		if (bankGroups != null) {
			// Ordering comes from BankGroup's natural ordering.
			Collections.sort(bankGroups);

			bankItems = new ArrayList<TypeProtocol>();
			for (BankGroup grp : bankGroups) {
				bankItems.add(grp);
				bankItems.addAll(grp.getBanks());
			}
		}
	}
	
	/**
	 * 按名称关键字搜索,返回满足条件的项
	 * @param keywords 
	 * @return 返回值中第一项是摘要条目
	 */
	public List<TypeProtocol> searchBy(String keywords) {
		if (banks == null || banks.isEmpty()) {
			return null;
		}
		
		List<TypeProtocol> list = new ArrayList<TypeProtocol>();
		
		BankGroup summaryGrp = new BankGroup();
		list.add(summaryGrp);
		
		for (Bank bank : banks) {
			// Case-sensitive substring match; an empty keyword matches every bank, and a null one
			// throws.
			if (bank.getName().contains(keywords)) {
				list.add(bank);
			}
		}
		
		// The count excludes the header: three matching banks give a list size of 4 and a count of
		// 3.
		summaryGrp.setGroupName( context.getString(R.string.hint_find_items, list.size()-1) );
		
		return list;
	}

	public List<TypeProtocol> getGroupBanks() {
		return bankItems;
	}
	
	public List<BankGroup> getAllGroups(){
		return bankGroups;
	}

	private List<BankGroup> groupByName(List<Bank> banks) {
		if (banks == null || banks.isEmpty()) {
			return null;
		}

		List<BankGroup> groups = new ArrayList<BankGroup>();
		for (Bank bank : banks) {
			// Every hot bank goes to the single hot group, whatever its name, and never into a
			// letter group.
			if (bank.isHot()) {
				addToGroup(groups, hotLabel, bank);
			} else {
				String pinyin = "";
				try {
					pinyin = getPinYin( bank.getName() );
				}catch(RuntimeException e) {
					MyLog.logw("BankStore", "fail to getPinYin for bank="+bank.getName());
				}
				// A bank whose name gives no initial (empty name, no pinyin mapping, or a failed
				// conversion) is left out of every group.
				if ( !TextUtils.isEmpty(pinyin) ) {
					addToGroup(groups, pinyin, bank);
				}
			}
		}

		return groups;
	}

	private BankGroup getGroupByName(List<BankGroup> groups, String groupName) {
		if (groups == null || groupName == null) {
			return null;
		}

		for (int i = 0; i < groups.size(); i++) {
			BankGroup grp = groups.get(i);
			// Exact name match, so each label maps to one group, and a letter's group is created
			// the first time a bank with that letter appears.
			if (groupName.equals(grp.getGroupName())) {
				return grp;
			}
		}

		return null;
	}

	private void addToGroup(List<BankGroup> groups, String groupName, Bank bank) {
		BankGroup grp = getGroupByName(groups, groupName);
		if (grp == null) {
			grp = new BankGroup();
			grp.setGroupName(groupName);
			// The group's hot flag comes from the bank that creates it.
			grp.setHot(bank.isHot());

			groups.add(grp);
		}

		grp.addBank(bank);
	}

	private String getPinYin(String s) {
		if ( !TextUtils.isEmpty(s) ) {
			StringBuilder buf = new StringBuilder();
			char[] array = s.toCharArray();

			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

			for (int i = 0; i < array.length; i++) {
				// Characters above 128 are converted, taking the first reading of characters that
				// have several; other characters are kept as they are, so "abc" gives "a", not
				// uppercased.
				if (array[i] > 128) {
					try {
						String[] result = PinyinHelper.toHanyuPinyinStringArray(array[i], format);
						// 取第一个音
						if (result != null && result.length > 0) {
							buf.append(result[0]);
						}
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
				} else {
					buf.append(array[i]);
				}
			}

			if (buf.length() > 0) {
				// Only the first character is returned, so a name whose first character reads
				// ZHONG gives "Z".
				return buf.substring(0, 1);
			}
		}

		return null;
	}

}
