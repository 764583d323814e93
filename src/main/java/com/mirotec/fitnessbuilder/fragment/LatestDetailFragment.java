/*
 * Shows a title, subtitle and comment that newInstance stores in the fragment's arguments and
 * onCreateView reads back into three text views.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;

public class LatestDetailFragment extends Fragment {

  TextView tvTitle, tvSubTitle, tvComment;
  
  public static LatestDetailFragment newInstance(String title, String subTitle, String comment) {
    LatestDetailFragment f = new LatestDetailFragment();
    Bundle b = new Bundle();
    b.putString("title", title);
    b.putString("subTitle", subTitle);
    b.putString("comment", comment);
    f.setArguments(b);
    return f;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.latest_detail, container, false);
    tvTitle = (TextView) v.findViewById(android.R.id.text1);
    tvSubTitle = (TextView) v.findViewById(android.R.id.text2);
    tvComment = (TextView) v.findViewById(R.id.tvComment);
    Bundle b = getArguments();
    tvTitle.setText(b.getString("title"));
    tvSubTitle.setText(b.getString("subTitle"));
    tvComment.setText(b.getString("comment"));
    return v;
  }
  
}
