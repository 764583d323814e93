/*
 * Start screen offering three tutorial links and a button that enters the app. One tutorial loads
 * in an in-app WebFragment, the other two go to whichever app can view the video URL, and the
 * button opens Home and closes this screen.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Home;

public class GetStartedFragment extends Fragment implements View.OnClickListener {
  
  TextView tvTutorialVideo, tvWorkoutVideo, tvBuilderVideo;
  ImageButton ibGetStarted;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.get_started, container, false);
    tvTutorialVideo = (TextView) v.findViewById(R.id.tvTutorialVideo);
    tvTutorialVideo.setOnClickListener(this);
    tvWorkoutVideo = (TextView) v.findViewById(R.id.tvWorkoutVideo);
    tvWorkoutVideo.setOnClickListener(this);
    tvBuilderVideo = (TextView) v.findViewById(R.id.tvBuilderVideo);
    tvBuilderVideo.setOnClickListener(this);
    ibGetStarted = (ImageButton) v.findViewById(R.id.ibGetStarted);
    ibGetStarted.setOnClickListener(this);
   return v; 
  }

  @Override
  public void onClick(View v) {
    // Built up front but used only by the two video branches.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    switch (v.getId()) {
      case R.id.tvTutorialVideo:
        // Swaps the web page into fragContainer and adds it to the back stack, so Back returns to
        // this screen.
        getFragmentManager().beginTransaction().replace(R.id.fragContainer, WebFragment.getInstance(getString(R.string.tutorial_tutorial_url))).addToBackStack(null).commit();
        break;  
      case R.id.tvWorkoutVideo:
        intent.setDataAndType(Uri.parse(getString(R.string.workout_tutorial_url)), "video/*");
        startActivity(intent);
        break;
      case R.id.tvBuilderVideo:
        intent.setDataAndType(Uri.parse(getString(R.string.builder_tutorial_url)), "video/*");
        startActivity(intent);
        break;
      case R.id.ibGetStarted:
        startActivity(new Intent(getActivity(), Home.class));
        // Finishing the host activity means Back from Home does not return here.
        getActivity().finish();
        break;
      default:
        break;
    }
    
  }

}
