/*
 * Shows a test layout through Base2Activity's setContentView2 and gives its GuessLikeView a fixed
 * title.
 */
package com.welnenix.yangsheng.shop;

import android.os.Bundle;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;

public class ShopCartAcitvity extends Base2Activity {

	private GuessLikeView guessView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView2(R.layout.test_of_layout);
		
		guessView = (GuessLikeView) findViewById2(R.id.test_glv);
		guessView.setGuessTitle("猜你喜欢");
		
	}
	
	
	
	
}
