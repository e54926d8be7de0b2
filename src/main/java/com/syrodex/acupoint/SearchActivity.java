/*
 * Runs a search screen over a list of entries passed in by the launching screen and lets the user
 * pick one result. initView reads the query and entry maps from the intent extras and runs a first
 * search, and later edits or the search button re-run it through doSearch, getStringType and
 * process. Picking a real result returns it to the caller, broadcasts it, records it in a
 * recent-picks history, and finishes. The history is read from shared preferences as JSON in
 * onCreate, shown on demand, and written back in onDestroy.
 */
package com.syrodex.acupoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.other.utils.JsonUtil;
import com.other.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale") 
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,TextWatcher{
	private EditText et_input;
	private Button bt_search;
	private ListView mListView;
	private List<String> mList;
	/**
	 * Entries from the "mapsList" extra; process reads each map's "key", "value" and "i18n"
	 * entries.
	 */
	private List<Map<String, String>> mListMaps;
	private ArrayAdapter<String> mAdapter;
	private Button back;
	private TextView mSearchedRecords;
	private String type;
	private String searchName;
	/**
	 * Recent picks, oldest first, persisted as JSON between launches.
	 */
	private List<String> mSearchedAcuList;
	private String defaultNoRecordsTip = null;
	private String defaultNoSearchAcuTip = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initView sets the input text before the text watcher is attached below, so that first
		// setText does not trigger doSearch.
		initView();
		
		defaultNoRecordsTip = getResources().getString(R.string.no_searched_acu_records);
		defaultNoSearchAcuTip = getResources().getString(R.string.no_this_moxi);
		String res = SharedPreferenceUtil.getAcuNames();
		if(!TextUtils.isEmpty(res)){
			mSearchedAcuList = JsonUtil.string2List(res);
		}
		// Falls back to an empty history when nothing is stored or the stored JSON yields no list.
		if(mSearchedAcuList == null){
			mSearchedAcuList = new ArrayList<String>();
		}
		
		mListView.setOnItemClickListener(this);
		bt_search.setOnClickListener(this);
		back.setOnClickListener(this);
		mSearchedRecords.setOnClickListener(this);
		et_input.addTextChangedListener(this);
	}
	
	private void initView(){
		et_input = (EditText) findViewById(R.id.et_input);
		bt_search = (Button) findViewById(R.id.bt_search);
		mListView = (ListView) findViewById(R.id.lv_result);
		back = (Button) findViewById(R.id.id_btn_return);
		mSearchedRecords = (TextView) findViewById(R.id.records);

		Intent intent = this.getIntent();
		Bundle bundle=intent.getExtras();
		searchName = bundle.getString("searchStr");
		et_input.setText(searchName);
		et_input.setSelection(searchName.length());
		mListMaps = (List<Map<String, String>>) bundle.getSerializable("mapsList");
		// The query's class ("zh", "char", "mix" or another value) decides which matching rule
		// process uses.
		type = getStringType(searchName);
		if(type == null){
			Toast.makeText(getBaseContext(), getResources().getString(R.string.input_sttuggstion), Toast.LENGTH_LONG).show();
		}
		if(type.equals("zh") || type.equals("char") || type.equals("mix")){
			mList = process(mListMaps, searchName);
		} else{
			mList = new ArrayList<String>();
			Toast.makeText(getBaseContext(), getResources().getString(R.string.input_sttuggstion), Toast.LENGTH_LONG).show();
		}
		// An empty result is shown as a single placeholder row, which onItemClick later refuses to
		// select.
		if(mList.size() == 0){
			mList.add(getResources().getString(R.string.no_this_moxi));
		}
		mAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.lv_search_result_item, R.id.tv_lv_item, mList);
		mListView.setAdapter(mAdapter);
	}
	
	private boolean hasContainStr(String main, String sub){
		// The query is used as a regular expression inside a group, so this is true when any part
		// of main matches it.
		String regex = "(" + sub + ")";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(main);
		return matcher.find();
	}
	
	private List<String> process(List<Map<String, String>> mListMaps, String str){
		
		// Re-derives the class of str and stores it in the shared type field.
		type = getStringType(str);
		List<String> result = new ArrayList<String>();
		if(type.equals("zh")){
			for(int i = 0; i < mListMaps.size(); i++){
				if(hasContainStr(mListMaps.get(i).get("value"), str)){
					result.add(mListMaps.get(i).get("value"));
				}
			}
		}
		if(type.equals("char")){
			// Letter queries match case-insensitively against the start of "key", for example "bh"
			// becomes "BH" and matches any key starting with "BH".
			String temp = str.toUpperCase();
			for(int i = 0; i < mListMaps.size(); i++){
				if(mListMaps.get(i).get("key").startsWith(temp)){
					result.add(mListMaps.get(i).get("value"));
				}
			}
		}
		// A mixed query needs an exact match with the uppercased "i18n" value and stops at the
		// first entry found.
		if(type == "mix"){
			String temp = str.toUpperCase();
			for(int i = 0; i < mListMaps.size(); i++){
				if(mListMaps.get(i).get("i18n").equals(temp)){
					result.add(mListMaps.get(i).get("value"));
					return result;
				}
			}
			return result;
		}
		return result;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView textView = (TextView) view.findViewById(R.id.tv_lv_item);
		String returnStr = textView.getText().toString();
		// The two placeholder tips are skipped so that selecting them neither returns a result nor
		// enters the history.
		if (!TextUtils.isEmpty(returnStr)
				&& !returnStr.equals(defaultNoRecordsTip)
				&& !returnStr.equals(defaultNoSearchAcuTip)) {
			Intent intent = new Intent();
			intent.putExtra("result", returnStr);
			setResult(RESULT_OK, intent);
			
			// 发送广播以便观察结果的TextView跟着变化
			Intent intent2 = new Intent("broadcast_search");
			intent2.putExtra("search_result", returnStr);
			sendBroadcast(intent2);

			addAcuToList(returnStr);
			finish();
		}
	}

	private void addAcuToList(String returnStr) {
		// showRecords puts the no-records tip into an empty history, so a first real pick
		// overwrites that placeholder instead of being appended after it.
		if (mSearchedAcuList.size() == 1 && mSearchedAcuList.get(0).equals(defaultNoRecordsTip)) {
			mSearchedAcuList.set(0, returnStr);
		} else {
			// 如果以前记录中有此穴位，先把它删除，然后再添加至最后一项
			int size = mSearchedAcuList.size();
			for (int i = 0; i < size; i++) {
				if (mSearchedAcuList.get(i).equals(returnStr)) {
					mSearchedAcuList.remove(i);
					break;
				}
			}
			mSearchedAcuList.add(returnStr);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.bt_search){
			doSearch(true);
		} else if(id == R.id.id_btn_return){
			goback();
		} else if(id == R.id.records) {
			showRecords();
		}
	}

	@SuppressLint("NewApi")
	private void showRecords() {
		if(mSearchedAcuList == null){
			mSearchedAcuList = new ArrayList<String>();
		}
		if(mSearchedAcuList.isEmpty()){
			mSearchedAcuList.add(defaultNoRecordsTip);
		}
		
		// Replaces the visible results with the history, adding the no-records tip when the
		// history is empty.
		mList = mSearchedAcuList;
		mAdapter.clear();
		mAdapter.addAll(mList);
		mAdapter.notifyDataSetChanged();
	}

	private void goback(){
		SearchActivity.this.finish();
	}
	
	@SuppressLint("NewApi") 
	private void doSearch(boolean isShowToast){
		searchName = et_input.getText().toString();
		if(searchName != null && !TextUtils.isEmpty(searchName)){
			type = getStringType(searchName);
			if(type == null){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.input_sttuggstion), Toast.LENGTH_LONG).show();
			} else {
				if(type.equals("zh") || type.equals("char") || type.equals("mix")){
					mList = process(mListMaps, searchName);
				} else{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.input_sttuggstion), Toast.LENGTH_LONG).show();
				}
				if(mList.size() == 0){
					mList.add(getResources().getString(R.string.no_this_moxi));
				}
				mAdapter.clear();
				mAdapter.addAll(mList);
				mAdapter.notifyDataSetChanged();
			}
		}else{
			if(isShowToast){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.input_sth), Toast.LENGTH_LONG).show();
			}
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	@Override
	public void afterTextChanged(Editable s) {
		// Every edit re-runs the search, which gives live filtering as the user types.
		doSearch(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes the history back so the next launch can show it.
		SharedPreferenceUtil.putAcuNames(JsonUtil.list2Strng(mSearchedAcuList));
	}
	
	public String getCharType(char str)
	{
		// Tests the single character against digit, ASCII letter and a common CJK ideograph range
		// in that order; anything else is "other".
		String txt = str+"";  
		//判断是否为数字
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(txt);  
        if(m.matches()){
        	return "num";
        }
        //判断是否为字符
        p= Pattern.compile("[a-zA-Z]");
        m = p.matcher(txt);
        if(m.matches()){
        	return "char";
        }
        
        //判断是否为中文
       p = Pattern.compile("[\u4e00-\u9fa5]");
        m = p.matcher(txt);
        if(m.matches()){
        	return "zh";
        }
        
        return "other";
	}
	
	/**
	 * Returns the class of the first character unless a later character differs, in which case the
	 * result is "mix", for example "abc" gives "char" and "ab1" gives "mix".
	 */
	public String getStringType(String str){  
        char[] charArray = str.toCharArray();
        String curType = getCharType(charArray[0]);
        for(int i=1;i<charArray.length;i++)
        {
        	String type = getCharType(charArray[i]);
        	if(type.equals(curType))
        	{ 
        		continue;
        	}
        	else
        	{
        		curType = "mix"; //混合型
        		break;
        	}
        }
       return curType;
	}	
}
