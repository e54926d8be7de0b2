/*
 * Lets a signed-in user apply to be listed as a doctor, or lets an existing doctor send extra
 * material. On start, a background fetch of the user's doctor record picks which panel shows: the
 * improvement box for doctors, the application form when there is no record, a failure notice, or
 * an in-review notice. On the form, each of five document slots opens a camera-or-gallery dialog.
 * The chosen picture is previewed and uploaded by its own ServiceDataTask while a looping
 * animation runs, and the result sets a per-photo flag and posts a message to mHandler, which
 * relabels the slot. Submitting checks the profile fields, head icon, uploaded photos and
 * agreement box; a worker thread then saves the profile fields one by one, files the application
 * and reports back through mHandler. When the submit button is clicked, its current label serves
 * as the screen's state.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.download.UploadFile;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.AsyncUploadHeadIcon;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.DoctorInfItem;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.io.File;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * The inner Handler is created during field initialisation on the thread that builds the activity,
 * so its messages run on that thread's looper, where the views can be touched.
 */
@SuppressLint("HandlerLeak")
public class BecomeDoctorActivity extends Base2Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Tag for the debug log lines in the fetch and upload tasks.
     */
    private static final String TAG = "qiu";
    private Button mSumbitPhotoBtn = null;
    /**
     * Folder for camera output, taken from ConfigUtil in initView; while it is null, enterCamera
     * shows a toast instead of opening the camera.
     */
    private String mSDCardPath = null;
    /**
     * Absolute path of the file the camera was told to write. It is saved in onSaveInstanceState
     * because the activity can be recreated while the camera app runs, and the requestCode 2
     * result reads it.
     */
    private String mPhotoPath = null;
    private static final int ZOOM_VALUE = 3;

    /**
     * Picker dialog from showCameraAndPhoto; setPictureState dismisses it once a picture comes
     * back.
     */
    private Dialog mDialog = null;

    /**
     * Four alternative panels. The record fetch in initView makes one of them visible, and onClick
     * and showSomeView switch between them later.
     */
    private LinearLayout mFristLinearLayout = null;
    private LinearLayout mConsultLinearLayout = null;
    private LinearLayout mApplyFailLinearLayout = null;
    private LinearLayout mImprovementLinearLayout = null;
    /**
     * Stays null when the server has no record or the fetch threw.
     */
    private DoctorInfItem mDoctorInfItem = null;

    private RadioGroup mRadioGroup = null;
    private TextView mMedicalLicenceA = null;
    private TextView mMedicalLicenceB = null;
    private TextView mGraduationCertificate = null;
    private TextView mIdentityCardA = null;
    private TextView mIdentityCardB = null;
    private TextView text_head;
    private TextView text_nickname;
    private TextView text_tel;
    private TextView text_papers;
    private TextView mLicenceTextView = null;
    private EditText mEditText = null;
    private String mReturnText = null;
    /**
     * View id of the slot TextView tapped last; setPictureState reads it to decide which slot
     * receives the returned picture.
     */
    private int mSelectId = 0;
    // 证件照片是否提交成功
    private static int mPhotoNum = 0;
    /**
     * Set to true by ServiceDataTask when the upload of that photo number succeeds, and only ever
     * set to true in this class. Numbers: 1 identity card B, 2 identity card A, 3 licence A, 4
     * licence B, 5 graduation certificate.
     */
    private boolean mPhotoNum1 = false;
    private boolean mPhotoNum2 = false;
    private boolean mPhotoNum3 = false;
    private boolean mPhotoNum4 = false;
    private boolean mPhotoNum5 = false;

    /**
     * Photo numbers sent to UploadFile.uploadDoctorPhoto. refreshContent and endDoTask map them to
     * animation slots: 3→0, 4→1, 5→2, 2→3, 1→4.
     */
    private static final int UPLOAD_PHOTO_NUM1 = 1;
    private static final int UPLOAD_PHOTO_NUM2 = 2;
    private static final int UPLOAD_PHOTO_NUM3 = 3;
    private static final int UPLOAD_PHOTO_NUM4 = 4;
    private static final int UPLOAD_PHOTO_NUM5 = 5;

    /**
     * Offsets that turn a photo number into a handler code: success is number plus 5 (6 to 10) and
     * failure is number plus 10 (11 to 15).
     */
    private static final int PEAK_VALUE_FIVE = 5;
    private static final int PEAK_VALUE_TEN = 10;

    /**
     * True while the licence radio is checked; submitPhotoData then requires photos 3 and 4
     * instead of photo 5.
     */
    private boolean mSelectMedicalLicence = true;

    /**
     * Five parallel arrays indexed by animation slot, as mapped in refreshContent.
     */
    private ServiceDataTask[] mServiceDataTask = null;
    private View[] mLoopLayout = null;
    private ImageView[] loopImageView = null;
    private AnimationDrawable[] mLoopAnimationDrawable = null;

    /**
     * True while the upload for that slot is running. The radio listener uses these so that only
     * spinners of the visible group show. The identity card slots have no such flag because the
     * listener never hides them.
     */
    private boolean mSumbitMedicalLicenceA = false;
    private boolean mSumbitMedicalLicenceB = false;
    private boolean mSumbitGraduationCertificate = false;

    private TextView agreement;
    private CheckBox checkBox;
    private static final int PHOTO_NUM_MOST = 5;
    /**
     * Status values read from the doctor record: 2 means the application was refused, 0 means it
     * is under review.
     */
    private static final int APPLY_DOCTOR_FAIL = 2;
    private static final int APPLYING_BECOME_DOCTOR = 0;

    /**
     * Handler codes built by ServiceDataTask. For example, photo 1 succeeding gives 1 + 5 = 6 =
     * SUMBIT_IC_B_OK, and failing gives 1 + 10 = 11 = SUMBIT_IC_B_FAIL.
     */
    private static final int SUMBIT_IC_B_OK = 6;
    private static final int SUMBIT_IC_A_OK = 7;
    private static final int SUMBIT_ML_A_OK = 8;
    private static final int SUMBIT_ML_B_OK = 9;
    private static final int SUMBIT_GC_OK = 10;
    private static final int SUMBIT_IC_B_FAIL = 11;
    private static final int SUMBIT_IC_A_FAIL = 12;
    private static final int SUMBIT_ML_A_FAIL = 13;
    private static final int SUMBIT_ML_B_FAIL = 14;
    private static final int SUMBIT_GC_FAIL = 15;

    /**
     * Replaces the slot label's text and colour with the given resources.
     */
    private void submitOk(TextView t, int resId, int color) {
        t.setText(getString(resId));
        t.setTextColor(getResources().getColor(color));
    }
    /**
     * Delegates to submitOk; the failure look comes only from the string and colour the caller
     * passes.
     */
    private void submitFail(TextView t, int resId, int color) {
        submitOk(t, resId, color);
    }

    /**
     * Runs on the main looper. It receives upload outcomes from ServiceDataTask and the submission
     * result from updataUserInfo's worker thread, so every view change for those results happens
     * here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                // Codes 6 to 10 relabel the slot green; codes 11 to 15 below relabel it red and
                // ask for a resend.
                case SUMBIT_IC_B_OK:
                    submitOk(mIdentityCardB, R.string.has_been_replaced,R.color.lawngreen);
                    break;
                case SUMBIT_IC_A_OK:
                    submitOk(mIdentityCardA, R.string.has_been_replaced,R.color.lawngreen);
                    break;
                case SUMBIT_ML_A_OK:
                    submitOk(mMedicalLicenceA, R.string.has_been_replaced,R.color.lawngreen);
                    break;
                case SUMBIT_ML_B_OK:
                    submitOk(mMedicalLicenceB, R.string.has_been_replaced,R.color.lawngreen);
                    break;
                case SUMBIT_GC_OK:
                    submitOk(mGraduationCertificate, R.string.has_been_replaced,R.color.lawngreen);
                    break;
                case SUMBIT_IC_B_FAIL:
                    submitFail(mIdentityCardB, R.string.submit_fail_retransmit,R.color.red);
                    break;
                case SUMBIT_IC_A_FAIL:
                    submitFail(mIdentityCardA, R.string.submit_fail_retransmit,R.color.red);
                    break;
                case SUMBIT_ML_A_FAIL:
                    submitFail(mMedicalLicenceA, R.string.submit_fail_retransmit,R.color.red);
                    break;
                case SUMBIT_ML_B_FAIL:
                    submitFail(mMedicalLicenceB, R.string.submit_fail_retransmit,R.color.red);
                    break;
                case SUMBIT_GC_FAIL:
                    submitFail(mGraduationCertificate, R.string.submit_fail_retransmit,R.color.red);
                    break;
                case SUBIMT_INFO:
                    int[] errors = (int[])message.obj;
                    // Only nickname (index 0), telephone (index 3) and application (index 4)
                    // errors block. QQ and WeChat results are ignored. Any nonzero code, including
                    // -1 or -2 from parseErrorCode, counts as failure.
                    if (errors[0] != 0 || errors[3] != 0) {
                        mToast(R.string.load_info_fail);
                    } else if (errors[4] != 0) {
                        mToast(R.string.submit_fail);
                    } else {
                        // All three checks passed, so the form is swapped for the in-review panel.
                        showSomeView();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key read back in onCreate.
        outState.putString("photoPath", mPhotoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.become_doctor);
        // Restored here because the camera result can arrive after a recreated activity's
        // onCreate, and the requestCode 2 branch needs the path.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
        }
        setCaption(mContext.getResources().getString(R.string.submit_doctor_data));

        // initView builds the panels, slots, radio listener and record fetch; initAddView fills
        // the profile fields from MyApp.sUserInfo.
        initView();
        initAddView();

    }

    /**
     * Binds every view, sets click listeners, starts the record fetch that picks the panel, and
     * fills the five animation slots in refreshContent's order.
     */
    private void initView() {
        mFristLinearLayout = (LinearLayout) findViewById2(R.id.main_layout);
        mConsultLinearLayout = (LinearLayout) findViewById2(R.id.consult_linearLayout);
        mApplyFailLinearLayout = (LinearLayout) findViewById2(R.id.apply_fail_linearLayout);
        mImprovementLinearLayout = (LinearLayout) findViewById2(R.id.improvement_linearLayout);

        mSumbitPhotoBtn = (Button) findViewById2(R.id.submit_photo_btn);
        mSumbitPhotoBtn.setOnClickListener(this);

        mMedicalLicenceA = (TextView) findViewById2(R.id.medical_licence_a_tv);
        mMedicalLicenceA.setOnClickListener(this);
        mMedicalLicenceB = (TextView) findViewById2(R.id.medical_licence_b_tv);
        mMedicalLicenceB.setOnClickListener(this);
        mGraduationCertificate = (TextView) findViewById2(R.id.graduation_certificate_tv);
        mGraduationCertificate.setOnClickListener(this);
        mIdentityCardA = (TextView) findViewById2(R.id.identity_card_a_tv);
        mIdentityCardA.setOnClickListener(this);
        mIdentityCardB = (TextView) findViewById2(R.id.identity_card_b_tv);
        mIdentityCardB.setOnClickListener(this);
        mLicenceTextView = (TextView) findViewById2(R.id.textView2);
        mEditText = (EditText) findViewById2(R.id.improvement_edittext);
        mRadioGroup = (RadioGroup) findViewById2(R.id.radioGroup);
        // Switches the form between the licence pair (A and B) and the graduation certificate.
        // Spinners of uploads still running follow their slot, so a hidden slot never shows a
        // spinner.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Licence chosen: show both licence slots and any of their running spinners, and
                // hide the certificate slot and its spinner.
                if (checkedId == R.id.radio_medical_licence) {
                    if (mSumbitMedicalLicenceA) {
                        mLoopLayout[0].setVisibility(View.VISIBLE);
                    }
                    if (mSumbitMedicalLicenceB) {
                        mLoopLayout[1].setVisibility(View.VISIBLE);
                    }
                    if (mSumbitGraduationCertificate) {
                        mLoopLayout[2].setVisibility(View.INVISIBLE);
                    }

                    mMedicalLicenceA.setVisibility(View.VISIBLE);
                    mMedicalLicenceB.setVisibility(View.VISIBLE);
                    mLicenceTextView.setText(getResources().getString(
                            R.string.medical_licence_eg));
                    mGraduationCertificate.setVisibility(View.INVISIBLE);
                    mSelectMedicalLicence = true;

                } else if (checkedId == R.id.radio_identity_card) {
                    if (mSumbitMedicalLicenceA) {
                        mLoopLayout[0].setVisibility(View.INVISIBLE);
                    }
                    if (mSumbitMedicalLicenceB) {
                        mLoopLayout[1].setVisibility(View.INVISIBLE);
                    }
                    if (mSumbitGraduationCertificate) {
                        mLoopLayout[2].setVisibility(View.VISIBLE);
                    }
                    mMedicalLicenceA.setVisibility(View.INVISIBLE);
                    mMedicalLicenceB.setVisibility(View.INVISIBLE);
                    mLicenceTextView.setText(getResources().getString(
                            R.string.graduation_certificate_eg));
                    mGraduationCertificate.setVisibility(View.VISIBLE);
                    mSelectMedicalLicence = false;
                }
            }
        });

        // The record is fetched off the main thread, and the screen is chosen once it is in.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // If UnknownHostException is thrown, the field stays null, so a non-doctor
                    // lands on the application form.
                    mDoctorInfItem = WebService.getDoctorInf(MyApp.sUserInfo.mUsername);
                    Log.d(TAG, "mDoctorInfItem = " + mDoctorInfItem);
                    if(mDoctorInfItem != null) Log.d(TAG, "mDoctorInfItem.getmStatus() = " + mDoctorInfItem.getmStatus());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Doctor status is checked before the record. A record whose status is neither 2
                // nor 0 makes no panel visible here.
                if(MyApp.sUserInfo.isDoctor()){
                    setCaption(mContext.getResources().getString(R.string.improvement_data));
                    mImprovementLinearLayout.setVisibility(View.VISIBLE);

                }else if (mDoctorInfItem == null) {
                    mFristLinearLayout.setVisibility(View.VISIBLE);
                } else if (mDoctorInfItem != null && mDoctorInfItem.getmStatus() == APPLY_DOCTOR_FAIL) {
                    // 申请失败
                    mApplyFailLinearLayout.setVisibility(View.VISIBLE);
                    // This label is what onClick later compares to decide the button's action.
                    mSumbitPhotoBtn.setText(getResources().getString(R.string.reback_apply));
                } else if (mDoctorInfItem != null && mDoctorInfItem.getmStatus() == APPLYING_BECOME_DOCTOR){
                    mConsultLinearLayout.setVisibility(View.VISIBLE);
                    mSumbitPhotoBtn.setText(getResources().getString(R.string.howto_return));
                }
            }
        }.execute();

        // 初始化动画变量
        mLoopAnimationDrawable = new AnimationDrawable[5];
        loopImageView = new ImageView[5];
        mLoopLayout = new View[5];
        mServiceDataTask = new ServiceDataTask[5];

        mLoopLayout[0] = findViewById2(R.id.loading_animation_0);
        loopImageView[0] = (ImageView) mLoopLayout[0].findViewById(R.id.loop_view);
        // The cast requires the loop_view image in each loading layout to carry an
        // AnimationDrawable.
        mLoopAnimationDrawable[0] = (AnimationDrawable) loopImageView[0].getDrawable();

        mLoopLayout[1] = findViewById2(R.id.loading_animation_1);
        loopImageView[1] = (ImageView) mLoopLayout[1].findViewById(R.id.loop_view);
        mLoopAnimationDrawable[1] = (AnimationDrawable) loopImageView[1].getDrawable();

        mLoopLayout[2] = findViewById2(R.id.loading_animation_2);
        loopImageView[2] = (ImageView) mLoopLayout[2].findViewById(R.id.loop_view);
        mLoopAnimationDrawable[2] = (AnimationDrawable) loopImageView[2].getDrawable();

        mLoopLayout[3] = findViewById2(R.id.loading_animation_3);
        loopImageView[3] = (ImageView) mLoopLayout[3].findViewById(R.id.loop_view);
        mLoopAnimationDrawable[3] = (AnimationDrawable) loopImageView[3].getDrawable();

        mLoopLayout[4] = findViewById2(R.id.loading_animation_4);
        loopImageView[4] = (ImageView) mLoopLayout[4].findViewById(R.id.loop_view);
        mLoopAnimationDrawable[4] = (AnimationDrawable) loopImageView[4].getDrawable();

        mSDCardPath = ConfigUtil.PIC_DATA_PATH;

    }

    /**
     * Creates the output folder if needed, picks the next file name, and asks the camera to write
     * the full image there through EXTRA_OUTPUT; the result returns as requestCode 2.
     */
    private void enterCamera() {
        if (mSDCardPath != null) {
            File dirPath = new File(mSDCardPath);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            // Example: the counter at 4 becomes 5, is reset to 0, and the file is "0.jpg". From 0
            // the names go 1, 2, 3, 4, 0, so the sixth shot reuses "1.jpg".
            mPhotoNum++;
            if(mPhotoNum == PHOTO_NUM_MOST){
                mPhotoNum = 0;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toString(mPhotoNum)).append(".jpg");
            String photoName = sb.toString();
            File outFile = new File(mSDCardPath, photoName);
            // Stored before launching so that the result handler and onSaveInstanceState can find
            // it.
            mPhotoPath = outFile.toString();
            Uri outUri = Uri.fromFile(outFile);
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            startActivityForResult(cameraIntent, 2);
        } else {
            mToast(R.string.no_sdCard);
        }

    }

    /**
     * Decodes a small probe to learn the picture's shape, loads a preview sized to two fifths of
     * the screen width, shows it above the tapped slot's label, and starts that slot's upload.
     */
    private void setPictureState(String picturePath) {
        Matrix matrix = new Matrix();
        if(mDialog!=null){
            mDialog.dismiss();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 reads every fourth pixel on each side, about a sixteenth of the
        // memory. Only the width and height are used, and the bitmap is recycled at once.
        options.inSampleSize = 4;
        Bitmap mBitmap = BitmapFactory.decodeFile(picturePath, options);
        // A missing or undecodable file is not taken as the document's picture.
        if (mBitmap == null) {
            mToast(R.string.error_image_path);
            return;
        }

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;

        int bmpWidth = mBitmap.getWidth();
        int bmpHeight = mBitmap.getHeight();
        mBitmap.recycle();
        // Example: a 1080-pixel-wide screen gives 432; a probe of 1000×750 then gives 432 × 750 /
        // 1000 = 324 pixels tall.
        int to_width = (width * 2) / 5;
        int to_height = (to_width * bmpHeight) / bmpWidth;

        Bitmap myBitmap = ImageUtil.loadBitmap(picturePath, to_width, to_height);
        BitmapDrawable bd = new BitmapDrawable(myBitmap);
        bd.setBounds(0, 0, to_width, to_height);

        // The slot id saved in onClick selects the photo number: licence A 3, licence B 4,
        // certificate 5, identity card A 2, identity card B 1.
        if (mSelectId == R.id.medical_licence_a_tv) {
            // 医师执业证或资格证书A:3
            mMedicalLicenceA.setCompoundDrawables(null, bd, null, null);
            refreshContent(UPLOAD_PHOTO_NUM3, picturePath);
            // Marks the upload as running so the radio listener can show or hide its spinner.
            mSumbitMedicalLicenceA = true;

        }else if (mSelectId == R.id.medical_licence_b_tv) {
            // 医师执业证或资格证书B:4
            mMedicalLicenceB.setCompoundDrawables(null, bd, null, null);
            refreshContent(UPLOAD_PHOTO_NUM4, picturePath);
            mSumbitMedicalLicenceB = true;

        }else if (mSelectId == R.id.graduation_certificate_tv) {
            // 毕业证书:5
            mGraduationCertificate.setCompoundDrawables(null, bd, null, null);
            refreshContent(UPLOAD_PHOTO_NUM5, picturePath);
            mSumbitGraduationCertificate = true;

        }else if (mSelectId == R.id.identity_card_a_tv){
            // 身份证A:2
            mIdentityCardA.setCompoundDrawables(null, bd, null, null);
            // Identity card slots stay visible in both modes, so no running flag is set for them.
            refreshContent(UPLOAD_PHOTO_NUM2, picturePath);

        }else if (mSelectId == R.id.identity_card_b_tv) {
            // 身份证B:1
            mIdentityCardB.setCompoundDrawables(null, bd, null, null);
            refreshContent(UPLOAD_PHOTO_NUM1, picturePath);

        }


    }

    /**
     * Starts the upload for one photo number in its animation slot. A task still running in that
     * slot is cancelled first; a cancelled AsyncTask gets onCancelled instead of onPostExecute, so
     * only the newest picture's result sets flags and relabels the slot.
     */
    private void refreshContent(int photoNum, String picturePath) {
        if(photoNum == UPLOAD_PHOTO_NUM3){
            if (mServiceDataTask[0] != null) {
                mServiceDataTask[0].cancel(true);
            }
            mServiceDataTask[0] = new ServiceDataTask(photoNum, picturePath);
            mServiceDataTask[0].execute();
            mLoopLayout[0].setVisibility(View.VISIBLE);
            mLoopAnimationDrawable[0].start();
        }else if(photoNum == UPLOAD_PHOTO_NUM4){
            if (mServiceDataTask[1] != null) {
                mServiceDataTask[1].cancel(true);
            }
            mServiceDataTask[1] = new ServiceDataTask(photoNum, picturePath);
            mServiceDataTask[1].execute();
            mLoopLayout[1].setVisibility(View.VISIBLE);
            mLoopAnimationDrawable[1].start();
        }else if(photoNum == UPLOAD_PHOTO_NUM5){
            if (mServiceDataTask[2] != null) {
                mServiceDataTask[2].cancel(true);
            }
            mServiceDataTask[2] = new ServiceDataTask(photoNum, picturePath);
            mServiceDataTask[2].execute();
            mLoopLayout[2].setVisibility(View.VISIBLE);
            mLoopAnimationDrawable[2].start();

        }else if(photoNum == UPLOAD_PHOTO_NUM2){
            if (mServiceDataTask[3] != null) {
                mServiceDataTask[3].cancel(true);
            }
            mServiceDataTask[3] = new ServiceDataTask(photoNum, picturePath);
            mServiceDataTask[3].execute();
            mLoopLayout[3].setVisibility(View.VISIBLE);
            mLoopAnimationDrawable[3].start();
        }else if(photoNum == UPLOAD_PHOTO_NUM1){
            if (mServiceDataTask[4] != null) {
                mServiceDataTask[4].cancel(true);
            }
            mServiceDataTask[4] = new ServiceDataTask(photoNum, picturePath);
            mServiceDataTask[4].execute();
            mLoopLayout[4].setVisibility(View.VISIBLE);
            mLoopAnimationDrawable[4].start();
        }

    }

    /**
     * Reverses refreshContent for one photo number: it stops the animation, removes the spinner
     * from layout and frees the task slot. It is called from ServiceDataTask.onPostExecute.
     */
    private void endDoTask(int photoNum) {
        if(photoNum == UPLOAD_PHOTO_NUM3){
            mLoopAnimationDrawable[0].stop();
            mLoopLayout[0].setVisibility(View.GONE);
            mServiceDataTask[0] = null;
        }else if (photoNum == UPLOAD_PHOTO_NUM4){
            mLoopAnimationDrawable[1].stop();
            mLoopLayout[1].setVisibility(View.GONE);
            mServiceDataTask[1] = null;
        }else if (photoNum == UPLOAD_PHOTO_NUM5){
            mLoopAnimationDrawable[2].stop();
            mLoopLayout[2].setVisibility(View.GONE);
            mServiceDataTask[2] = null;
        }else if(photoNum == UPLOAD_PHOTO_NUM2){
            mLoopAnimationDrawable[3].stop();
            mLoopLayout[3].setVisibility(View.GONE);
            mServiceDataTask[3] = null;
        }else if(photoNum == UPLOAD_PHOTO_NUM1){
            mLoopAnimationDrawable[4].stop();
            mLoopLayout[4].setVisibility(View.GONE);
            mServiceDataTask[4] = null;
        }
    }

    /**
     * Reads only the image bounds, then divides the longer side by a third of the matching screen
     * side, using integer division. Example: 3000×2000 on a 1080-wide screen gives 3000 / 360 = 8.
     */
    private int judgmentSize(String picturePath){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, opts);
        int multiple;
        opts.inJustDecodeBounds = false;
        if(opts.outWidth > opts.outHeight){
            multiple = opts.outWidth / (getWindowManager().getDefaultDisplay().getWidth() / 3);
        }else{
            multiple = opts.outHeight / (getWindowManager().getDefaultDisplay().getHeight() / 3);
        }
        return multiple;
    }

    /**
     * Opens the system image picker; the result returns as requestCode 1.
     */
    private void enterGallery() {
        Intent mIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(mIntent, 1);
    }

    /**
     * Acts only on RESULT_OK, so a cancelled picker, camera or crop changes nothing.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 1) {
                    Uri uri = data.getData();
                    // A content URI is resolved to a file path through the DATA column;
                    // getColumnIndexOrThrow throws if the provider lacks that column.
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        cursor.close();
                        setPictureState(imgPath);

                    } else {
                        if (uri != null) {
                            String imgPath = uri.toString();
                            if ( imgPath.startsWith("file://") ) {
                                   imgPath = imgPath.substring("file://".length() );
                                   imgPath = Uri.decode(imgPath);
                                   setPictureState(imgPath);
                               } else {
                                   mToast(R.string.error_image_path);
                               }

                        } else {
                            mToast(R.string.error_image_path);
                        }

                    }

                } else if (requestCode == 2) {
                    // The path comes from enterCamera or from the saved state.
                    if (mPhotoPath != null)
                        setPictureState(mPhotoPath);

                }else if(requestCode == REQUEST_PREVIEW_HEADICON){
                    if (mCropBmp != null) {
                        mCropBmp.recycle();
                    }

                    mImageFilePath = data.getExtras().getString("cropFilePath");
                    mCropBmp = BitmapFactory.decodeFile(mImageFilePath);
                    String tempPath = info.getUserHeadTempPath();
                    ImageUtil.saveToFile(mCropBmp, tempPath);
                    info.buildHeadIcon(true);
                    new AsyncUploadHeadIcon(mContext, info, mUploadResult);

                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the camera-or-gallery dialog; both buttons go to OnClickListenerImp.
     */
    private void showCameraAndPhoto() {
        mDialog = new Dialog(mContext, R.style.alart_dialog_style);
        View layout1 = View.inflate(mActivity, R.layout.become_doctor_alart, null);
        Button mTakePhotosBtn = (Button) layout1.findViewById(R.id.take_photo_btn);
        Button mPhotoBtn = (Button) layout1.findViewById(R.id.photo_btn);

        mDialog.setContentView(layout1);
        mDialog.show();

        // Sized after show(): the full screen width and a third of its height.
        mDialog.getWindow().setLayout(mActivity.getWindowManager().getDefaultDisplay().getWidth(),
                mActivity.getWindowManager().getDefaultDisplay().getHeight() / 3);
        mDialog.setCanceledOnTouchOutside(true);
        mTakePhotosBtn.setOnClickListener(new OnClickListenerImp());
        mPhotoBtn.setOnClickListener(new OnClickListenerImp());
    }

    /**
     * Checks in order, stopping at the first failure with a toast: nickname present, nickname
     * ending in 医生, telephone present and well formed, and head icon present. Then comes the photo
     * rule for the selected mode.
     */
    private void submitPhotoData() {
        String name = nickName.getText().toString();
        String tel = telphone.getText().toString();
        if (TextUtils.isEmpty(name)) {
            mToast(R.string.error_no_nickname);
        } else if (!name.endsWith("医生")) {
            mToast(R.string.error_nickname);
        } else if (TextUtils.isEmpty(tel)) {
            mToast(R.string.error_no_telphone);
        } else if (!tel.matches("(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}")) {
            mToast(R.string.error_telphone);
        } else if (TextUtils.isEmpty(info.getHeadIconChecksum()) && !updateHeadOk){
            mToast(R.string.error_headicon);
        } else {
            // Both identity card photos (1 and 2) are required in both modes. Missing licence or
            // certificate photos only trigger a warning that the user may accept.
            if (mSelectMedicalLicence) {
                if (mPhotoNum1 && mPhotoNum2) {
                    if (!mPhotoNum3 || !mPhotoNum4) {
                        sumbitPhotoApplyForDoctorWaring(R.string.medical_licence_not_sumbit);
                    } else {
                        sumbitPhotoApplyForDoctor();
                    }
                }else{
                    mToast(R.string.sumbit_identity_card);
                }
            } else {
                if (mPhotoNum1 && mPhotoNum2) {
                    if (!mPhotoNum5) {
                        sumbitPhotoApplyForDoctorWaring(R.string.graduation_certificate_not_sumbit);
                    } else {
                        sumbitPhotoApplyForDoctor();
                    }
                }else{
                    mToast(R.string.sumbit_identity_card);
                }
            }
        }

    }

    /**
     * Warns that some document photos are missing. Confirming submits anyway; the negative button
     * just closes the dialog.
     */
    private void sumbitPhotoApplyForDoctorWaring(int ResId) {
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.remind))
                .setMessage(mContext.getResources().getString(ResId))
                .setPositiveButton(
                        mContext.getResources().getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                sumbitPhotoApplyForDoctor();
                            }
                        })
                .setNegativeButton(
                        mContext.getResources().getString(
                                R.string.dialog_dismiss), null).show();
    }

    private void sumbitPhotoApplyForDoctor() {
        // Nothing is sent unless the agreement box is ticked. updataUserInfo's thread sends the
        // application after the profile updates.
        if (checkBox.isChecked()) {
                updataUserInfo();
        } else {
            mToast(R.string.agree_license);
        }
    }

    /**
     * Shows the in-review panel and relabels the button so the next click closes the screen.
     */
    private void showSomeView() {
        mConsultLinearLayout.setVisibility(View.VISIBLE);
        mFristLinearLayout.setVisibility(View.GONE);
        mSumbitPhotoBtn.setText(getResources().getString(R.string.howto_return));
    }

    /**
     * Routes the submit button, the five document slots, the head icon and the agreement link.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Head icon and agreement clicks are handled here; they match none of the branches below.
        mOnClick(view);
        if (id == R.id.submit_photo_btn) {// 提交申请
            // Doctors only send the improvement text; the label checks below apply to applicants.
            if(MyApp.sUserInfo.isDoctor()){
                if(TextUtils.isEmpty(mEditText.getText())){
                    mToast(R.string.content_hint);
                }else {
                    mReturnText = mEditText.getText().toString();
                    // Sent off the main thread. An unreachable server shows nothing.
                    new AsyncTask<Void, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(Void... params) {
                            try {
                                return WebService.updateDoctorDatum(MyApp.sUserInfo.mUsername, mReturnText);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(Integer ret) {
                            // Null means the server could not be reached. A return of 0 confirms
                            // and closes the screen; anything else shows a failure toast.
                            if (ret == null) {
                                return;
                            }
                            if (ret == 0) {
                                mToast(R.string.suggestion_ok);
                                finish();
                            } else {
                                mToast(R.string.suggestion_fail);
                            }
                        }
                    }.execute();
                }
            }else if (mSumbitPhotoBtn.getText().equals(getResources().getString(R.string.howto_return))) {
                finish();
            } else if (mSumbitPhotoBtn.getText().equals(getResources().getString(R.string.reback_apply))) {
                mApplyFailLinearLayout.setVisibility(View.INVISIBLE);
                mFristLinearLayout.setVisibility(View.VISIBLE);
                mSumbitPhotoBtn.setText(getResources().getString(R.string.submit));
            } else {
                submitPhotoData();
            }
        } else if (id == R.id.submit_photo_btn) {

        } else if (id == R.id.medical_licence_a_tv
                || id == R.id.medical_licence_b_tv
                || id == R.id.graduation_certificate_tv
                || id == R.id.identity_card_a_tv
                || id == R.id.identity_card_b_tv){
            // The tapped slot's id is kept so that setPictureState knows where the picture
            // belongs.
            showCameraAndPhoto();// 显示拍照或者选择图片弹出框
            mSelectId = view.getId();

        }

    }

    /**
     * Uploads one picture for one photo number off the main thread and applies the outcome on the
     * main thread.
     */
    private class ServiceDataTask extends AsyncTask<Void, Void, Boolean> {
        private int photoNum = -1;
        private String mPicturePath = null;

        public ServiceDataTask(int index, String picturePath) {
            photoNum = index;
            mPicturePath = picturePath;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean bRet;
            // Blocking upload on the worker thread; its boolean becomes the result.
            bRet = UploadFile.uploadDoctorPhoto(mPicturePath, photoNum);
            Log.d(TAG, "________________ bRet = "+bRet);
            if(bRet){
                bRet = true;
            }else{
                bRet = false;
            }
            return bRet;
        }

        @Override
        protected void onPostExecute(Boolean bRet) {
            // Success sets the matching flag for submitPhotoData, then both outcomes post a code
            // (number plus 5 or plus 10) to mHandler to relabel the slot.
            Message refreshMessg = new Message();
            if (bRet) {
                if (photoNum == UPLOAD_PHOTO_NUM3) {
                    mPhotoNum3 = true;
                }else if(photoNum == UPLOAD_PHOTO_NUM4){
                    mPhotoNum4 = true;
                }else if(photoNum == UPLOAD_PHOTO_NUM5){
                    mPhotoNum5 = true;
                }else if(photoNum == UPLOAD_PHOTO_NUM2){
                    mPhotoNum2 = true;
                }else if (photoNum == UPLOAD_PHOTO_NUM1){
                    mPhotoNum1 = true;
                }

                refreshMessg.what = photoNum + PEAK_VALUE_FIVE ;
                mHandler.sendMessage(refreshMessg);

            } else {
                 refreshMessg.what = photoNum + PEAK_VALUE_TEN;
                 mHandler.sendMessage(refreshMessg);

            }

            // Clears the running flag whatever the outcome, so the radio listener stops managing
            // this spinner.
            if (photoNum == UPLOAD_PHOTO_NUM3) {
                mSumbitMedicalLicenceA = false;
            }else if(photoNum == UPLOAD_PHOTO_NUM4){
                mSumbitMedicalLicenceB = false;
            }else if(photoNum == UPLOAD_PHOTO_NUM5){
                mSumbitGraduationCertificate = false;
            }
            // Must follow the flag updates; it frees the task slot so the next refreshContent does
            // not cancel a finished task.
            endDoTask(photoNum);
            super.onPostExecute(bRet);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Serves both dialog buttons. The dialog stays open until setPictureState dismisses it.
     */
    class OnClickListenerImp implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.take_photo_btn) {
                enterCamera();
            } else if (view.getId() == R.id.photo_btn) {
                enterGallery();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Short toast from a string resource.
     */
    private void mToast(int res) {
        mToast(getString(res));
    }

    private void mToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Handler code for the profile and application result, kept outside the range 6 to 15.
     */
    private final int SUBIMT_INFO = 20;
    private RemoteImageView2 headIcon;
    private EditText nickName;
    private EditText qq;
    private EditText weChat;
    private EditText telphone;
    /**
     * Request code for the head icon crop screen, alongside 1 for the gallery and 2 for the
     * camera.
     */
    private static final int REQUEST_PREVIEW_HEADICON = 400;

    /**
     * Last cropped head image. It is recycled before being replaced and reused by setHeadIcon.
     */
    private Bitmap mCropBmp = null;
    private String mImageFilePath;
    /**
     * The shared user object from MyApp, read when the activity is constructed.
     */
    private UserItem info = MyApp.sUserInfo;
    /**
     * True after a head icon upload succeeds on this screen, which lets submitPhotoData pass
     * without a stored checksum.
     */
    private boolean updateHeadOk = false;

    /**
     * Prefills the profile fields from the shared user and marks the required labels with a red
     * asterisk. The nickname is left empty if it starts with 灸友.
     */
    private void initAddView() {
        headIcon = (RemoteImageView2) findViewById2(R.id.image_head_become_doctor);
        headIcon.setOnClickListener(this);
        if (!TextUtils.isEmpty(info.getHeadIconChecksum())) {
            headIcon.setDefaultImage(R.drawable.login_icon_2, true);
            headIcon.setImageUrl(info.getHeadIconUrl());
        }
        nickName = (EditText) findViewById2(R.id.edit_nick_become_doctor);
        if (!info.getNickname().startsWith("灸友")) {
            nickName.setText(info.getNickname());
        }
        qq = (EditText) findViewById2(R.id.edit_qq_become_doctor);
        if (!TextUtils.isEmpty(info.getQQ())) {
            qq.setText(info.getQQ());
        }
        weChat = (EditText) findViewById2(R.id.edit_wechat_become_doctor);
        if (!TextUtils.isEmpty(info.getWeiXin())) {
            weChat.setText(info.getWeiXin());
        }
        telphone = (EditText) findViewById2(R.id.edit_tel_become_doctor);
        if (!TextUtils.isEmpty(info.getTelephone())) {
            telphone.setText(info.getTelephone());
        }

        text_head = (TextView) findViewById2(R.id.text_head_become_doctor);
        text_head.setText(getStat(R.string.change_head_icon));
        text_nickname = (TextView) findViewById2(R.id.text_nickname_become_doctor);
        text_nickname.setText(getStat(R.string.change_nick_name));
        text_tel = (TextView) findViewById2(R.id.text_tel_become_doctor);
        text_tel.setText(getStat(R.string.change_telphone));
        text_papers = (TextView) findViewById2(R.id.text_papers_become_doctor);
        text_papers.setText(getStat(R.string.type_of_papers));

        agreement = (TextView) findViewById2(R.id.text_agreement);
        // Rendered from HTML; tapping it opens AgreementActivity through mOnClick.
        agreement.setText(Html.fromHtml(getString(R.string.read_agreement_details)));
        agreement.setOnClickListener(this);

        checkBox = (CheckBox) findViewById2(R.id.checkbox_agreement);
        TextView text = (TextView) findViewById2(R.id.text_hint_become_doctor);
        text.setText(Html.fromHtml(getString(R.string.table_hint)));
    }

    /**
     * Called by AsyncUploadHeadIcon with the server's error code once the head icon upload ends.
     */
    AsyncUploadHeadIcon.UploadHeadIconResult mUploadResult = new AsyncUploadHeadIcon.UploadHeadIconResult() {
        @Override
        public void notifyUIThread(int result) {
            showResultMessage(result);
        }
    };

    /**
     * A code of 0 shows the new icon and allows submission; any other code shows the server's
     * message for that code and blocks submission until an upload succeeds.
     */
    private void showResultMessage(int errorCode){
        if(errorCode == 0){
            setHeadIcon();
            showToast(R.string.userinfo_upload_success);
            updateHeadOk = true;
        }else{
            String msg = WebService.getErrorString(mContext, errorCode);

            showToast(msg);
            updateHeadOk = false;
        }
    }

    /**
     * Saves the cropped bitmap to the temp head path again, rebuilds the user's head icon and
     * shows it.
     */
    private void setHeadIcon() {
        String tempPath = MyApp.sUserInfo.getUserHeadTempPath();
        ImageUtil.saveToFile(mCropBmp, tempPath);
        MyApp.sUserInfo.buildHeadIcon(true);
        headIcon.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
    }

    /**
     * Opens the crop preview screen for the head icon, with its result coming back as
     * REQUEST_PREVIEW_HEADICON, or the agreement screen.
     */
    private void mOnClick(View v) {
        int id = v.getId();
        if (id == R.id.image_head_become_doctor) {
            Intent intent = new Intent(this, PreviewHeadIconActivity.class);
            startActivityForResult(intent, REQUEST_PREVIEW_HEADICON);
        } else if (id == R.id.text_agreement) {
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Prefixes a red asterisk, e.g. a "Nickname" label becomes "*Nickname" with the star in red.
     */
    private Spanned getStat(int res) {
        return Html.fromHtml("<font color='#FF0000'>*</font>" + getString(res));
    }

    /**
     * Sends the profile fields one at a time, 200 ms apart, then files the application, and posts
     * the collected codes to mHandler.
     */
    private void updataUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // Slots: 0 nickname, 1 QQ, 2 WeChat, 3 telephone, 4 application. QQ and
                        // WeChat are sent only when filled in, so an empty field leaves its slot
                        // at 0.
                        int[] errors = new int[5];
                        String jsonStr = WebUserService.modifyOneUserInfo("nickname",
                                nickName.getText().toString());
                        errors[0] = parseErrorCode(jsonStr);
                        Thread.sleep(200);

                        String qqNum = qq.getText().toString();
                        if(!TextUtils.isEmpty(qqNum)){
                            jsonStr = WebUserService.modifyOneUserInfo("qq", qqNum);
                            errors[1] = parseErrorCode(jsonStr);
                            Thread.sleep(200);
                        }
                        String wx = weChat.getText().toString();
                        if(!TextUtils.isEmpty(wx)){
                            jsonStr = WebUserService.modifyOneUserInfo("weixin", wx);
                            errors[2] = parseErrorCode(jsonStr);
                            Thread.sleep(200);
                        }
                        jsonStr = WebUserService.modifyOneUserInfo("telephone",
                                telphone.getText().toString());
                        errors[3] = parseErrorCode(jsonStr);
                        Thread.sleep(200);
                        // The application is filed even if a profile update failed; mHandler
                        // decides what to show.
                        errors[4] = WebService.applyForDoctor();

                        Message msg = new Message();
                        msg.what = SUBIMT_INFO;
                        msg.obj = errors;
                        mHandler.sendMessage(msg);
                        // Refreshes the shared user object after the result is posted, still on
                        // this worker thread.
                        WebService.getUserInfo(info.mUsername, info);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the "error" field of the JSON reply: -1 if that field is missing or not numeric, and
     * -2 if the reply cannot be parsed at all.
     */
    private int parseErrorCode(String jsonStr){
        int ret = -2;
        try {
            JSONObject json = new JSONObject(jsonStr);

            ret = json.optInt("error", -1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
