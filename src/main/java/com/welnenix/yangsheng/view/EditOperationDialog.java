/*
 * Shows copy, delete and cancel actions as a dialog for a question item, a comment item, or both.
 * The constructor builds the localized action labels. onCreate lists them through the inner
 * adapter, and onItemClick picks the action by comparing the tapped row's text with those labels.
 * Copy puts the item's text on the system clipboard and shows it in a toast. Delete lets the
 * signed-in user remove an item they own, or any item if they are a doctor. The web deletion runs
 * on a background task, and on success the listener set through setItemOnDismissListener is
 * called. Each menu choice dismisses the dialog.
 */
package com.welnenix.yangsheng.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;

import java.net.UnknownHostException;

@SuppressLint("NewApi")
public class EditOperationDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context mContext = null;
	private QuestionItem mQItem = null;
	private QuestionCommentItem mQCItem = null;
	private ListView mlist = null;
	/**
	 * Labels in menu order: index 0 is copy, 1 is delete, 2 is cancel. Both onItemClick and
	 * OperationAdapter depend on this order.
	 */
	private String[] EDIT_OPERATION = null;
	private OnDismissListener mOnDismissListener = null;

    @SuppressLint("NewApi")
    public EditOperationDialog(Context context, int theme,QuestionItem muestionItem,QuestionCommentItem mqComentItem) {
        super(context, theme);
        mContext = context;
        mQItem = muestionItem;
        mQCItem = mqComentItem;
        // Reading the labels once here gives the adapter rows and the comparisons in onItemClick
        // exactly the same strings.
        EDIT_OPERATION = new String[] { context.getString(R.string.copy),
                context.getString(R.string.delete), context.getString(R.string.cancel) };
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edite_operation_view);
		
		mlist = (ListView) findViewById(R.id.editeoperationlist);
		mlist.setOnItemClickListener(this);
		mlist.setAdapter(new OperationAdapter());		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The cast holds because OperationAdapter.getView returns a TextView for every row. The
		// action is chosen by text, not by position, so if two labels resolved to the same string,
		// the first matching action would run.
		TextView text = (TextView) view;
		String operation = (String) text.getText();
		if(operation.equals(EDIT_OPERATION[0])){
			copyOperation();
		}else if(operation.equals(EDIT_OPERATION[1])){
			deleteOperation();
		}else if(operation.equals(EDIT_OPERATION[2])){
			cancleOperatio();
		}
	}
	/**
	 * The question text is read first and the comment text then overwrites it, so when both items
	 * are set the comment is copied. Null content becomes the empty string, so the clipboard is
	 * cleared to "" and the toast falls back to the click_text_copy message.
	 */
	private void copyOperation(){
		String content = null;
		if(mQItem != null){
			content = mQItem.getContent();
		}
		if(mQCItem != null){
			content = mQCItem.getmContent();
		}
		if(content==null){
		    content="";
		}
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
		if(content.equals("")){
			content = mContext.getResources().getString(R.string.click_text_copy);
		}else{
			content = mContext.getString(R.string.have_copied) + "\n" + content;
		}
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
		dismiss();
	}
	/**
	 * If the user is refused for one item but allowed for the other, only the allowed item is
	 * deleted and a refusal toast still shows. Both refusals use the question message. The dialog
	 * is dismissed whether or not anything is deleted.
	 */
	private void deleteOperation(){
		boolean deleteQuestion = false;
		boolean deleteComment = false;
		if(mQItem != null){
			// Ownership means the signed-in username equals the item's username, and a doctor
			// passes for every item.
			if(MyApp.sUserInfo.mUsername.equals(mQItem.getUsername()) || MyApp.sUserInfo.isDoctor()){
				deleteQuestion = true;
			}else{
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.forbid_delete_question),
						Toast.LENGTH_SHORT).show();
			}
		}
		 // This is checked separately from the question branch; one delete task covers every item
		 // whose check passes.
		 if(mQCItem  != null){
			if(MyApp.sUserInfo.mUsername.equals(mQCItem.getmUsername()) || MyApp.sUserInfo.isDoctor()){
				deleteComment = true;
			}else{
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.forbid_delete_question),
						Toast.LENGTH_SHORT).show();
			}
		}
		if(deleteQuestion || deleteComment){
			deleteQuestionItem(deleteQuestion, deleteComment);
		}
		dismiss();
	}
	
	 /**
	  * Deletes every item the dialog holds without the ownership check that deleteOperation makes,
	  * and does not dismiss the dialog.
	  */
	 public void deleteQuestionItem() {
	         deleteQuestionItem(mQItem != null, mQCItem != null);
	 }

	 /**
	  * The web calls run in doInBackground, off the UI thread, and onPostExecute calls the
	  * listener back on the UI thread. The question is deleted before the comment, so if the
	  * question call throws, the comment call is skipped.
	  */
	 private void deleteQuestionItem(final boolean deleteQuestion, final boolean deleteComment) {
	         new AsyncTask<Void, Void, Boolean>() {

	             @Override
	             protected Boolean doInBackground(Void... params) {
	                 try {
	                	if(deleteQuestion){
	                		// Ids are sent to the service as decimal strings.
	                		WebResService.deleteQuestion(Integer.toString(mQItem.getId()));
	                	}
	                	if(deleteComment){
	                		WebResService.deleteQuestionComment(Integer.toString(mQCItem.getmId()));
	                	}
	                 } catch (UnknownHostException e) {
	                     e.printStackTrace();
	                     return false;
	                 }
	                 // A failed host lookup returns false, and the listener is then not told.
	                 return true;
	             }

	             @Override
	             protected void onPostExecute(Boolean result) {
	            	 if(result){
	            		 mOnDismissListener.deleteSelectQuestionItem();
	            	 }
	             }
	        }.execute();	               
	    }
	
	private void cancleOperatio(){
		dismiss();
	}
	
	/**
	 * One row per label. getItemId returns the position, so row ids are 0, 1 and 2.
	 */
	class OperationAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return EDIT_OPERATION.length;
		}

		@Override
		public Object getItem(int position) {
			return EDIT_OPERATION[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			TextView text = null;
			// A recycled row is reused, and its text is set again below so it shows the label for
			// its new position.
			if(view == null){
				text = new TextView(mContext);
			}else{
				text = (TextView) view;
			}
			text.setGravity(Gravity.CENTER);
			text.setTextSize(25f);
			text.setText(EDIT_OPERATION[position]);
			return text;
		}
	}
	
	/**
	 * Called after a delete task finishes without a host lookup failure, so the caller can remove
	 * the deleted item from its own display.
	 */
	public interface OnDismissListener{
		public void deleteSelectQuestionItem();
	}
	public void setItemOnDismissListener(OnDismissListener l){
		mOnDismissListener = l;
	}

}
