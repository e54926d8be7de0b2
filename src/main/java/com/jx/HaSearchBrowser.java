/*
 * Shows a search screen: a query from the launching intent, or one typed later, is split into
 * words and matched against directory sort names and keyword names from the shared data factory,
 * and the hits are listed in a grid. init creates the lists, loads the candidates with
 * getSearchwordLst, runs searchWord and binds the adapter. The search button reruns searchWord and
 * hands the adapter the refreshed names. mNameLst and mContentLst are filled in step, so one grid
 * position indexes both, and onItemClick relies on this to open HaItemContent with the chosen
 * entry's content index and name.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.other.jx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HaSearchBrowser extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private HaDataFactory mDataF=null;
	
	private AutoCompleteTextView mSearchEdit=null;
	private Button mSearchBtn=null;
	private TextView mSearchListTag=null;
	private GridView mSearchLstLv=null;
	private HaSearchAdapter mSearchAdapter=null;
	
	private ArrayList<String> mKeywordLst=null;
	private ArrayList<String> mSortNameLst=null;
	/**
	 * Runs alongside mSortNameLst and holds, for each entry, the data-factory index it came from,
	 * because that list keeps only type-1 sort names and so its positions differ from the
	 * factory's.
	 */
	private ArrayList<Integer> mSortNameIndex=null;
	
	private String mSearchStr=null;
	private String[] mSearchStrArray=null;

	/**
	 * Hits grouped by rank key; the TreeMap iterates keys in ascending order, so lower keys, the
	 * better matches, are listed first.
	 */
	private TreeMap<Integer,ArrayList<HaSearchResult>> mSearchResult=null;
	private ArrayList<String> mNameLst=null;
	private ArrayList<Integer> mContentLst=null;
	
	class HaSearchResult{
		int mType;
		int mIndex;
		HaSearchResult(int type, int index){
			mType=type;
			mIndex=index;
		}
	}
	
	final int TYPE_SERACHDIR=0;
	final int TYPE_SERACHKEY=1;
	/**
	 * Reloads both candidate lists from mDataF, keeping only sort names of type 1 and recording
	 * their factory indexes; nothing changes while mDataF is null.
	 */
	private void getSearchwordLst(){
		if(mDataF!=null){
			mKeywordLst.clear();
			mSortNameLst.clear();
			mSortNameIndex.clear();
			mDataF.getKeyWordStrList(mKeywordLst);
			
			int count=mDataF.getDirItemSortNameCount();
			for(int i=0;i<count;i++){
				if(1==mDataF.getDirItemSortNameType(i)){
					String nameStr=mDataF.getDirItemSortName(i);
					mSortNameLst.add(nameStr);
					mSortNameIndex.add(i);
				}
			}
		}
	}
	
	/**
	 * Scores each string against at most 16 words. Each word shifts one bit into flag: 1 if it is
	 * missing, or is found only where it overlaps the previous match. totalOffset adds the gap
	 * skipped since the last match, plus 1000 when a word appears only before it. The key is
	 * flag<<16 plus totalOffset, so a miss on an earlier word outweighs any gap. Example with
	 * words ab and cd: xxabyycd has gaps 2 and 2, giving key 4; cdab finds cd before ab, giving
	 * 1002; ab alone misses cd, giving 65536.
	 */
	private void searchWordArrayFromList(ArrayList<String> resouceLst, String[] wordArray, int type){	
		for(int i=0;i<resouceLst.size();i++){
			String resouceStr=resouceLst.get(i);
			int flag=0;
			int totalOffset=0;
			int index0=0;
			boolean bHas=false;
			for(int j=0;j<wordArray.length && j<16;j++){
				int start;
				// After a match the search resumes past the end of the previous word; until the
				// first match it starts from index0.
				if(j==0 || !bHas)
					start=index0;
				else
					start=index0+wordArray[j-1].length();
				int index1=resouceStr.indexOf(wordArray[j], start);
				if(index1>=0){
					flag=(flag<<1);
					
					totalOffset=totalOffset+(index1-start);
					index0=index1;//continue search
					bHas=true;
				}
				else{
					//from beginning
					index1=resouceStr.indexOf(wordArray[j], 0);
					if(index1>=index0){
						flag=(flag<<1)+1;
					}else if(index1>=0){//out of order,we decided to put it to last
						flag=(flag<<1);
						totalOffset=totalOffset+1000;
						index0=index1;
						bHas=true;
					}else{
						flag=(flag<<1)+1;
					}
				}
			}
			// Strings in which no word was found get no entry at all.
			if(bHas){
				flag=flag<<16;
				flag=flag+totalOffset;
				
				ArrayList<HaSearchResult> resultLst;
				if(mSearchResult.containsKey(flag)){
					resultLst=mSearchResult.get(flag);
				}
				else{
					resultLst=new ArrayList<HaSearchResult>(100);
					mSearchResult.put(flag, resultLst);
				}
				// Directory hits store the factory index rather than the position in the filtered
				// list, so searchWord can pass it straight to mDataF.
				if(type==TYPE_SERACHDIR){
					resultLst.add(new HaSearchResult(type, mSortNameIndex.get(i)));
				}
				else{
					resultLst.add(new HaSearchResult(type,i));
				}
			}
		}
	}
	private void searchWord(){
		// Wildcards ? and * become separators, and runs of spaces split the words.
		mSearchStrArray=mSearchStr.replaceAll("[?*]", " ").trim().split("[ ]+");
		// Clears the previous search so its keys don't mix with the new ranking.
		mSearchResult.clear();
		searchWordArrayFromList(mSortNameLst,mSearchStrArray,TYPE_SERACHDIR);
		searchWordArrayFromList(mKeywordLst, mSearchStrArray,TYPE_SERACHKEY);
		
		mNameLst.clear();
		mContentLst.clear();
		Set<Map.Entry<Integer, ArrayList<HaSearchResult>>> resultEntry=mSearchResult.entrySet();
		Iterator<Map.Entry<Integer, ArrayList<HaSearchResult>>> resultIt=resultEntry.iterator();
		while(resultIt.hasNext()){
			Map.Entry<Integer, ArrayList<HaSearchResult>> resultEnt=resultIt.next();
			ArrayList<HaSearchResult> resultLst=resultEnt.getValue();
			for(int i=0;i<resultLst.size();i++){
				HaSearchResult haResult=resultLst.get(i);
				if(haResult.mType==TYPE_SERACHDIR){
					if(1==mDataF.getDirItemSortNameType(haResult.mIndex)){
						String nameStr=mDataF.getDirItemSortName(haResult.mIndex);
						// A name already added under a better key is skipped, so each name appears
						// once, at its best rank.
						if(!mNameLst.contains(nameStr)){
							mNameLst.add(nameStr);
							mContentLst.add(mDataF.getDirItemSortNameContent(haResult.mIndex));
						}
					}
				}
				else{
					String nameStr=mDataF.getKeyWordItemName(haResult.mIndex);
					if(!mNameLst.contains(nameStr)){
						mNameLst.add(nameStr);
						mContentLst.add(mDataF.getKeyWordItemContent(haResult.mIndex));
					}
				}
			}
		}
	}
	
	/**
	 * Needs the layout from setContentView and needs mDataF and mSearchStr already set by
	 * onCreate. The lists must exist before getSearchwordLst and searchWord fill them.
	 */
	private void init(){
		mSearchEdit=(AutoCompleteTextView)findViewById(R.id.sebrowser_seedit);
		mSearchBtn=(Button)findViewById(R.id.sebrowser_sebtn);
		mSearchLstLv=(GridView)findViewById(R.id.sebrowser_lv);
		Button ibReturn = (Button) findViewById(R.id.btn_return);
		ibReturn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getResources().getString(R.string.search_tag));
		mKeywordLst=new ArrayList<String>(100);
		mSortNameLst=new ArrayList<String>(100);
		mSortNameIndex=new ArrayList<Integer>(100);
		mNameLst=new ArrayList<String>(100);
		mContentLst=new ArrayList<Integer>(100);
		mSearchEdit.setText(mSearchStr);
		mSearchResult=new TreeMap<Integer,ArrayList<HaSearchResult>>();
		getSearchwordLst();
		// Suggestions share mSortNameLst, so only type-1 sort names are offered.
		ArrayAdapter<String> editAdapter=new ArrayAdapter<String>(this,R.layout.simple_dropdown,mSortNameLst);
		mSearchEdit.setAdapter(editAdapter);
		searchWord();
		mSearchAdapter=new HaSearchAdapter(this,mNameLst,R.layout.diritem, mSearchLstLv);
		mSearchAdapter.setOnItemClickListener(this);
		// Initial visibility is set here because the observer below reacts only to later data
		// changes.
		if ((mNameLst == null) || mNameLst.isEmpty()) {
			findViewById(R.id.noSearchResults).setVisibility(View.VISIBLE);
			mSearchLstLv.setVisibility(View.GONE);
		} else {
			findViewById(R.id.noSearchResults).setVisibility(View.GONE);
			mSearchLstLv.setVisibility(View.VISIBLE);

		}
		
		mSearchAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();

				if (mSearchAdapter.getCount() > 0) {
					findViewById(R.id.noSearchResults).setVisibility(View.GONE);
					mSearchLstLv.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.noSearchResults).setVisibility(View.VISIBLE);
					mSearchLstLv.setVisibility(View.GONE);
				}
			}

		});
		
		mSearchLstLv.setAdapter(mSearchAdapter);
		mSearchBtn.setOnClickListener(this);
		mSearchLstLv.setOnItemClickListener(this);
	
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView; Android refuses it once content has been
		// added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sebrowser);
		
		mDataF=((HaApp)getApplication()).getDataFactory(this, true);
		mSearchStr=getIntent().getStringExtra("com.jx.healthaadvisor.searchStr");
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mNameLst and mContentLst together, in the order searchWord built
		// them.
		if(parent==mSearchLstLv){
			mSearchAdapter.setSelection(position);
			int contentIndex=mContentLst.get(position);
			String nodeStr=mNameLst.get(position);
			Intent In = new Intent(this,HaItemContent.class);
			In.putExtra("com.jx.healthaadvisor.contentIndex", contentIndex);
			In.putExtra("com.jx.healthaadvisor.contentName", nodeStr);
			startActivity(In);
			overridePendingTransition(R.anim.a2, R.anim.a1);
		}
	}
	class HaSearchBrowserLink extends URLSpan
	{
		private int mIndex;
		private String mUrl;
		HaSearchBrowserLink(String url,int index)
		{
			super(url);
			mIndex=index;
			mUrl=url;
		}
		@Override
		public void onClick(View widget) {
		
		}
	}
	@Override
	public void onClick(View v) {
		if(v==mSearchBtn){
			String searchStr=mSearchEdit.getText().toString();
			// A blank query only shows a hint toast near the top, and the previous results stay
			// shown.
			if (searchStr.trim().equals("")) {
				String text = getResources().getString(R.string.search_hint);
				Toast tst = Toast.makeText(this, text, 2000);
				tst.setGravity(Gravity.TOP, 0, 80);
				tst.show();
			}else{
				mSearchStr = searchStr;
				searchWord();
				// mNameLst was refilled in place by searchWord and is handed to the adapter again.
				mSearchAdapter.setDataLst(mNameLst);
				mSearchLstLv.startLayoutAnimation();
			}
		}
	}
}
