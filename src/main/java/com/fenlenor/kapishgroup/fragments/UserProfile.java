/*
 * Shows the signed-in user's profile in a form that starts read-only, lets the user edit and save
 * it, and lets them pick or capture a profile photo. The getUserDetails task fetches the profile
 * from WebService, stores every field in SessionManager preferences, and setProfileData then
 * copies those preferences into the views. Saving runs UpdateProfile(boolean), which validates the
 * form and either starts the UpdateProfile task or first sends a changed mobile number through OTP
 * verification (request 101). The fields shared across these steps are mobileAlreadyExist (written
 * by the async number check, read by validation), Zender (written by the radio group, read by the
 * update task) and photoFile/photoURI (set before the camera launches, read when its result
 * returns).
 */
package com.fenlenor.kapishgroup.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.activity.OtpVarificationRegister;
import com.fenlenor.kapishgroup.apphelper.CheckAppPermission;
import com.fenlenor.kapishgroup.apphelper.CircularImageView;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.apphelper.SetDate;
import com.fenlenor.kapishgroup.apphelper.Utility;
import com.fenlenor.kapishgroup.apphelper.ValidateMobile;
import com.fenlenor.kapishgroup.interfaces.ValidateCallback;
import com.fenlenor.kapishgroup.webservice.WebService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends Fragment {
    WebService ws;
    AutoCompleteTextView  actName,actEmail,actUlterMobile, actPANno,actAdhaarNo,aniversaryDate,actDOB,actAddress;
    /**
     * Its tag holds a Boolean edit-mode flag: true when the edit button is pressed, false at
     * start, after cancel and after a successful save.
     */
    TextView actUpdateMobile;
    Button btnUpdateProfile,btnUpdateCancel,btnProfilLogout;
    TextInputLayout tilEmail,tilName;
    ProgressBar download_progressbar;
    ImageView profileIV;
    SessionManager sessionManager;
    private OnUserProfileInteractionListener mListener;
    /**
     * Written asynchronously by the ValidateMobile callback and read only by
     * UpdateProfile(boolean), where true blocks the save. It is reset to false each time a
     * 10-character number is typed and after OTP verification returns.
     */
    boolean mobileAlreadyExist = false;
    View linUpdat;
    ProgressDialog progress;
    RadioButton rdMale,rdFeMale;


    /**
     * Request codes for startActivityForResult, matched in onActivityResult. They are distinct
     * from the OTP code 101 and from the permission request codes 3 and 5.
     */
    private int GALLERY = 1, CAMERA = 2;

    /**
     * The camera writes straight into photoFile through photoURI, so both must still hold the same
     * file when onActivityResult handles CAMERA.
     */
    Uri photoURI = null;
    File photoFile = null;
    /**
     * Holds the label text of the checked gender radio button. It stays empty until the user
     * checks one or setProfileData checks one. Validation rejects empty, and the update task sends
     * it as the gender.
     */
    String Zender="";
    public UserProfile() {
        // Required empty public constructor
    }


    public static UserProfile newInstance() {
        UserProfile fragment = new UserProfile();
       return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onPrepareOptionsMenu is called and can hide the activity's clear and
        // search items while this screen shows.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ws = new WebService(getActivity());
        rdMale = (RadioButton)view.findViewById(R.id.rdMale);
        rdFeMale = (RadioButton)view.findViewById(R.id.rdFeMale);

        download_progressbar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        linUpdat = view.findViewById(R.id.linUpdat);
        btnUpdateProfile = (Button) view.findViewById(R.id.btnUpdateProfile);
        sessionManager = new SessionManager(getActivity());
        actUpdateMobile = (TextView) view.findViewById(R.id.actUpdateMobile);
        profileIV = (ImageView) view.findViewById(R.id.profileIV);
        btnUpdateCancel = (Button) view.findViewById(R.id.btnUpdateCancel);
        actName = (AutoCompleteTextView) view.findViewById(R.id.actName);
        actEmail = (AutoCompleteTextView) view.findViewById(R.id.actEmail);
        actUlterMobile = (AutoCompleteTextView) view.findViewById(R.id.actUlterMobile);
        actPANno =  (AutoCompleteTextView) view.findViewById(R.id.actPANno);
        actAdhaarNo = (AutoCompleteTextView) view.findViewById(R.id.actAdhaarNo);
        aniversaryDate = (AutoCompleteTextView) view.findViewById(R.id.aniversaryDate);
        actDOB = (AutoCompleteTextView) view.findViewById(R.id.actDOB);
        actAddress = (AutoCompleteTextView)view.findViewById(R.id.actAddress);

        // Both date fields are handed to SetDate. Whatever text they end up holding is later
        // passed through Utility.changeddmmyyyyToyyyyMMdd before sending, so that text must be in
        // the form that method accepts.
        new SetDate(getActivity()).SetCalenderToTextbox(aniversaryDate);
        new SetDate(getActivity()).SetCalenderToTextbox(actDOB);

        FloatingActionButton ivUpdateProfile = (FloatingActionButton) view.findViewById(R.id.ivUpdateProfile);
        // Save and cancel stay hidden until the floating edit button switches the form into edit
        // mode.
        btnUpdateCancel.setVisibility(View.GONE);
        btnUpdateProfile.setVisibility(View.GONE);
        ivUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actUpdateMobile.setTag(true);
                // Enables linUpdat and every view nested under it, not only its direct children.
                enableDisableView(linUpdat, true);
                btnUpdateCancel.setVisibility(View.VISIBLE);
                btnUpdateProfile.setVisibility(View.VISIBLE);
            }
        });
        btnUpdateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actUpdateMobile.setTag(false);
                // Cancel only locks the form again. Text typed during editing stays in the fields
                // and is not reloaded from the session.
                enableDisableView(linUpdat, false);
                btnUpdateProfile.setVisibility(View.GONE);
                btnUpdateCancel.setVisibility(View.GONE);
            }
        });
        btnUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false means a mobile number that differs from the stored one is sent to OTP
                // verification before anything is saved.
                UpdateProfile(false);
            }
        });

        view.findViewById(R.id.ivUpdateImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        RadioGroup rb=(RadioGroup)view.findViewById(R.id.radiGroup);

        rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rnb=(RadioButton) group.findViewById(checkedId);
                // The button's visible text becomes the value sent to the server. setProfileData
                // compares the stored gender with "Male", so the labels and the server values must
                // match.
                Zender = rnb.getText().toString();
            }
        });
        // The task's onPostExecute runs on the main thread only after onCreateView returns. Its
        // setText of the stored number therefore fires the watcher below, which then skips
        // validation because the text equals GetMobileNo.
        new getUserDetails().execute();
        actUpdateMobile.setTag(false);
        actUpdateMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(final Editable editable) {
                // Only a trimmed length of exactly 10 does anything. For example, "98765" is
                // ignored, and the tenth digit starts the check if the number differs from the
                // stored one.
                int mobileLength = editable.toString().trim().length();
                if (mobileLength != 0) {
                    if(mobileLength == 10) {
                        // Clearing the flag first stops a result for an earlier number from
                        // blocking this one. Until the callback answers, the flag stays false, so
                        // a save made immediately passes this check.
                        mobileAlreadyExist = false;
                        if (!editable.toString().equals(sessionManager.GetMobileNo())) {
                            new ValidateMobile(editable.toString(), new ValidateCallback() {
                                @Override
                                public void onvalidateCall(boolean validate) {
                                    mobileAlreadyExist = validate;
                                }
                            }).execute();
                        }
                    }
                }
            }
        });
        // The form starts locked. Fields are filled later by setProfileData, which does not change
        // their enabled state.
        enableDisableView(linUpdat, false);
        return view;
    }
    @Override
    public void  onPrepareOptionsMenu(Menu menu){
        // The host activity's menu must define both ids, since findItem returns null for a missing
        // item.
        menu.findItem(R.id.action_clear).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getActivity());
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both options require camera and read-storage permission together. If
                        // either is missing, a request goes out with code 5 (gallery) or 3
                        // (camera), and those codes are matched in onRequestPermissionsResult.
                        CheckAppPermission checkAppPermission = new CheckAppPermission(getActivity());

                        switch (which) {
                            case 0:
                                // Below API 23, permissions are granted at install time, so the
                                // picker opens directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if(checkAppPermission.checkPermissionForCamera()&&checkAppPermission.checkPermissionForReadExternalStorage()){
                                        choosePhotoFromGallary();
                                    }else {
                                        checkAppPermission.requestPermissionForReadExternalStoragee(5);

                                    }
                                } else {
                                    choosePhotoFromGallary();
                                }

                                break;

                            case 1:

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (checkAppPermission.checkPermissionForCamera() && checkAppPermission.checkPermissionForReadExternalStorage()) {
                                        dispatchTakePictureIntent();
                                    } else {
                                        checkAppPermission.requestPermissionForReadExternalStoragee(3);
                                    }
                                } else {
                                    dispatchTakePictureIntent();
                                }

                                break;

                            default:
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 3: {
                // Only grantResults[0] is examined before the camera is retried. An empty array,
                // such as from a cancelled request, does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
                return;
            }
            case 5: {
                if ((grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    choosePhotoFromGallary();

                }
                return;
            }

        }
    }

    public void choosePhotoFromGallary() {
        // ACTION_PICK on the external images collection returns the chosen item's Uri through
        // data.getData(), which the GALLERY branch reads.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,

                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the camera app write into photoURI, which is not its own file.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // If this throws, the failure is swallowed. The camera is only launched when
                // photoFile is non-null afterwards.
                photoFile = Utility.createImageFile(getActivity());
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoURI = Utility.getUriFromFile(getActivity().getApplicationContext(), photoFile);
                // With EXTRA_OUTPUT set, the camera saves the full image into this Uri. That is
                // why the CAMERA branch reads photoFile instead of the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled OTP screen, gallery pick or camera capture all stop here before any branch
        // below runs.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        } else {
            // 101: mobile number verified by OTP, proceed with the profile update
            if(requestCode==101){
                mobileAlreadyExist = false;
                // Passing true re-reads and re-validates the current field text, then saves
                // without another OTP round.
                UpdateProfile(true);
            }
            // Codes 101, 1 and 2 differ, so at most one of these branches runs for a given result.
            if (requestCode == GALLERY) {
                if (data != null) {
                    Uri contentURI = data.getData();
                    try {
                        // compressImage returns the path of a compressed copy, and that copy is
                        // what gets displayed. Any failure shows "Failed!" and stops.
                        String file_path = Utility.compressImage(getActivity(), contentURI);
                        showPhoto(new File(file_path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

            } else if (requestCode == CAMERA) {

                try {
                    // photoURI is replaced by the content Uri that Utility.getImageContentUri
                    // derives from the same file, before compressing. Failures here are only
                    // logged, with no toast.
                    photoURI = Utility.getImageContentUri(getActivity(), photoFile);
                    String file_path = Utility.compressImage(getActivity(), photoURI);
                    showPhoto(new File(file_path));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
    // Shows the chosen or captured photo in profileIV as setProfileData shows the icon
    private void showPhoto(File photo) {
        Picasso.with(getActivity())
                .load(photo)
                .transform(new CircularImageView())
                .resize(100, 100)
                .centerCrop()
                .into(profileIV);
    }

    /**
     * Validation runs as two separate else-if chains, so both can flag a field at once, and
     * focusView ends on whatever the second chain set. For example, with the name and PAN both
     * empty, both show errors and focus goes to actPANno. A toast case in the second chain sets
     * focusView to null, so no field receives focus even if the first chain flagged one. Only with
     * no errors at all are the dates converted and the save or OTP step started.
     */
    private void UpdateProfile(boolean updatMobile) {
        String MOBILE = actUpdateMobile.getText().toString();
        String NAME = actName.getText().toString();
        String landline=actUlterMobile.getText().toString();
        String EMAIL = actEmail.getText().toString();
        String pan = actPANno.getText().toString();
        String adhar=actAdhaarNo.getText().toString();
        String aniversary=aniversaryDate.getText().toString();
        String dob=actDOB.getText().toString();
        String actAddres=actAddress.getText().toString();
        actName.setError(null);
        actUlterMobile.setError(null);
        actEmail.setError(null);
        actPANno.setError(null);
        actAdhaarNo.setError(null);
        aniversaryDate.setError(null);
        actDOB.setError(null);
        actAddress.setError(null);


        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(NAME)) {
            actName.setError(getString(R.string.error_field_required));
            focusView = actName;
            cancel = true;

        } else if (TextUtils.isEmpty(landline)) {
            actUlterMobile.setError(getString(R.string.error_field_required));
            focusView = actUlterMobile;
            cancel = true;

        } else if (landline.trim().length() != 10) {
            actUlterMobile.setError(getString(R.string.tendisit));
            focusView = actUlterMobile;
            cancel = true;
        }


        else if (TextUtils.isEmpty(MOBILE)) {
            actUpdateMobile.setError(getString(R.string.error_field_required));
            focusView = actUpdateMobile;
            cancel = true;
        }

        else if (MOBILE.trim().length() != 10) {
            actUpdateMobile.setError(getString(R.string.tendisit));
            focusView = actUpdateMobile;
            cancel = true;
        } else if (mobileAlreadyExist) {
            actUpdateMobile.setError(getString(R.string.mobAllredy));
            focusView = actUpdateMobile;
            cancel = true;
        } else if (TextUtils.isEmpty(EMAIL)) {
            actEmail.setError(getString(R.string.error_field_required));
            focusView = actEmail;
            cancel = true;

        } else if (!Utility.isValidEmailAddress(EMAIL)) {
            actEmail.setError(getString(R.string.error_invalid_email));
            focusView = actEmail;
            cancel = true;
        }
       if(TextUtils.isEmpty(pan)){
            actPANno.setError(getString(R.string.error_field_required));
            focusView = actPANno;
            cancel = true;
        }else if(TextUtils.isEmpty(adhar)){
           actAdhaarNo.setError(getString(R.string.error_field_required));
           focusView = actAdhaarNo;
           cancel = true;
       }else if(TextUtils.isEmpty(aniversary)){
           showToast("Please Select Anniversary");
           focusView = null;
           cancel = true;
       }else if(TextUtils.isEmpty(dob)){
           showToast("Please Select Birthday");
           focusView = null;
           cancel = true;

       }else if(TextUtils.isEmpty(actAddres)){
           actAddress.setError(getString(R.string.error_field_required));
           focusView = actAddress;
           cancel = true;
       }
       else if(TextUtils.isEmpty(Zender)){
           showToast("Please Select Zender");
           focusView = null;
           cancel = true;
       }

        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {

            // Dates leave the form in the order the text was entered and are converted to yyyyMMdd
            // order only here, right before sending.
            dob= Utility.changeddmmyyyyToyyyyMMdd(dob);
            aniversary=Utility.changeddmmyyyyToyyyyMMdd(aniversary);


            // An unchanged number, or a changed one that has already passed OTP (updatMobile
            // true), is sent directly. Otherwise OtpVarificationRegister is started with action
            // "UpdateMobile" and extra MOBILE, and its result returns as request 101.
            if (!MOBILE.equals(sessionManager.GetMobileNo())) {
                if (updatMobile) {
                    new UpdateProfile(MOBILE, NAME, EMAIL,pan,landline,adhar,aniversary,dob,actAddres).execute();

                } else {
                    Intent intent = new Intent(getActivity(), OtpVarificationRegister.class);
                    intent.setAction("UpdateMobile");
                    intent.putExtra("MOBILE", MOBILE);
                    startActivityForResult(intent, 101);
                }
            } else {
                new UpdateProfile(MOBILE, NAME, EMAIL,pan,landline,adhar,aniversary,dob,actAddres).execute();
            }
        }

    }
    private void showToast(String msg){
        Toast toast= Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        // Places the toast at the top centre, 250 pixels down, so it stays visible above the form.
        toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 250);
        toast.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener stays null and onButtonPressed
        // does nothing.
        if (context instanceof OnUserProfileInteractionListener) {
            mListener = (OnUserProfileInteractionListener) context;
        }
    }
    private void enableDisableView(View view, boolean enabled) {
        // Recursion covers any depth. A layout nested inside linUpdat has its own children toggled
        // as well.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Name, email and mobile are always copied. The other fields are filled only when the stored
     * anniversary is not the text "null". Dates keep the part before "T", for example
     * "1990-05-12T00:00:00" becomes "1990-05-12", and then go through Utility.changeDateFormet.
     */
    private void setProfileData(){

        actName.setText(sessionManager.GetName());
        actEmail.setText(sessionManager.GetEmail());
        actUpdateMobile.setText(sessionManager.GetMobileNo());
        String aniverstDate=sessionManager.GetAnniversay();

        if(!aniverstDate.equals("null")) {
            actAddress.setText(sessionManager.GetAddress());
            actUlterMobile.setText(sessionManager.GetLandLine());
            actPANno.setText(sessionManager.GetPAN());
            actAdhaarNo.setText(sessionManager.GetAdhar());
            aniverstDate= Utility.changeDateFormet(aniverstDate.split("T")[0]);
            String birthDate= Utility.changeDateFormet(sessionManager.GetBirthDay().split("T")[0]);
            aniversaryDate.setText(aniverstDate);
            actDOB.setText(birthDate);
            // Any stored gender other than exactly "Male", including empty, checks the female
            // button. setChecked also fires the radio group listener, which fills Zender.
            if(sessionManager.GetGender().equals("Male")){
                rdMale.setChecked(true);
            }else {
                rdFeMale.setChecked(true);
            }

        }

        // Loads the bundled category_icon into profileIV with the same circular 100x100 treatment
        // as showPhoto. Any exception Picasso throws here is ignored.
        try {
            Picasso.with(getActivity())
                    .load(R.drawable.category_icon)
                    .transform(new CircularImageView())
                    .resize(100, 100)
                    .centerCrop()
                    .into(profileIV);
        } catch (Exception e) {
        }


    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so that a finished task's onButtonPressed cannot call an activity that
        // is no longer attached.
        mListener = null;
    }
    public interface OnUserProfileInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the profile off the main thread. Any exception leaves resPonce null, so
     * onPostExecute only hides the progress bar. The preferences written here are what
     * setProfileData and the mobile comparisons read afterwards.
     */
    private class getUserDetails extends AsyncTask<Integer, Integer, Void> {
        JSONArray resPonce = null;

        protected Void doInBackground(Integer... arg0) {
            // 1 is the only value ever published, so the bar only shows that loading has started.
            publishProgress(1);
            try {
                resPonce = ws.getUserDetails();

            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            download_progressbar.setProgress(progress[0]);

        }

        @Override
        protected void onPreExecute() {
            download_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            download_progressbar.setVisibility(View.GONE);
            if (resPonce != null) {
                if (resPonce.length() > 0) {
                    try {
                        // Every entry writes the same keys, so with several entries the last one
                        // wins. A missing key throws JSONException, which ends the loop, but saves
                        // already made for that entry are kept.
                        for (int i = 0; i < resPonce.length(); i++) {
                            JSONObject user = resPonce.getJSONObject(i);
                            sessionManager.Savepreferences("USER_PROFILE_IMG_URL",user.getString("image"));
                            sessionManager.Savepreferences("BirthDay",user.getString("dob"));
                            sessionManager.Savepreferences("Gender",user.getString("gender"));
                            sessionManager.Savepreferences("LandLine",user.getString("landline"));
                            sessionManager.Savepreferences("Address",user.getString("address"));
                            sessionManager.Savepreferences("PAN",user.getString("pan"));
                            sessionManager.Savepreferences("Adhar",user.getString("aadhar"));
                            sessionManager.Savepreferences("Anniversay",user.getString("anniversary"));
                            sessionManager.Savepreferences("CustomerCode",user.getString("CustomerCode"));
                             sessionManager.Savepreferences("MobileNo",user.getString("mobile"));
                             // The stored name is the first and last names joined by a single
                             // space.
                             sessionManager.Savepreferences("Name",user.getString("F_Name")+" "+user.getString("L_Name"));
                              sessionManager.Savepreferences("Email",user.getString("Email_Id"));
                            sessionManager.Savepreferences("MobileNo",user.getString("mobile"));

                            // The null Uri is passed as a plain notification to the host activity,
                            // when one is attached and listens.
                            onButtonPressed(null);
                            setProfileData();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * The form values are captured in the constructor, but Zender is read from the outer field
     * when doInBackground runs. The ProgressDialog is stored in the outer progress field and
     * cannot be cancelled, so only onPostExecute closes it.
     */
    private class UpdateProfile extends AsyncTask<Void, Void, Void> {
        JSONObject resPonce = null;
        String MOBILE = "";
        String UNAME = "";String UEMAIL="";String UPAN_NO = "";
        String ADHAR_NO="",ANIVE_DATE="",UDOB="",ULTER_MOBILE="",ADDRESS="";
        UpdateProfile(String MObile, String name, String email,String panNo,String ulterMobile,
                      String adhaar,String aniDate,String dob,String address) {
            this.MOBILE = MObile;
            this.UNAME = name;
            this.UEMAIL = email;
            this.UPAN_NO=panNo;
            this.ADHAR_NO=adhaar;
            this.ANIVE_DATE=aniDate;
            this.UDOB=dob;
            this.ULTER_MOBILE=ulterMobile;
            this.ADDRESS = address;

        }

        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The argument order differs from the constructor's: name, email, mobile, address,
                // landline, PAN, anniversary, Aadhaar, dob, gender. Keep both in step when
                // changing either one.
                resPonce = ws.updateProfile(UNAME, UEMAIL, MOBILE,ADDRESS,ULTER_MOBILE,UPAN_NO,ANIVE_DATE,ADHAR_NO,UDOB,Zender);
            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            if (resPonce != null) {
                try {
                    // The status must equal the string "True" exactly, including case. On success
                    // the form is locked again and the profile is fetched anew. The server's msg
                    // is shown in either case.
                    if (resPonce.getString("status").equals("True")) {
                        actUpdateMobile.setTag(false);
                        enableDisableView(linUpdat, false);
                        btnUpdateProfile.setVisibility(View.GONE);
                        btnUpdateCancel.setVisibility(View.GONE);
                        new getUserDetails().execute();
                    }
                    Toast.makeText(getActivity(), resPonce.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            super.onPostExecute(result);
        }

    }
}
