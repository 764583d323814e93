/*
 * Tabbed news screen: the checked tab's id chooses which NewsList fragment fills the container,
 * and each tab change replaces it.
 */
package com.mirotec.fitnessbuilder.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.widget.RadioGroup;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.NewsList;

public class News extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{

    RadioGroup rgTabs;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        
        rgTabs = (RadioGroup) findViewById(R.id.tabs);
        
        // The first fragment comes from the button checked in the layout, added before the
        // listener is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, NewsList.getInstance(rgTabs.getCheckedRadioButtonId())).commit();
        
        rgTabs.setOnCheckedChangeListener(this);
    }
    
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Replaces rather than adds, so only one list is in the container at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, NewsList.getInstance(checkedId)).commit();
	}
}
