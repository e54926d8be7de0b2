/*
 * Robolectric tests that drive the wallet, trade-list, bind-card, recommender and distribution
 * screens the way a user would. Each test taps an entry of a fresh mine page, follows the activity
 * it starts, then taps views and menus. Because screens fill in asynchronously, the tests check
 * toasts, texts and adapters inside Screens.waitFor conditions. setUp must run first: it starts
 * the server, logs in and initializes the shop module, which tearDown destroys again. Private
 * helpers share the work of opening the card form, picking a region and bank, and finding the
 * drop-down menu among the shown dialogs.
 */
package com.welnenix.yangsheng.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.syrodex.acupoint.MineActivity;
import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.service.ServerBase;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.shop.ShopModule;

import localserver.Accounts;

/**
 * The wallet (J1, J2), the recommender (J3) and distribution (J4), entered from the mine page's
 * entries, with the shop module up as the main screen leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * Positions in the mine page's grid, passed to enter. The casts show that 12 opens
	 * WalletNewActivity, 13 opens DistributionActivity and 14 opens WalletActivity.
	 */
	private static final int WALLET = 12;
	private static final int DISTRIBUTION = 13;
	private static final int TRADES = 14;
	private Application app;
	/**
	 * The account setUp logs in. Its username is checked in the share link and the recommender
	 * screen, and is the uid of the card lookup.
	 */
	private Accounts.User user;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Screens.server();
		user = Screens.login("secret1");
		// Paired with destroy in tearDown, so each test initializes the module once and releases
		// it.
		ShopModule.getInstance().initialize(app);
	}

	@After
	public void tearDown() {
		ShopModule.getInstance().destroy();
	}

	@Test
	public void walletShowsNoIncomeAndEmptyTradeTabs() throws Exception {
		WalletActivity wallet = (WalletActivity) enter(TRADES);
		TextView total = (TextView) wallet.findViewById(R.id.total_income);
		// Balances load asynchronously, so the total is polled until it shows zero income.
		Screens.waitFor(() -> "￥0.00".equals(total.getText().toString()));
		// The first visit without a card asks to bind one.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TextView hint = (TextView) wallet.findViewById(R.id.hint_text);
		Screens.waitFor(() -> app.getString(R.string.hint_no_settled_income).equals(hint.getText().toString()));

		((ViewGroup) wallet.findViewById(R.id.state_panel)).getChildAt(1).performClick();
		Screens.waitFor(() -> app.getString(R.string.hint_no_waiting_income).equals(hint.getText().toString()));
	}

	@Test
	public void tradeListRefusedByTheServerStopsLoading() throws Exception {
		// An account the wallet server doesn't know: it answers the trade list with an error code.
		MyApp.sUserInfo.mUsername = "unknown";
		WalletActivity wallet = (WalletActivity) enter(TRADES);
		Screens.waitFor(() -> app.getString(R.string.load_more_fail).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast the loading bar must be gone, not left spinning.
		assertEquals(View.GONE, wallet.findViewById(R.id.loading_bar).getVisibility());
	}

	@Test
	public void bankCardIsBoundWithBankAndRegion() throws Exception {
		AccountManageActivity form = openCardForm();
		// Submitting with neither region nor bank chosen gives the region prompt.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入开户地区", ShadowToast.getTextOfLatestToast());

		chooseBeijing(openRegionPicker(form));
		// The region text joins the province and the city, each followed by a space.
		assertEquals("北京 北京市 ", ((TextView) form.findViewById(R.id.region)).getText().toString());
		chooseBank(form, 1); // the first bank under the first group

		form.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(() -> "绑定银行卡成功".equals(ShadowToast.getTextOfLatestToast()));
		// Bound once; the wallet's menu now offers to change it.
		WalletActivity wallet = (WalletActivity) enter(TRADES);
		Screens.waitFor(() -> "￥0.00".equals(((TextView) wallet.findViewById(R.id.total_income)).getText().toString()));
		((ViewGroup) wallet.findViewById(R.id.action_container)).getChildAt(0).performClick();
		assertEquals("更换银行卡", menuItem(0));
	}

	@Test
	public void regionPickerListsTheCitiesWhenTheCityFieldWasTappedFirst() throws Exception {
		AccountManageActivity form = openCardForm();
		Dialog picker = openRegionPicker(form);
		// Focusing the city field before a province is chosen only raises a toast. The picker
		// still works afterwards, as the next step shows.
		picker.findViewById(R.id.et_city).requestFocus();
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		chooseBeijing(picker);
		assertEquals("北京 北京市 ", ((TextView) form.findViewById(R.id.region)).getText().toString());
	}

	@Test
	public void anotherBankIsBoundWithoutTheBranchOfTheBankBefore() throws Exception {
		AccountManageActivity form = openCardForm();
		chooseBeijing(openRegionPicker(form));
		chooseBank(form, 1);
		form.findViewById(R.id.action_choose_branchbank).performClick();
		Dialog branch = ShadowDialog.getLatestDialog();
		((EditText) branch.findViewById(R.id.et_search)).setText("北京西单支行");
		branch.findViewById(R.id.confirm).performClick();
		assertEquals("北京西单支行", ((TextView) form.findViewById(R.id.branch_bank)).getText().toString());
		// The bank is changed after a branch was entered. The server's card record checked below
		// must then hold the new bank and no branch.
		String bank = chooseBank(form, 2);

		form.findViewById(R.id.btn_submit).performClick();
		Screens.waitFor(() -> "绑定银行卡成功".equals(ShadowToast.getTextOfLatestToast()));
		String info = fetch(ServerBase.url("http://fx.shop.example/mobile/GetCardInfo.php?uid=" + user.username));
		JSONObject card = new JSONObject(info).getJSONObject("cardInfo");
		assertEquals(bank, card.getString("bankName"));
		// The card's JSON is the failure message, so a leftover branch is shown in full.
		assertFalse(card.toString(), card.has("bankBranch"));
	}

	/** The user opens the branch list after choosing the bank and taps a listed branch: the form shows it. */
	@Test
	public void aListedBranchTappedIsShownOnTheForm() throws Exception {
		AccountManageActivity form = openCardForm();
		chooseBeijing(openRegionPicker(form));
		chooseBank(form, 1);
		form.findViewById(R.id.action_choose_branchbank).performClick();
		ListView branches = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bank_list);
		// More than one row is needed because row 1 is read and tapped.
		assertTrue("no branch listed", branches.getAdapter() != null && branches.getAdapter().getCount() > 1);
		// Builds row 1's view to read the label the user would tap.
		String branch = ((TextView) branches.getAdapter().getView(1, null, branches)).getText().toString();
		branches.performItemClick(null, 1, 1);
		assertEquals(branch, ((TextView) form.findViewById(R.id.branch_bank)).getText().toString());
	}

	@Test
	public void recommenderIsBoundOnceAndShown() throws Exception {
		// A second account, created on the same server, to be bound as recommender.
		Accounts.User recommender = Screens.server().accounts().create(Accounts.md5("other1"));
		WalletNewActivity wallet = (WalletNewActivity) enter(WALLET);
		((ViewGroup) wallet.findViewById(R.id.action_container)).getChildAt(0).performClick();
		// The menu fills asynchronously. The second of its two items depends on whether a
		// recommender is bound.
		Screens.waitFor(() -> menuCount() == 2);
		assertEquals("绑定推荐人", menuItem(1));
		menuList().performItemClick(null, 1, 1);
		BindRecommendManActivity bind = (BindRecommendManActivity) Screens.follow(wallet);

		EditText number = (EditText) bind.findViewById(R.id.et_recommender_number);
		number.setText(user.username);
		bind.findViewById(R.id.bt_bind_recommend_submit).performClick();
		// Entering one's own number is refused with a toast, and no screen is started.
		assertEquals(app.getString(R.string.cannot_bind_yourself), ShadowToast.getTextOfLatestToast());
		number.setText(recommender.username);
		bind.findViewById(R.id.bt_bind_recommend_submit).performClick();
		// The bind answer arrives asynchronously, so the test waits for a started activity before
		// following it.
		Screens.waitFor(() -> Shadows.shadowOf(bind).peekNextStartedActivity() != null);
		SeeRecommendManActivity see = (SeeRecommendManActivity) Screens.follow(bind);
		String shown = ((TextView) see.findViewById(R.id.tv_binded_recommend_number)).getText().toString();
		// Checked with endsWith, because the shown text may carry a label before the number.
		assertTrue(shown, shown.endsWith(recommender.username));

		// The wallet now offers to see him.
		WalletNewActivity again = (WalletNewActivity) enter(WALLET);
		((ViewGroup) again.findViewById(R.id.action_container)).getChildAt(0).performClick();
		Screens.waitFor(() -> menuCount() == 2);
		assertEquals("查看推荐人", menuItem(1));
	}

	@Test
	public void distributionShowsTheRecruitLinkAsQrCodeAndSharesIt() throws Exception {
		DistributionActivity dist = (DistributionActivity) enter(DISTRIBUTION);
		TextView title = (TextView) dist.findViewById(R.id.share_title);
		Screens.waitFor(() -> "艾灸养生推广计划".equals(title.getText().toString()));
		// The recruit link is drawn as a bitmap into the QR image view.
		assertTrue(((ImageView) dist.findViewById(R.id.qr_code)).getDrawable() instanceof BitmapDrawable);

		dist.findViewById(R.id.action_share).performClick();
		// getNextStartedActivity consumes the share intent.
		Intent share = Shadows.shadowOf(dist).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		String link = ((ShareItem) share.getSerializableExtra("shareItem")).getLinkUrl();
		assertTrue(link, link.contains("join.php?u=") && link.endsWith(user.username));

		// The menu's recruit notice: the rule page of the wallet host.
		((ViewGroup) dist.findViewById(R.id.action_container)).getChildAt(0).performClick();
		menuList().performItemClick(null, 0, 0);
		DistRuleActivity rules = (DistRuleActivity) Screens.follow(dist);
		// The rule page is loaded into a WebView, so the last URL it loaded is checked.
		String url = Shadows.shadowOf((WebView) rules.findViewById(R.id.rule_content)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/www.wellness-shop.example/web/yangs/notice.html"));
	}

	/** Opens the bind-card form from the trade list's menu, and fills in all but region and bank. */
	private AccountManageActivity openCardForm() throws Exception {
		WalletActivity trades = (WalletActivity) enter(TRADES);
		((ViewGroup) trades.findViewById(R.id.action_container)).getChildAt(0).performClick();
		// While no card is bound, the first menu item offers binding one.
		assertEquals("绑定银行卡", menuItem(0));
		menuList().performItemClick(null, 0, 0);
		AccountManageActivity form = (AccountManageActivity) Screens.follow(trades);
		((EditText) form.findViewById(R.id.name_input)).setText("王五");
		((EditText) form.findViewById(R.id.idcard_input)).setText("110101199001011234");
		((EditText) form.findViewById(R.id.bank_card_input)).setText("6222020200112233445");
		((EditText) form.findViewById(R.id.phone_input)).setText("13700000000");
		return form;
	}

	/** Opens the form's region picker once it lists the provinces. */
	private static Dialog openRegionPicker(AccountManageActivity form) throws Exception {
		form.findViewById(R.id.action_choose_region).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		GridView regions = (GridView) picker.findViewById(R.id.location_grid);
		// Waits until the grid lists three provinces, which are loaded asynchronously.
		Screens.waitFor(() -> regions.getAdapter().getCount() == 3);
		return picker;
	}

	/** Picks 北京, then 北京市, and confirms. */
	private static void chooseBeijing(Dialog picker) throws Exception {
		GridView regions = (GridView) picker.findViewById(R.id.location_grid);
		// Tapping a province replaces the grid with its cities. Beijing has one city, so the next
		// tap at 0 picks it.
		regions.performItemClick(null, 0, 0);
		Screens.waitFor(() -> regions.getAdapter().getCount() == 1);
		regions.performItemClick(null, 0, 0);
		picker.findViewById(R.id.confirm).performClick();
	}

	/** Picks the bank at this position of the form's bank list and gives the name shown. */
	private static String chooseBank(AccountManageActivity form, int position) throws Exception {
		form.findViewById(R.id.action_choose_bank).performClick();
		ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bank_list);
		// Waits until the adapter exists and has more than position entries. For example, position
		// 2 needs at least 3 banks.
		Screens.waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > position);
		banks.performItemClick(null, position, position);
		String bank = ((TextView) form.findViewById(R.id.bank)).getText().toString();
		// Every bank name shown ends with 银行, the word for bank.
		assertTrue(bank, bank.endsWith("银行"));
		return bank;
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only the start of input, so next returns the whole body as
			// one token. An empty body throws instead.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Taps an entry of the mine page and starts the screen it opens. */
	private Activity enter(int entry) throws Exception {
		// A new mine page is started on each call, so a second enter in one test reopens the
		// screen from scratch.
		MineActivity mine = Screens.start(MineActivity.class, new Intent(app, MineActivity.class));
		((GridView) mine.findViewById(R.id.main_grid)).performItemClick(null, entry, entry);
		return Screens.follow(mine);
	}

	/**
	 * The list of the wallet's drop-down menu (MenuDialog), the content of the last dialog shown
	 * that holds one (a screen's loading dialog may show after it).
	 */
	private static ListView menuList() {
		ListView menu = null;
		// Keeps the last showing dialog whose content bar holds a list. This skips a loading
		// dialog that may be shown after the menu.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content_bar);
			if (dialog.isShowing() && content != null && content.getChildAt(0) instanceof ListView) {
				menu = (ListView) content.getChildAt(0);
			}
		}
		// Null when no menu is showing.
		return menu;
	}

	private static int menuCount() {
		ListView list = menuList();
		// Zero rather than an exception when no menu is showing, so waitFor can poll before the
		// menu appears.
		return list == null ? 0 : list.getAdapter().getCount();
	}

	private static String menuItem(int position) {
		ListView list = menuList();
		// Unlike menuCount, this assumes a menu is showing, and it reads the item's text from a
		// newly built row view.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}
}
