package com.jx;

import com.syrodex.acupoint.MineActivity;

/**
 * 我的: the jx start's personal centre (the "mine" button of com.jx.MainActivity). It is the
 * same screen as the acupoint app's MineActivity, which hosts MineFragment and opens the login
 * first when nobody is logged in.
 */
public class PersonalActivity extends MineActivity {
}
