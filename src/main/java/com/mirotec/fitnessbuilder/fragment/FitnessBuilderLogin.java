/*
 * Login screen that checks the username and password fields and passes them, or a Facebook login
 * request, to the hosting activity. The host must implement OnFitnessBuilderLoginListener,
 * enforced in onAttach, and can report failures back through setError, which shows them in the
 * error text. Focusing either field scrolls the form down to the login button after a short delay.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.accounts.Login;
import com.mirotec.fitnessbuilder.accounts.OnErrorListener;
import com.mirotec.fitnessbuilder.activity.settings.ForgotPassword;

public class FitnessBuilderLogin extends Fragment implements View.OnClickListener, OnErrorListener, View.OnFocusChangeListener {
  
  private EditText etUsername, etPassword;
  private TextView tvError, tvForgot; 
  private ImageButton ibLogin, ibFacebook;
  private ScrollView vsScrollView;
  
  /**
   * Set in onAttach to the host activity; all login work is delegated to it.
   */
  private OnFitnessBuilderLoginListener mOnFitnessBuilderLoginListener; 
  
  /**
   * Implemented by the host activity; this fragment only collects input and forwards it.
   */
  public interface OnFitnessBuilderLoginListener {
    public void facebookLogin();
    public void fitnessBuilderLogin(String username, String password);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Fails fast with a clearer message when the host does not implement the listener.
      mOnFitnessBuilderLoginListener = (OnFitnessBuilderLoginListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.getLocalClassName() + " must implement OnFitnessBuilderLoginListener");
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    vsScrollView = (ScrollView) inflater.inflate(R.layout.fitness_builder_login, container, false);
    etUsername = (EditText) vsScrollView.findViewById(R.id.etUsername);
    etUsername.setOnFocusChangeListener(this);
    etPassword = (EditText) vsScrollView.findViewById(R.id.etPassword);
    etPassword.setOnFocusChangeListener(this);
    tvError = (TextView) vsScrollView.findViewById(R.id.tvError);
    tvForgot = (TextView) vsScrollView.findViewById(R.id.tvForgot);
    tvForgot.setOnClickListener(this);
    ibLogin = (ImageButton) vsScrollView.findViewById(R.id.ibLogin);
    ibLogin.setOnClickListener(this);
    ibFacebook = (ImageButton) vsScrollView.findViewById(R.id.ibFacebook);
    ibFacebook.setOnClickListener(this);
    return vsScrollView;
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ibLogin:
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        // Username is checked before password, so only one field shows an error at a time, and
        // empty input never reaches the listener.
        if (TextUtils.isEmpty(username)) {
          etUsername.setError("Enter a username");
        } else if (TextUtils.isEmpty(password)) {
          etPassword.setError("Enter a password");
        } else {
          // Hides any message left from an earlier failed attempt before the new one is handed
          // off.
          tvError.setVisibility(View.GONE);
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
              Activity.INPUT_METHOD_SERVICE);
          // Closes the soft keyboard using the login button's window token before delegating.
          imm.hideSoftInputFromWindow(ibLogin.getWindowToken(), 0);
          mOnFitnessBuilderLoginListener.fitnessBuilderLogin(username, password);
        }
        break;
      case R.id.ibFacebook:
        mOnFitnessBuilderLoginListener.facebookLogin();
        break;
      case R.id.tvForgot:
        startActivity(new Intent(getActivity(), ForgotPassword.class));
        break;
      default:
        break;
    }
  }
  
  @Override
  public void setError(String s) {
    tvError.setText(s);
    tvError.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // Scrolling waits 450 ms, then brings the login button's bottom edge into view; losing focus
      // does nothing.
      vsScrollView.postDelayed(new Runnable() {
        
        @Override
        public void run() {
          vsScrollView.smoothScrollTo(0, ibLogin.getBottom());          
        }
      }, 450);
    }
  }


}
