/*
 * Maintains an editable list of email addresses, seeded from the "emails" argument and shown as
 * rows that each carry a delete button. Addresses arrive by four paths: typing and pressing add,
 * picking a device contact, picking from the ClientEmail activity, or choosing one of a contact's
 * several addresses in a dialog. mEmails is the same list the adapter displays, so each change is
 * followed by notifyDataSetChanged. The host reads the result through getSelectedEmails, which
 * also takes in any text still left in the input field.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import androidx.fragment.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.client.ClientEmail;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class EmailChooserFragment extends ListFragment implements View.OnClickListener, ContactOptionsDialog.OnEmailOptionSelectedListener, MultipleEmailChooserDialog.OnEmailSelectedListener {
  
  /**
   * Request code for the contact picker and also the option value ContactOptionsDialog reports, so
   * optionSelected and onActivityResult share it.
   */
  public static final int CONTACT = 527;
  /**
   * Request code for the ClientEmail activity and the matching option value from
   * ContactOptionsDialog.
   */
  public static final int CLIENT_LIST = 9235;
  
  EmailAdapter mAdapter;
  
  /**
   * Starts empty so the fragment works when no arguments are set; it is replaced when an argument
   * list is given.
   */
  ArrayList<String> mEmails = new ArrayList<String>(); 
  
  private EditText etEmail;
  
  private ImageButton ibAddressBook, ibAdd;

  private Handler handler; 
  
  /**
   * Create through this factory so onCreateView finds the starting addresses under the "emails"
   * key.
   */
  public static EmailChooserFragment getInstance(ArrayList<String> emails) {
    EmailChooserFragment f = new EmailChooserFragment();
    Bundle b = new Bundle();
    b.putStringArrayList("emails", emails);
    f.setArguments(b);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Created in onCreateView so getContactInfo can post the multiple-address dialog to run later
    // on this thread.
    handler = new Handler();
    
    if (getArguments() != null) {
      mEmails = getArguments().getStringArrayList("emails");
      // The key may be absent from the arguments, which yields null, so this falls back to an
      // empty list.
      if (mEmails == null) {
        mEmails = new ArrayList<String>();
      }
    }
   
    // The adapter gets mEmails itself, so changes to it show after notifyDataSetChanged, and this
    // fragment as the click listener for each row's delete button.
    mAdapter = new EmailAdapter(getActivity(), R.layout.email_item, android.R.id.text1, mEmails, this);
    setListAdapter(mAdapter);
    
    
    View v = inflater.inflate(R.layout.email_chooser_fragment, container, false);
    etEmail = (EditText) v.findViewById(R.id.etEmail);
    ibAddressBook = (ImageButton) v.findViewById(R.id.ibAddressBook);
    ibAddressBook.setOnClickListener(this);
    ibAdd = (ImageButton) v.findViewById(R.id.ibAdd);
    ibAdd.setOnClickListener(this);
    return v;
  }
  
  /**
   * Callable only after onCreateView, since it reads etEmail. Text still in the field is appended
   * without the "@" check that addClicked applies.
   */
  public ArrayList<String> getSelectedEmails() {
    String newEmail = etEmail.getText().toString();
    if (!TextUtils.isEmpty(newEmail)) {
      mEmails.add(newEmail);
    }
    return mEmails;
  }
  
  /**
   * Accepts any non-empty text containing "@": "bob" shows the toast, "bob@gym" is added.
   * Duplicates are not filtered here, unlike the contact and client paths, and the field is
   * cleared in both outcomes.
   */
  private void addClicked() {
    String email = etEmail.getText().toString();
    if (TextUtils.isEmpty(email) || !email.contains("@")) {
      Toast.makeText(getActivity(), "Invalid email", Toast.LENGTH_SHORT).show();
    } else {
      mEmails.add(email);
      mAdapter.notifyDataSetChanged();
    }
    etEmail.setText("");
  }
 
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ibAddressBook:
        // Access levels below 4 open the system contact picker directly; 4 and above first get a
        // dialog whose choice arrives in optionSelected.
        if (SettingsHelper.getInstance(getActivity()).getAccessLevel() < 4) {
          Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
          startActivityForResult(contactPickerIntent, CONTACT);
        } else {
          ContactOptionsDialog d = new ContactOptionsDialog();
          d.setOnEmailSelectedListener(this);
          d.show(getFragmentManager(), "contactOptions");
        }
        break;
      case R.id.ibAdd:
        addClicked();
        break;
      default:
        // delete clicked
        int position = (Integer) v.getTag();
        mEmails.remove(position);
        mAdapter.notifyDataSetChanged();
        break;
    }
  }
  
  /**
   * Walks each contact row named by the picker's URI, gathers all of its email addresses along
   * with a parallel list of type labels, then acts on the count: one address is added directly if
   * new, two or more open a chooser dialog, none shows a toast.
   */
  protected void getContactInfo(Intent intent){
    ContentResolver mContentResolver = getActivity().getContentResolver();
    String contactId = null;   
    Cursor cursor = mContentResolver.query(intent.getData(), null, null, null, null); 
    final ArrayList<String> emails = new ArrayList<String>();
    final ArrayList<String> emailType = new ArrayList<String>();
    while (cursor.moveToNext()) { 
      contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)); 
       
      Cursor emailCur = mContentResolver.query( 
         ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
         null, 
         ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
         new String[]{contactId}, null);
      
      
      while (emailCur.moveToNext()) {
       
        emails.add(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
        // Every branch adds exactly one label, which keeps emailType index-aligned with emails for
        // the chooser dialog; custom types use the contact's own label and unknown types an empty
        // string.
        switch (emailCur.getInt(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))) {
          case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
            emailType.add("Home");
            break;
          case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
            emailType.add("Work");
            break;
          case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
            emailType.add("Mobile");
            break;
          case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
            emailType.add("Other");
            break;
          case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
            emailType.add(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)));
            break;
          default:
            emailType.add("");
            break;
        }
      }  
      emailCur.close();    
    }
    cursor.close();
    int size = emails.size();
    if (size > 0) {
      // A single address skips the dialog and, as on the other paths, is ignored if it is already
      // listed.
      if (size == 1) {
        String emailAddress = emails.get(0);
        if (!mEmails.contains(emailAddress)) {
          mEmails.add(emailAddress);
          mAdapter.notifyDataSetChanged();
        }
      } else {
        // Posting defers showing the dialog until after the current onActivityResult call has
        // returned.
        handler.post(new Runnable() {
          
          @Override
          public void run() {
            promptMultipleAddresses(emails, emailType);
          }
        });
      }
    } else {
      Toast.makeText(getActivity(), "No email address associated with user", Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * The dialog reports the chosen address back through emailSelected.
   */
  private void promptMultipleAddresses(ArrayList<String> emails, ArrayList<String> emailType) {
    MultipleEmailChooserDialog f = MultipleEmailChooserDialog.newInstance(emails, emailType);
    f.setOnEmailSelectedListener(this);
    f.show(getFragmentManager(), "mutlipleEmail");
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled pickers are ignored, so data is read only when a result came back.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case CONTACT:
          getContactInfo(data);
          break;
        case CLIENT_LIST:
          // ClientEmail returns its chosen address as a single string in the EXTRA_EMAIL extra.
          String email = data.getStringExtra(Intent.EXTRA_EMAIL);
          if (!mEmails.contains(email)) {
            mEmails.add(email);
            mAdapter.notifyDataSetChanged();
          }
          break;
        default:
          break;
      }
    }
  }
  
  /**
   * Row adapter that wires each row's delete button to the fragment's click listener.
   */
  private class EmailAdapter extends ArrayAdapter<String> {
    
    private View.OnClickListener mOnClickListener;

    public EmailAdapter(Context context, int resourceId, int textViewResourceId, List<String> objects, View.OnClickListener listener) {
      super(context, resourceId, textViewResourceId, objects);
      mOnClickListener = listener;
    }
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // The email_item root must be a LinearLayout holding a text1 view and a delete button, or
      // these casts and lookups fail.
      LinearLayout l = (LinearLayout) super.getView(position, convertView, parent);
      ImageButton deleteButton = (ImageButton) l.findViewById(R.id.delete);
      // Set on every call because recycled rows would otherwise keep the tag of the position they
      // last showed.
      deleteButton.setTag(position);
      deleteButton.setOnClickListener(mOnClickListener);
      return l;
    }
    
  }

  @Override
  public void optionSelected(int option) {
    switch (option) {
      case CONTACT:
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, CONTACT);
        break;
        case CLIENT_LIST:
          Intent intent = new Intent(getActivity(), ClientEmail.class);
          startActivityForResult(intent, CLIENT_LIST);
        break;
    }
  }

  @Override
  public void emailSelected(String email) {
    if (!mEmails.contains(email)) {
      mEmails.add(email);
      mAdapter.notifyDataSetChanged();
    }
  }
 
  
}
