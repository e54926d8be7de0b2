/*
 * Opens the profile screen for a freshly logged-in account and drives its edit dialogs and its
 * head-icon chain of profile, preview, camera, crop and back. Changes are checked both on the
 * Accounts.User record from the local server and on the screen's own text and pickers. No camera
 * runs: the test writes a JPEG at the Uri the preview passed in EXTRA_OUTPUT and delivers
 * RESULT_OK itself, so the crop screen gets a real picture.
 */
package com.welnenix.yangsheng.activity;

import static com.welnenix.yangsheng.activity.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.syrodex.acupoint.Screens;
import com.welnenix.yangsheng.R;

import localserver.Accounts;

/** F8: the profile page edits one field at a time and uploads a cropped camera picture. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

	@Test
	public void editsTheNicknameAndUploadsANewHeadIcon() throws Exception {
		Accounts.User user = Screens.login("secret1");
		Activity info = Screens.start(PersonalInformationActivity.class, null);
		info.findViewById(R.id.layout_nickname).performClick();
		// Each field opens its own dialog; the latest dialog is the one just shown, and btn_pos
		// confirms it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_content)).setText("Moxa");
		dialog.findViewById(R.id.btn_pos).performClick();
		waitForToast("修改成功");
		// user is the server-side record, so this shows what the server stored.
		assertEquals("Moxa", user.nickname);
		assertEquals("Moxa", ((TextView) info.findViewById(R.id.text_nickname_personalIfo)).getText().toString());

		info.findViewById(R.id.image_userIcon_personalifo).performClick();
		Activity preview = Screens.follow(info);
		preview.findViewById(R.id.from_camera_button).performClick();
		// the camera writes its picture where it was asked to
		ShadowActivity.IntentForResult camera = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(photo.getPath());
		// A blank 200 by 200 bitmap, compressed to JPEG at quality 90, is enough to give the crop
		// screen a readable picture.
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivering the result as the camera would makes the preview start the crop screen.
		shadowOf(preview).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		Activity crop = Screens.follow(preview);
		crop.findViewById(R.id.user_button).performClick();
		// The crop result goes back to the preview, which finishes; its own result then goes to
		// the profile screen, which uploads the picture.
		Screens.returnResult(crop, preview);
		assertTrue(preview.isFinishing());
		Screens.returnResult(preview, info);
		waitForToast(info.getString(R.string.userinfo_upload_success));
		// The uploaded icon is stored under a name ending in .jpg.
		assertTrue(user.headiconUrl.endsWith(".jpg"));
	}

	/** A birthday saved on the page is the date its picker opens on the next time. */
	@Test
	public void theBirthdayPickerOpensOnTheSavedBirthday() throws Exception {
		Accounts.User user = Screens.login("secret-f8b");
		Activity info = Screens.start(PersonalInformationActivity.class, null);
		info.findViewById(R.id.layout_birthday).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.year)).setValue(1990);
		((NumberPicker) dialog.findViewById(R.id.month)).setValue(5);
		((NumberPicker) dialog.findViewById(R.id.day)).setValue(21);
		// The picker values 1990, 5 and 21 are saved as 1990-05-21, with month and day padded to
		// two digits.
		dialog.findViewById(R.id.btn_pos).performClick();
		waitForToast("修改成功");
		assertEquals("1990-05-21", user.birthday);

		// Reopening the dialog must read the saved birthday back into all three pickers.
		info.findViewById(R.id.layout_birthday).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(1990, ((NumberPicker) dialog.findViewById(R.id.year)).getValue());
		assertEquals(5, ((NumberPicker) dialog.findViewById(R.id.month)).getValue());
		assertEquals(21, ((NumberPicker) dialog.findViewById(R.id.day)).getValue());
	}
}
